// Stand-in for the object controller interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.internal.control;

import android.graphics.RectF;
import com.samsung.samm.common.SObject;
import com.samsung.samm.common.SObjectGroup;
import com.samsung.spensdk.applistener.SObjectDepthChangeListener;
import com.samsung.spensdk.applistener.SObjectSelectListener;
import com.samsung.spensdk.applistener.SObjectUpdateListener;
import java.util.LinkedList;

public interface ObjectController {
    SObject onSelectSObject(int x, int y);
    void onSetSCanvasSObjectUpdateListener(SObjectUpdateListener internalUpdateListener);
    void onSetSCanvasSObjectSelectListener(SObjectSelectListener internalSelectListener);
    void onSetSCanvasSObjectDepthChangeListener(SObjectDepthChangeListener internalDepthChangeListener);
    boolean onSelectObject(RectF rect, boolean clipObject);
    boolean onMoveSObjectList(LinkedList list, float offsetX, float offsetY, boolean clipObject);
    boolean onUngroupSObject(SObjectGroup group, boolean clipObject);
    boolean onDeleteObjectList(LinkedList list, boolean clipObject);
    boolean onUpdateSObjectList(LinkedList list, boolean clipObject);
    boolean onGroupSObjectList(LinkedList list, boolean clipObject);
    boolean onBringObjectsFront();
    boolean onBringObjectsForward();
    boolean onSendObjectsBack();
    boolean onSendObjectsBackward();
    boolean onGroupSelectedObjects();
    boolean onUngroupSelectedObjects();
    void onUnselectAll();
    boolean onSelectAll();
    boolean onDeleteObject(SObject object);
    boolean onChangeObject(SObject object);
    void onUpdateSelectedObjectList();
    boolean onSelectObject(LinkedList list, boolean clipObject);
    boolean onSelectObject(SObject object);
}
