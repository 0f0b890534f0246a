// Stand-in for an app listener interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spensdk.applistener;

import com.samsung.samm.common.SObject;
import com.samsung.samm.common.SObjectStroke;

public interface SObjectUpdateListener {
    boolean onSObjectStrokeInserting(SObjectStroke stroke);
    void onSObjectSelected(SObject object, boolean selected);
    void onSObjectClearAll(boolean redo);
    void onSObjectChanged(SObject object, boolean redo, boolean refresh);
    void onSObjectInserted(SObject object, boolean notify, boolean redo);
    void onSObjectInserted(SObject object, boolean notify, boolean select, boolean redo);
    void onSObjectDeleted(SObject object, boolean notify, boolean delete, boolean refresh);
    void onSObjectDeleted(SObject object, boolean notify, boolean redo, boolean undo, boolean silently);
}
