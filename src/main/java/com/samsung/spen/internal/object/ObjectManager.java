/*
 * Keeps one canvas's ordered object list, a selection list and a clipboard, and tags each object
 * with an integer id and a visibility flag stored in its temp data. Most interface methods either
 * delegate to ObjectController (point and rectangle selection, moving, grouping, deleting, depth
 * changes) or work directly on the three lists. Objects inserted through registerObject get their
 * image, fill or video-thumbnail content written under the canvas content path, with content ids
 * taken from counters that are first raised above every id already in the list. The controller is
 * handed three internal listeners that forward events to whatever app listeners are set.
 * initialize must run before any controller-backed or content-saving method, because canvas and
 * controller stay null until then.
 */
package com.samsung.spen.internal.object;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;

import com.samsung.samm.common.SObject;
import com.samsung.samm.common.SObjectFilling;
import com.samsung.samm.common.SObjectGroup;
import com.samsung.samm.common.SObjectImage;
import com.samsung.samm.common.SObjectStroke;
import com.samsung.samm.common.SObjectText;
import com.samsung.samm.common.SObjectVideo;
import com.samsung.samm.lib.SAMMContext;
import com.samsung.samm.lib.util.BitmapFileWriter;
import com.samsung.samm.lib.util.ContentFilePath;
import com.samsung.samm.lib.util.FileCopier;
import com.samsung.spen.internal.control.ObjectController;
import com.samsung.spen.internal.util.ImageFileHelper;
import com.samsung.spensdk.applistener.SObjectDepthChangeListener;
import com.samsung.spensdk.applistener.SObjectSelectListener;
import com.samsung.spensdk.applistener.SObjectUpdateListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Id and content counters only move upward while the list exists, so an id handed out here is not
 * given to a second object by the same manager unless objectList is replaced by null and rebuilt
 * by insertObjectAt.
 */
public class ObjectManager implements ObjectManagerInterface {
    /**
     * Receives the selection, move, group, delete and depth calls. It is null until initialize
     * runs, so any method that uses it throws NullPointerException before that.
     */
    private ObjectController controller;
    private final static String TAG = "ObjectManager";

    /**
     * Temp-data key for the object's integer id. Reading it back as -1 means the object was never
     * registered, and the log, change and id methods treat such objects as unknown.
     */
    private static final String TEMP_KEY_OBJECT_ID = "SObjectIDKey";
    /**
     * Visibility is stored as 1 for visible and 0 for hidden. A -1 read back means the object was
     * never registered; logObjectList skips such objects and changeObjectInPlace rejects them.
     */
    private static final String TEMP_KEY_VISIBLE = "SObjectVisibleKey";
    /**
     * Content directory path, written onto image, filling and video objects by registerObject
     * before their content is saved. The save methods return -1 when it is missing.
     */
    private static final String TEMP_KEY_CONTENT_PATH = "SAMM___LIBRARY___CONTENT___PATH___KEY";
    /**
     * Content id of the stored image, fill image or video thumbnail. The save methods scan it on
     * listed objects to raise the matching counter before handing out a new id.
     */
    private static final String TEMP_KEY_CONTENT_ID = "SAMM___LIBRARY___CONTENT___ID___KEY";
    /**
     * Size in bytes of the saved image file. saveImageContent compares bytes only against stored
     * images whose recorded size equals the new file's size.
     */
    private static final String TEMP_KEY_CONTENT_SIZE = "SAMM___LIBRARY___CONTENT___SIZE___KEY";
    /**
     * Path of the written fill image, recorded by saveFillingContent once the file exists.
     */
    private static final String TEMP_KEY_FILL_IMAGE_PATH = "SAMM___LIBRARY___FILL___IMAGE___PATH___KEY";

    /**
     * Supplies the width and height used to render image and thumbnail bitmaps, and the content
     * path. It is set only by initialize.
     */
    private SAMMContext canvas;

    /**
     * Raw LinkedList holding SObjects in order, so every read casts. Insert, move, index and
     * position lookups all work on positions in this list.
     */
    protected LinkedList objectList;
    /**
     * Next object id to hand out. registerObject, registerObjectList and insertObjectAt (for
     * objects without an id) each take the current value and then increment it.
     */
    protected int nextObjectId;
    /**
     * Next image content id. Before use, saveImageContent raises it above every id found on style
     * 2 images in the list; for example, ids 0 and 4 in the list make it at least 5.
     */
    protected int nextImageId;
    /**
     * Next fill-image content id, raised by saveFillingContent and registerObjectList above every
     * filling content id seen.
     */
    protected int nextFillingId;
    /**
     * Next video-thumbnail content id, raised above the ids on style 0 and style 1 videos before
     * each save.
     */
    protected int nextVideoId;
    /**
     * Holds what copyObject returns for each clipped object, not the listed objects themselves.
     * clearClipboardObjects recycles their bitmaps before emptying it.
     */
    protected LinkedList clipboard;
    /**
     * Selected objects. Most reads refresh it through controller.onUpdateSelectedObjectList first,
     * and updateSelectedList adds or removes single entries.
     */
    protected LinkedList selectedList;

    /**
     * Starts with empty lists and all counters at zero. canvas and controller stay null until
     * initialize is called.
     */
    public ObjectManager() {
        this.objectList = new LinkedList();
        this.nextObjectId = 0;
        this.nextImageId = 0;
        this.nextFillingId = 0;
        this.nextVideoId = 0;
        this.clipboard = new LinkedList();
        this.selectedList = new LinkedList();
    }

    @Override
    public int getObjectId(SObject sObject) {
        // Gives -1 for a null object or one that never received an id.
        return getTempObjectId(sObject);
    }

    @Override
    public int insertObject(SObject sObject, int index) {
        // Passes setSObjectId as true, so an object that already has an id keeps it and no content
        // files are written. appendObject differs: it goes through registerObject.
        return insertObjectAt(sObject, true, index);
    }

    @Override
    public int countObjects(boolean visibleOnly) {
        // Counts the whole list, or with visibleOnly only objects whose visibility tag is 1. Gives
        // 0 for a missing or empty list.
        return countVisibleObjects(visibleOnly);
    }

    @Override
    public SObject getObjectById(int id) {
        // Only top-level list entries are searched, so the id of an object inside a group is not
        // found here.
        return findObjectById(id);
    }

    @Override
    public SObject selectObjectAt(int x, int y) {
        // Hit-testing the point is left entirely to the controller; this class keeps no geometry.
        return controller.onSelectSObject(x, y);
    }

    @Override
    public SObject getObjectAt(int index, boolean visibleOnly) {
        return findObjectAt(index, visibleOnly);
    }

    @Override
    public SObject getObjectAt(int index, boolean visibleOnly, boolean copy) {
        // With copy true, the caller gets whatever copyObject returns instead of the listed
        // instance.
        return findObjectAt(index, visibleOnly, copy);
    }

    @Override
    public void clearObjects() {
        // Recycles the bitmaps of listed and selected objects before both lists are emptied, so
        // those objects should not be drawn afterwards.
        clearObjectList();
    }

    @Override
    public boolean replaceObject(SObject oldObject, SObject newObject) {
        // Keeps the old instance in place in the list and copies the new object's content into it,
        // preserving its id and visibility.
        return changeObjectInPlace(oldObject, newObject);
    }

    @Override
    public boolean setObjectList(LinkedList list) {
        // The given list itself becomes objectList, and only after every object in it registers
        // successfully.
        return adoptObjectList(list);
    }

    @Override
    public void initialize(SAMMContext canvas, ObjectController controller) {
        // Both references are needed before any controller-backed method and before any content
        // save, which reads width, height and content path from canvas.
        this.canvas = canvas;
        this.controller = controller;
        // The internal listeners only forward to the app listener fields, so app listeners may be
        // set before or after this call and take effect on the next event.
        controller.onSetSCanvasSObjectUpdateListener(internalUpdateListener);
        controller.onSetSCanvasSObjectSelectListener(internalSelectListener);
        controller.onSetSCanvasSObjectDepthChangeListener(internalDepthChangeListener);
    }

    @Override
    public void setDepthChangeListener(SObjectDepthChangeListener listener) {
        // May be null; the internal forwarder then drops depth-change events.
        this.depthChangeListener = listener;
    }

    @Override
    public void setSelectListener(SObjectSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public void setUpdateListener(SObjectUpdateListener listener) {
        this.updateListener = listener;
    }

    @Override
    public boolean selectObjectsInRect(RectF rect, boolean clipObject) {
        // The rectangle test and the clipObject meaning are handled by the controller.
        return controller.onSelectObject(rect, clipObject);
    }

    @Override
    public final SObject updateSelection(SObject obj, boolean select) {
        // Gives obj back when the list changed as asked, and null otherwise.
        return updateSelectedList(obj, select);
    }

    @Override
    public boolean moveObjects(LinkedList list, float offsetX, float offsetY, boolean clipObject) {
        // The offsets and list are passed on unchanged to the controller.
        return controller.onMoveSObjectList(list, offsetX, offsetY, clipObject);
    }

    @Override
    public boolean ungroupObject(SObjectGroup group, boolean clipObject) {
        return controller.onUngroupSObject(group, clipObject);
    }

    @Override
    public boolean deleteObjects(LinkedList list, boolean clipObject) {
        return controller.onDeleteObjectList(list, clipObject);
    }

    @Override
    public boolean selectObjects(LinkedList list, boolean clipObject) {
        return controller.onSelectObject(list, clipObject);
    }

    @Override
    public boolean updateObjects(LinkedList list, boolean clipObject) {
        return controller.onUpdateSObjectList(list, clipObject);
    }

    @Override
    public boolean groupObjects(LinkedList list, boolean clipObject) {
        return controller.onGroupSObjectList(list, clipObject);
    }

    @Override
    public boolean bringObjectsFront() {
        return controller.onBringObjectsFront();
    }

    @Override
    public boolean bringObjectsForward() {
        return controller.onBringObjectsForward();
    }

    @Override
    public boolean sendObjectsBack() {
        return controller.onSendObjectsBack();
    }

    @Override
    public boolean sendObjectsBackward() {
        return controller.onSendObjectsBackward();
    }

    @Override
    public boolean groupSelectedObjects() {
        return controller.onGroupSelectedObjects();
    }

    @Override
    public boolean ungroupSelectedObjects() {
        return controller.onUngroupSelectedObjects();
    }

    @Override
    public boolean hasSelection() {
        // Refreshes the selection from the controller before checking it.
        return hasSelectedObjects();
    }

    @Override
    public int getSelectionTypeFlag() {
        // Gives 0 for no selection, a single type code for a uniform selection, or 255 for a mixed
        // one; see getTypeFlag.
        return getSelectedTypeFlag();
    }

    @Override
    public LinkedList getSelectedObjects(boolean cloneObject) {
        // With cloneObject false, the live selectedList is returned, so changes the caller makes
        // to it change the selection.
        return getSelectedObjectList(cloneObject);
    }

    @Override
    public SObject getFirstSelectedObject(boolean cloneObject) {
        return findFirstSelectedObject(cloneObject);
    }

    @Override
    public void unselectAll() {
        // Clearing the selection is done by the controller, not by emptying selectedList here.
        controller.onUnselectAll();
    }

    @Override
    public boolean selectObject(SObject object) {
        return controller.onSelectObject(object);
    }

    @Override
    public boolean selectAll() {
        return controller.onSelectAll();
    }

    @Override
    public boolean moveSelectionToFront(boolean clipObject) {
        // Copies the selected objects into the clipboard, clearing it first when clipObject is
        // true. The object list order is not touched by this call.
        return copySelectionToClipboard(clipObject);
    }

    @Override
    public boolean hasClipboard() {
        return hasClipboardObjects();
    }

    @Override
    public LinkedList getClipboardObjects() {
        // Gives null rather than an empty list when the clipboard is empty.
        return getClipboardList();
    }

    @Override
    public int getClipboardTypeFlag() {
        return getClipboardObjectTypeFlag();
    }

    @Override
    public void clearClipboard() {
        // Recycles the clipped copies' bitmaps before emptying the clipboard.
        clearClipboardObjects();
    }

    @Override
    public boolean deleteSelectedObjects(boolean clipObject) {
        // The selection is copied to the clipboard first, and the deletion runs only if every copy
        // succeeded.
        return cutSelectedObjects(clipObject);
    }

    @Override
    public boolean deleteObject(SObject object) {
        return controller.onDeleteObject(object);
    }

    @Override
    public boolean changeObject(SObject object) {
        return controller.onChangeObject(object);
    }

    @Override
    public int appendObject(SObject object) {
        // Runs registerObject, so content files are written and a fresh id is assigned even if the
        // object already carried one. The object goes at the end of the list.
        return appendNewObject(object);
    }

    @Override
    public LinkedList getObjectList(boolean visibleOnly) {
        // visibleOnly false returns objectList itself, and true returns a new filtered list. Both
        // give null for an empty list.
        return getVisibleObjectList(visibleOnly);
    }

    @Override
    public void hideObjects() {
        hideAllObjects();
    }

    @Override
    public void setObjectVisible(SObject object, boolean visible) {
        // getVisibleObjectList(true) keeps only objects whose value is exactly 1, so 0 hides the
        // object without removing it.
        if (visible) {
            object.putTempData(TEMP_KEY_VISIBLE, 1);
        } else {
            object.putTempData(TEMP_KEY_VISIBLE, 0);
        }
    }

    @Override
    public boolean moveObject(SObject object, int position) {
        return moveObjectTo(object, position);
    }

    @Override
    public int getObjectIndex(SObject object) {
        // Gives -1 both when the object is absent and when the list is null.
        return objectList == null ? -1 : objectList.indexOf(object);
    }

    // ==================== Log-related Functions ==================== //

    @Override
    public void logObjectList(boolean visibleOnly) {
        // Logs either the whole list or only the visible objects, in list order.
        logObjectList(getObjectList(visibleOnly));
    }

    @Override
    public void logObjectInfo(SObject object) {
        if (object != null) {
            // Objects without an id produce no log line at all, while a tagged object of an
            // unrecognised class logs "Unknown SObject".
            int objectID = object.getTempIntData(TEMP_KEY_OBJECT_ID, -1);
            if (objectID != -1) {
                if (object instanceof SObjectImage) {
                    SObjectImage imageObj = (SObjectImage) object;
                    Log.i(TAG,
                            "SObject[" + objectID + "] SObjectImage" + " : "
                                    + imageObj.getObjectInfo());
                } else if (object instanceof SObjectText) {
                    SObjectText textObj = (SObjectText) object;
                    Log.i(TAG,
                            "SObject[" + objectID + "] SObjectText" + " : "
                                    + textObj.getObjectInfo());
                } else if (object instanceof SObjectStroke) {
                    SObjectStroke strokeObj = (SObjectStroke) object;
                    Log.i(TAG,
                            "SObject[" + objectID + "] SObjectStroke" + ": "
                                    + strokeObj.getObjectInfo());
                } else if (object instanceof SObjectFilling) {
                    SObjectFilling fillingObj = (SObjectFilling) object;
                    Log.i(TAG,
                            "SObject[" + objectID + "] SObjectFilling" + ": "
                                    + fillingObj.getObjectInfo());
                } else if (object instanceof SObjectVideo) {
                    SObjectVideo videoObj = (SObjectVideo) object;
                    Log.i(TAG,
                            "SObject[" + objectID + "] SObjectVideo" + ": "
                                    + videoObj.getObjectInfo());
                } else if (object instanceof SObjectGroup) {
                    SObjectGroup groupObj = (SObjectGroup) object;
                    Log.i(TAG,
                            "SObject[" + objectID + "] SObjectGroup" + ": "
                                    + groupObj.getObjectInfo());
                } else {
                    Log.i(TAG, "Unknown SObject");
                }
            }
        }
    }

    @Override
    public void logObjectList(LinkedList objectList) {
        if (objectList != null) {
            // Builds one line, for example "<root>--S0--(I1)", for a visible stroke with id 0
            // followed by a hidden image with id 1. Parentheses mark hidden objects, and the
            // letter gives the class: I, T, S, F, V, G, or U for any other.
            StringBuffer str = new StringBuffer("<root>");
            boolean isVisible;
            int objectID;
            int temp;
            Iterator iterator = objectList.iterator();
            while (iterator.hasNext()) {
                SObject object = (SObject) iterator.next();
                if (object != null) {
                    objectID = object.getTempIntData(TEMP_KEY_OBJECT_ID, -1);
                    temp = object.getTempIntData(TEMP_KEY_VISIBLE, -1);
                    // Objects missing either the id or the visibility tag are left out of the line
                    // silently.
                    if (objectID != -1 && temp != -1) {
                        if (temp == 1) {
                            isVisible = true;
                        } else {
                            isVisible = false;
                        }
                        if (object instanceof SObjectImage) {
                            if (isVisible) {
                                str.append("--I" + objectID);
                            } else {
                                str.append("--(I" + objectID + ")");
                            }
                        } else if (object instanceof SObjectText) {
                            if (isVisible) {
                                str.append("--T" + objectID);
                            } else {
                                str.append("--(T" + objectID + ")");
                            }
                        } else if (object instanceof SObjectStroke) {
                            if (isVisible) {
                                str.append("--S" + objectID);
                            } else {
                                str.append("--(S" + objectID + ")");
                            }
                        } else if (object instanceof SObjectFilling) {
                            if (isVisible) {
                                str.append("--F" + objectID);
                            } else {
                                str.append("--(F" + objectID + ")");
                            }
                        } else if (object instanceof SObjectVideo) {
                            if (isVisible) {
                                str.append("--V" + objectID);
                            } else {
                                str.append("--(V" + objectID + ")");
                            }
                        } else if (object instanceof SObjectGroup) {
                            if (isVisible) {
                                str.append("--G" + objectID);
                            } else {
                                str.append("--(G" + objectID + ")");
                            }
                        } else {
                            if (isVisible) {
                                str.append("--U" + objectID);
                            } else {
                                str.append("--(U" + objectID + ")");
                            }
                        }
                    }
                }
            }

            Log.i(TAG, str.toString());
            // Empties the buffer once the line has been logged.
            str.delete(0, str.length());
        }
    }

    @Override
    public boolean removeObject(SObject object) {
        // Bitmaps are recycled before the removal is attempted, so they are recycled even when the
        // object is not in the list and false is returned.
        return removeFromObjectList(object);
    }

    @Override
    public void clearObjectList2() {
        // Removes only the last object in the list, recycling its bitmaps; the rest of the list
        // stays.
        removeLastObject();
    }

    private void clearObjectList() {
        // Bitmaps of each listed object, including group members through recursion, are recycled
        // before the list is emptied.
        if (objectList != null) {
            Iterator iterator = objectList.iterator();
            while (iterator.hasNext()) {
                SObject object = (SObject) iterator.next();
                recycleBitmaps(object);
            }
            objectList.clear();
        }
        // hasSelectedObjects refreshes the selection through the controller, so this part needs
        // initialize to have run.
        if (hasSelectedObjects()) {
            if (selectedList != null) {
                Iterator iterator = selectedList.iterator();
                while (iterator.hasNext()) {
                    SObject object = (SObject) iterator.next();
                    recycleBitmaps(object);
                }

                selectedList.clear();
            }
        }
    }

    private void hideAllObjects() {
        // Objects stay in the list with visibility 0; they drop out of visibleOnly queries but
        // still count in full ones.
        if (objectList != null) {
            Iterator iterator = objectList.iterator();
            while (iterator.hasNext()) {
                SObject object = (SObject) iterator.next();
                object.putTempData(TEMP_KEY_VISIBLE, 0);
            }
        }
    }

    private boolean removeLastObject() {
        boolean result = false;
        if (objectList == null) {
            return false;
        }
        // An empty list gives index -1, which is logged and reported as false.
        int index = objectList.size() - 1;

        if (index < 0) {
            Log.e(TAG, "No SObject in SObjectList");
        } else {
            SObject object = (SObject) objectList.get(index);
            // The bitmaps are recycled before the entry is removed, so the removed object is no
            // longer usable for drawing.
            recycleBitmaps(object);

            objectList.remove(index);

            result = true;
        }

        return result;
    }

    private boolean deleteSelectedObjects() {
        // No selection counts as success, so a cut of an empty selection reports true here.
        if (!hasSelectedObjects()) {
            return true;
        }

        // A copy of the list is taken because clearSelection below empties selectedList itself.
        // The uncopied list would already be empty by the time the loop runs.
        LinkedList list = new LinkedList(getSelectedObjects(false));
        if (list == null || list.isEmpty()) {
            Log.e(TAG, "There is no selected object");
            return false;
        }

        // The selection is emptied before any deletion, so a failed delete leaves it empty even
        // though some objects were not deleted.
        clearSelection();

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            SObject object = (SObject) iterator.next();
            // Stops at the first object the controller refuses; objects before it stay deleted and
            // objects after it remain.
            if (!controller.onDeleteObject(object)) {
                return false;
            }
        }

        return true;
    }

    public boolean hasClipboardObjects() {
        // Safe to call on a null clipboard, which is reported as empty.
        return clipboard != null && clipboard.size() > 0;
    }

    public LinkedList getClipboardList() {
        // Gives null instead of an empty list, so callers must check before iterating.
        return (clipboard.size() <= 0) ? null : clipboard;
    }

    public int getClipboardObjectTypeFlag() {
        // Uses the same codes as the selection flag: 0 for empty, one code per class, and 255 for
        // mixed.
        return getTypeFlag(clipboard);
    }

    public boolean cutSelectedObjects(boolean clipObject) {
        if (!copySelectionToClipboard(clipObject)) {
            return false;
        }

        // Runs only after every selected object was copied, so a failed copy leaves the canvas
        // unchanged.
        return deleteSelectedObjects();
    }

    /**
     * Scans the list to place the new thumbnail id above every stored one, then writes the
     * thumbnail. A style 0 or style 1 video in the list without a content id aborts the whole save
     * with -1.
     */
    private int saveVideoContent(SObjectVideo videoObj) {
        if (videoObj == null) {
            return -1;
        }

        String contentPath = videoObj.getTempStringExtra(TEMP_KEY_CONTENT_PATH, null);
        if (contentPath == null) {
            return -1;
        }

        int contentID = -1;

        // canvas must be set by initialize, since a rendered thumbnail is sized to the canvas.
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        Iterator iterator = objectList.iterator();
        while (iterator.hasNext()) {
            SObject object = (SObject) iterator.next();
            if (object instanceof SObjectVideo) {
                SObjectVideo tempVideoObj = (SObjectVideo) object;
                int style = tempVideoObj.getStyle();
                if (style == 0 || style == 1) {
                    int id = tempVideoObj.getTempIntData(TEMP_KEY_CONTENT_ID, -1);
                    if (id < 0) {
                        return -1;
                    }
                    // Example: stored videos with ids 2 and 5 and a counter of 3 make it 6.
                    if (nextVideoId <= id) {
                        nextVideoId = id + 1;
                    }
                }
            }
        }
        // With the example above, the new thumbnail gets id 6 and the counter becomes 7 once the
        // file is written.
        contentID = nextVideoId;
        String thumbnailPath = videoObj.getThumbnailImagePath();

        String outFilepath = ContentFilePath.getVideoThumbnailPath(contentPath, contentID);
        // A thumbnail file path is copied as is; otherwise a bitmap is rendered at canvas size and
        // saved. A missing bitmap fails the save.
        if (thumbnailPath != null) {
            if (!FileCopier.copy(thumbnailPath, outFilepath, true)) {
                return -1;
            }
        } else {
            Bitmap thumbnail = videoObj.getThumbnailImageBitmap(canvasWidth, canvasHeight);
            if (thumbnail == null) {
                return -1;
            }
            if (!BitmapFileWriter.save(outFilepath, thumbnail)) {
                return -1;
            }
        }

        // The counter advances only after the file exists, so a failed write does not use up an
        // id.
        nextVideoId++;

        return contentID;
    }

    private boolean changeObjectInPlace(SObject oldObject, SObject newObject) {
        // Both objects must be non-null, and the old one must already carry an id and a visibility
        // tag.
        if (oldObject == null || newObject == null) {
            return false;
        }

        int objectID = getTempObjectId(oldObject);
        if (objectID < 0) {
            return false;
        }

        int visibility = oldObject.getTempIntData(TEMP_KEY_VISIBLE, -1);
        if (visibility == -1) {
            return false;
        }

        // Both objects must be the same one of the six handled classes; a mixed pair such as a
        // stroke and an image falls through to the error branch.
        if (newObject instanceof SObjectStroke && oldObject instanceof SObjectStroke) {
            SObjectStroke os = (SObjectStroke) oldObject;
            SObjectStroke ns = (SObjectStroke) newObject;
            if (!os.changeObject(ns)) {
                return false;
            }
        } else if (newObject instanceof SObjectImage && oldObject instanceof SObjectImage) {
            SObjectImage os = (SObjectImage) oldObject;
            SObjectImage ns = (SObjectImage) newObject;
            if (!os.changeObject(ns)) {
                return false;
            }
        } else if (newObject instanceof SObjectText && oldObject instanceof SObjectText) {
            SObjectText os = (SObjectText) oldObject;
            SObjectText ns = (SObjectText) newObject;
            if (!os.changeObject(ns)) {
                return false;
            }
        } else if (newObject instanceof SObjectFilling && oldObject instanceof SObjectFilling) {
            SObjectFilling os = (SObjectFilling) oldObject;
            SObjectFilling ns = (SObjectFilling) newObject;
            if (!os.changeObject(ns)) {
                return false;
            }
        } else if (newObject instanceof SObjectVideo && oldObject instanceof SObjectVideo) {
            SObjectVideo os = (SObjectVideo) oldObject;
            SObjectVideo ns = (SObjectVideo) newObject;
            if (!os.changeObject(ns)) {
                return false;
            }
        } else if (newObject instanceof SObjectGroup && oldObject instanceof SObjectGroup) {
            SObjectGroup os = (SObjectGroup) oldObject;
            SObjectGroup ns = (SObjectGroup) newObject;
            if (!os.changeObject(ns)) {
                return false;
            }
        } else {
            Log.e(TAG, "changeSObject : Invalid Input SObject");
            return false;
        }

        // The id and visibility read before changeObject are written back, so the object keeps
        // them whatever changeObject did to its temp data.
        if (!oldObject.putTempData(TEMP_KEY_VISIBLE, visibility)) {
            return false;
        }
        if (!setObjectId(oldObject, objectID)) {
            return false;
        }

        return true;
    }

    // Writes the image to a temporary file; with checkArea, an already stored image
    // with identical bytes gives its id back, otherwise the file is stored under the next id.
    private int saveImageContent(SObject imageObj, boolean checkArea) {
        // Both the null check and the cast below require the object to be an SObjectImage with its
        // content path already set by registerObject.
        if (imageObj == null) {
            return -1;
        }

        String contentPath = imageObj.getTempStringExtra(TEMP_KEY_CONTENT_PATH, null);
        if (contentPath == null) {
            return -1;
        }

        // The temp file sits next to the stored content and is moved into its final place only
        // when no identical stored image is found.
        String tempFilePath = contentPath + "_.png";
        Bitmap imageBitmap = ((SObjectImage) imageObj).getImageBitmap(canvas.getWidth(), canvas.getHeight());
        if (imageBitmap == null) {
            return -1;
        }

        if (!ImageFileHelper.saveBitmap(tempFilePath, imageBitmap)) {
            return -1;
        }

        File tempFile = new File(tempFilePath);
        long fileSize = tempFile.length();
        // An empty or missing temp file fails the save, because no size could be recorded or
        // compared.
        if (fileSize <= 0) {
            return -1;
        }

        RandomAccessFile tempRafile = null;
        RandomAccessFile origFile = null;
        try {
            tempRafile = new RandomAccessFile(tempFile, "r");
            Iterator iterator = objectList.iterator();
            while (iterator.hasNext()) {
                SObject object = (SObject) iterator.next();
                // Only style 2 images have stored content. Each one must carry a content id, or
                // the whole save fails.
                if (object instanceof SObjectImage && object.getStyle() == 2) {
                    int id = object.getTempIntData(TEMP_KEY_CONTENT_ID, -1);
                    if (id < 0) {
                        return -1;
                    }
                    if (nextImageId <= id) {
                        nextImageId = id + 1;
                    }

                    if (checkArea) {
                        int size = object.getTempIntData(TEMP_KEY_CONTENT_SIZE, -1);
                        if (size <= 0) {
                            return -1;
                        }

                        // Bytes are compared only when sizes match. Example: a new 1200-byte file
                        // and a stored image with id 3 recorded as 1200 bytes with identical bytes
                        // returns 3, and no new file is stored.
                        if (size == fileSize) {
                            String origFilepath = ContentFilePath.getImagePath(contentPath, id);
                            File source = new File(origFilepath);
                            if (!source.exists()) {
                                return -1;
                            }
                            origFile = new RandomAccessFile(source, "r");
                            byte[] storedBytes = new byte[size];
                            origFile.read(storedBytes);

                            byte[] newBytes = new byte[(int) fileSize];
                            tempRafile.read(newBytes);

                            int i = 0;
                            // Stops at the first differing byte, so i equals fileSize only when
                            // every byte matched.
                            while (i < fileSize && storedBytes[i] == newBytes[i]) {
                                i++;
                            }

                            origFile.close();

                            // Rewinds the temp file so the next candidate of equal size is
                            // compared from its first byte.
                            tempRafile.seek(0);

                            if (i == fileSize) {
                                imageObj.putTempData(TEMP_KEY_CONTENT_SIZE, (int) fileSize);
                                return id;
                            }
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "getImageID FileNotFoundException : " + e);
            e.printStackTrace();
            return -1;
        } catch (IOException e) {
            Log.e(TAG, "getImageID IOException : " + e);
            e.printStackTrace();
            return -1;
        } finally {
            // Runs on every exit, including the early returns inside the loop, so both files are
            // closed either way.
            if (tempRafile != null) {
                try {
                    tempRafile.close();
                } catch (IOException e) {
                    Log.e(TAG, "getImageID IOException : " + e);
                    e.printStackTrace();
                }
            }
            if (origFile != null) {
                try {
                    origFile.close();
                } catch (IOException e) {
                    Log.e(TAG, "getImageID IOException : " + e);
                    e.printStackTrace();
                }
            }
        }

        // No duplicate was found, so the file is stored under the counter, which now exceeds every
        // stored image id.
        int contentId = nextImageId;
        String filepath = ContentFilePath.getImagePath(contentPath, contentId);
        // Any file already at the target path is deleted first. A failed rename gives -1 without
        // advancing the counter.
        ImageFileHelper.deleteFile(filepath);
        if (!tempFile.renameTo(new File(filepath))) {
            return -1;
        }
        nextImageId++;

        // The size is recorded so a later save can compare its bytes against this file.
        imageObj.putTempData(TEMP_KEY_CONTENT_SIZE, (int) fileSize);

        return contentId;
    }

    private boolean setObjectId(SObject object, int id) {
        // Negative ids are refused, because -1 stands for "no id" throughout this class.
        if (object == null || id < 0) {
            return false;
        }

        object.putTempData(TEMP_KEY_OBJECT_ID, id);

        return true;
    }

    // 255 marks a list holding more than one kind of object
    private static int getTypeFlag(LinkedList list) {
        // Codes are stroke 1, text 2, image 3, filling 4, group 5 and video 6, with 0 for a null
        // or empty list. Example: two strokes give 1, while a stroke followed by a text gives 255
        // at the second element.
        int typeFlag = 0;
        if (list == null) {
            return typeFlag;
        }

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            SObject obj = (SObject) iterator.next();
            if (obj instanceof SObjectStroke) {
                switch (typeFlag) {
                    case 0:
                        typeFlag = 1;
                        break;
                    case 1:
                        break;
                    default:
                        return 255;
                }
            } else if (obj instanceof SObjectImage) {
                switch (typeFlag) {
                    case 0:
                        typeFlag = 3;
                        break;
                    case 3:
                        break;
                    default:
                        return 255;
                }
            } else if (obj instanceof SObjectText) {
                switch (typeFlag) {
                    case 0:
                        typeFlag = 2;
                        break;
                    case 2:
                        break;
                    default:
                        return 255;
                }
            } else if (obj instanceof SObjectFilling) {
                switch (typeFlag) {
                    case 0:
                        typeFlag = 4;
                        break;
                    case 4:
                        break;
                    default:
                        return 255;
                }
            } else if (obj instanceof SObjectVideo) {
                switch (typeFlag) {
                    case 0:
                        typeFlag = 6;
                        break;
                    case 6:
                        break;
                    default:
                        return 255;
                }
            } else if (obj instanceof SObjectGroup) {
                switch (typeFlag) {
                    case 0:
                        typeFlag = 5;
                        break;
                    case 5:
                        break;
                    default:
                        return 255;
                }
            } else {
                // Any object outside the six classes makes the whole list count as mixed.
                return 255;
            }
        }

        return typeFlag;
    }

    private final SObject updateSelectedList(SObject obj, boolean select) {
        // A null selection list is replaced on demand, so this method works even if the field was
        // cleared.
        if (selectedList == null) {
            selectedList = new LinkedList();
        }

        boolean ok = false;
        if (select) {
            // Removing before adding keeps the object in the list once and moves it to the end.
            // Example: selecting B in [A, B, C] gives [A, C, B].
            selectedList.remove(obj);
            ok = selectedList.add(obj);
        } else {
            // Deselecting an object that was not selected returns false, so the caller gets null.
            ok = selectedList.remove(obj);
        }

        if (!ok) {
            obj = null;
        }

        return obj;
    }

    private int getTempObjectId(SObject sObject) {
        // Gives -1 for null, and for an object that never received an id.
        int id = -1;
        if (sObject != null) {
            id = sObject.getTempIntData(TEMP_KEY_OBJECT_ID, -1);
        }
        return id;
    }

    // ==================== Inserting Functions ==================== //

    private int registerObject(SObject object) {
        // Saves content for style 2 images, every filling, and style 0 or style 1 videos. Group
        // members are registered recursively, and only then does the object itself take the next
        // id and get marked visible.
        if (object instanceof SObjectImage) {
            SObjectImage imageObj = (SObjectImage) object;
            if (imageObj.getStyle() == 2) {
                object.putTempData(TEMP_KEY_CONTENT_PATH, canvas.getContentPath());
                // With checkArea true, an image identical to a stored one reuses that content id
                // instead of writing a second file.
                int contentID = saveImageContent(imageObj, true);
                if (contentID < 0) {
                    return -1;
                }
                object.putTempData(TEMP_KEY_CONTENT_ID, contentID);
            }

        } else if (object instanceof SObjectFilling) {
            SObjectFilling fillingObj = (SObjectFilling) object;
            object.putTempData(TEMP_KEY_CONTENT_PATH, canvas.getContentPath());
            int contentID = saveFillingContent(fillingObj);
            if (contentID < 0) {
                return -1;
            }
            object.putTempData(TEMP_KEY_CONTENT_ID, contentID);

        } else if (object instanceof SObjectVideo) {
            SObjectVideo videoObj = (SObjectVideo) object;
            int style = videoObj.getStyle();
            if (style == 0 || style == 1) {
                object.putTempData(TEMP_KEY_CONTENT_PATH, canvas.getContentPath());
                int contentID = saveVideoContent(videoObj);
                if (contentID < 0) {
                    return -1;
                }
                object.putTempData(TEMP_KEY_CONTENT_ID, contentID);
            }
        }

        if (object instanceof SObjectGroup) {
            SObjectGroup groupObj = (SObjectGroup) object;
            LinkedList groupObjectList = groupObj.getGroupObjectList();
            // A group with no members is rejected and receives no id.
            if (groupObjectList == null || groupObjectList.size() <= 0) {
                return -1;
            }

            Iterator iterator = groupObjectList.iterator();
            while (iterator.hasNext()) {
                SObject tempObject = (SObject) iterator.next();
                int ret = registerObject(tempObject);
                // A failing member aborts the group, but members registered before it keep their
                // ids and saved content.
                if (ret < 0) {
                    return -1;
                }
            }
        }

        // Members take ids before their group. Example: with the counter at 7, a group of two
        // strokes gives the strokes 7 and 8 and the group 9.
        int newObjectID = nextObjectId;
        nextObjectId++;

        object.putTempData(TEMP_KEY_OBJECT_ID, newObjectID);

        object.putTempData(TEMP_KEY_VISIBLE, 1);

        return newObjectID;
    }

    /**
     * Fillings without a content id are skipped during the scan rather than failing it, unlike
     * images and videos.
     */
    private int saveFillingContent(SObject object) {
        if (object == null) {
            return -1;
        }

        String contentPath = object.getTempStringExtra(TEMP_KEY_CONTENT_PATH, null);
        if (contentPath == null) {
            return -1;
        }

        int contentID = -1;

        Iterator iterator = objectList.iterator();
        while (iterator.hasNext()) {
            SObject tempObject = (SObject) iterator.next();
            if (tempObject instanceof SObjectFilling) {
                SObjectFilling tempFillingObj = (SObjectFilling) tempObject;
                int id = tempFillingObj.getTempIntData(TEMP_KEY_CONTENT_ID, -1);
                if (nextFillingId <= id) {
                    nextFillingId = id + 1;
                }
            }
        }
        contentID = nextFillingId;
        SObjectFilling fillingObj = (SObjectFilling) object;
        String fillImagePath = fillingObj.getFillImagePath();

        String outFilepath = ContentFilePath.getFillImagePath(contentPath, contentID);

        // An existing fill image path is copied. Otherwise the fill bitmap is saved, and the
        // object's fill path is pointed at the written file.
        if (fillImagePath != null) {
            if (!FileCopier.copy(fillImagePath, outFilepath, true)) {
                return -1;
            }
        } else {
            Bitmap bitmap = fillingObj.getFillBitmap();
            if (bitmap == null) {
                return -1;
            }

            if (!BitmapFileWriter.save(outFilepath, bitmap)) {
                return -1;
            }
            fillingObj.setFillImagePath(outFilepath);
        }
        fillingObj.putTempData(TEMP_KEY_FILL_IMAGE_PATH, outFilepath);

        // Advanced only after the file was written, so a failed copy or save does not use up an
        // id.
        nextFillingId++;

        return contentID;
    }

    private boolean removeFromObjectList(SObject object) {
        if (objectList == null) {
            return false;
        }

        // Recycling happens before remove, so the bitmaps are gone even if the object was not
        // found.
        recycleBitmaps(object);

        return objectList.remove(object);
    }

    /**
     * Images and videos are recycled only when no file path is set, so the bitmap exists only in
     * memory. Fill bitmaps are always recycled, and groups recurse into their members.
     */
    private void recycleBitmaps(SObject object) {
        if (object == null) {
            return;
        }

        if (object instanceof SObjectImage) {
            SObjectImage imageObj = (SObjectImage) object;
            if (imageObj.getImagePath() == null) {
                Bitmap tImageBitmap = imageObj.getImageBitmap();
                if (tImageBitmap != null) {
                    tImageBitmap.recycle();
                }
            }
        } else if (object instanceof SObjectFilling) {
            SObjectFilling fillingObj = (SObjectFilling) object;
            Bitmap tFillBitmap = fillingObj.getFillBitmap();
            if (tFillBitmap != null) {
                tFillBitmap.recycle();
            }
        } else if (object instanceof SObjectVideo) {
            SObjectVideo videoObj = (SObjectVideo) object;
            if (videoObj.getThumbnailImagePath() == null) {
                Bitmap thumbnailImageBitmap = videoObj.getThumbnailImageBitmap();
                if (thumbnailImageBitmap != null) {
                    thumbnailImageBitmap.recycle();
                }
            }
        } else if (object instanceof SObjectGroup) {
            SObjectGroup tGroupObj = (SObjectGroup) object;
            LinkedList groupObjectList = tGroupObj.getGroupObjectList();
            if (groupObjectList != null && groupObjectList.size() > 0) {
                Iterator iterator = groupObjectList.iterator();
                while (iterator.hasNext()) {
                    SObject tempObject = (SObject) iterator.next();
                    recycleBitmaps(tempObject);
                }
            }
        }
    }

    /**
     * Package-level and null by default. The internal forwarder below checks it on every event, so
     * it may change at any time.
     */
    SObjectUpdateListener updateListener = null;
    private SObjectUpdateListener internalUpdateListener = new SObjectUpdateListener() {

        @Override
        public boolean onSObjectStrokeInserting(SObjectStroke sObjectStroke) {
            if (updateListener != null) {
                return updateListener.onSObjectStrokeInserting(sObjectStroke);
            } else {
                // With no app listener, a stroke insert is answered false.
                return false;
            }
        }

        @Override
        public void onSObjectSelected(SObject obj, boolean selected) {
            if (updateListener != null) {
                updateListener.onSObjectSelected(obj, selected);
            }
        }

        @Override
        public void onSObjectClearAll(boolean redo) {
            if (updateListener != null) {
                updateListener.onSObjectClearAll(redo);
            }
        }

        @Override
        public void onSObjectChanged(SObject newInst, boolean redo, boolean refresh) {
            if (updateListener != null) {
                updateListener.onSObjectChanged(newInst, redo, refresh);
            }
        }

        @Override
        public void onSObjectInserted(SObject obj, boolean notify, boolean redo) {
            if (updateListener != null) {
                updateListener.onSObjectInserted(obj, notify, redo);
            }
        }

        @Override
        public void onSObjectDeleted(SObject obj, boolean notify, boolean del, boolean refresh) {
            if (updateListener != null) {
                updateListener.onSObjectDeleted(obj, notify, del, refresh);
            }
        }

        @Override
        public void onSObjectInserted(SObject obj, boolean notify, boolean sel, boolean redo) {
            if (updateListener != null) {
                updateListener.onSObjectInserted(obj, notify, sel, redo);
            }
        }

        @Override
        public void onSObjectDeleted(SObject obj, boolean notify, boolean redo, boolean undo,
                boolean silently) {
            if (updateListener != null) {
                updateListener.onSObjectDeleted(obj, notify, redo, undo, silently);
            }
        }
    };

    /**
     * Read on each selection event by the forwarder below; null drops the event.
     */
    SObjectSelectListener selectListener;
    private SObjectSelectListener internalSelectListener = new SObjectSelectListener() {

        @Override
        public void onSObjectSelected(SObject object, boolean isSelected) {
            if (selectListener != null) {
                selectListener.onSObjectSelected(object, isSelected);
            }
        }
    };

    /**
     * Read on each depth change by the forwarder; null drops the event.
     */
    SObjectDepthChangeListener depthChangeListener;
    private SObjectDepthChangeListener internalDepthChangeListener = new SObjectDepthChangeListener() {

        @Override
        public void onSObjectDepthChanged(SObject bottomObj, SObject topObj) {
            if (depthChangeListener != null) {
                depthChangeListener.onSObjectDepthChanged(bottomObj, topObj);
            }
        }
    };

    // ==================== object-related Functions ==================== //

    public boolean adoptObjectList(LinkedList list) {
        // register objects
        boolean result = registerObjectList(list);
        // On failure objectList stays as it was, but objects processed before the failure keep
        // their new tags and the counters stay raised.
        if (!result) {
            return false;
        }

        objectList = list;

        return true;
    }

    /**
     * Gives each object, and recursively each group member, a fresh id and hides it. Counters are
     * raised from stored content ids, and no files are written here.
     */
    boolean registerObjectList(LinkedList list) {
        if (list == null) {
            return false;
        }

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            SObject object = (SObject) iterator.next();

            // Any id the object already had is overwritten. Example: from 0, [group(a, b), c]
            // gives the group 0, a 1, b 2 and c 3, with the group ahead of its members.
            object.putTempData(TEMP_KEY_OBJECT_ID, nextObjectId);

            // Adopted objects start hidden, so countObjects(true) returns 0 until each one is made
            // visible.
            object.putTempData(TEMP_KEY_VISIBLE, 0);

            nextObjectId++;

            if (object instanceof SObjectImage) {
                SObjectImage imageObj = (SObjectImage) object;
                if (imageObj.getStyle() == 2) {
                    int id = imageObj.getTempIntData(TEMP_KEY_CONTENT_ID, -1);
                    // A style 2 image without a content id fails the whole adoption.
                    if (id < 0) {
                        return false;
                    }
                    if (nextImageId <= id) {
                        nextImageId = id + 1;
                    }
                }
            }

            if (object instanceof SObjectFilling) {
                SObjectFilling fillingObj = (SObjectFilling) object;
                int id = fillingObj.getTempIntData(TEMP_KEY_CONTENT_ID, -1);
                if (nextFillingId <= id) {
                    nextFillingId = id + 1;
                }
            }

            if (object instanceof SObjectVideo) {
                SObjectVideo videoObj = (SObjectVideo) object;
                int style = videoObj.getStyle();
                if (style == 0 || style == 1) {
                    int id = videoObj.getTempIntData(TEMP_KEY_CONTENT_ID, -1);
                    if (id < 0) {
                        return false;
                    }
                    if (nextVideoId <= id) {
                        nextVideoId = id + 1;
                    }
                }
            }

            if (object instanceof SObjectGroup) {
                SObjectGroup group = (SObjectGroup) object;
                LinkedList members = group.getGroupObjectList();
                // A group with a null member list makes registerObjectList return false, which
                // fails the adoption.
                boolean result = registerObjectList(members);
                if (!result) {
                    return false;
                }
            }
        }

        return true;
    }

    public final SObject findObjectById(int id) {
        if (objectList == null) {
            return null;
        } else if (objectList.size() < 0) {
            Log.e(TAG, "Invalid SObjectList(getSObject) ID " + id);
            return null;
        }

        Iterator iterator = objectList.iterator();
        while (iterator.hasNext()) {
            // Linear scan in list order; the first object with a matching id is returned.
            SObject object = (SObject) iterator.next();
            int objId = getTempObjectId(object);
            if (objId == id) {
                return object;
            }
        }

        return null;
    }

    public final SObject findObjectAt(int position, boolean visibleOnly) {
        return findObjectAt(position, visibleOnly, false);
    }

    SObject findObjectAt(int position, boolean visibleOnly, boolean copy) {
        SObject result = null;
        // With visibleOnly, the position indexes the filtered list. Example: for [A visible, B
        // hidden, C visible], position 1 gives C.
        LinkedList list = getVisibleObjectList(visibleOnly);
        if (list == null) {
            return null;
        } else if (position < 0 || position >= list.size()) {
            return null;
        }

        result = (SObject) list.get(position);
        if (result != null && copy) {
            // The copy is taken only after the position check, so an out-of-range position gives
            // null without copying.
            result = result.copyObject();
        }

        return result;
    }

    public boolean moveObjectTo(SObject object, int position) {
        boolean result = false;

        if (object == null || objectList == null) {
            result = false;
        } else if ((position < 0) || (position > objectList.size())) {
            result = false;
        } else {
            int fromIndex = objectList.indexOf(object);
            // Counts as if the object were still in place. Example: moving A to 3 in [A, B, C, D]
            // adjusts to 2 and gives [B, C, A, D]; moving it to 4 gives [B, C, D, A].
            if (fromIndex < position) {
                // the object is removed before being inserted again
                position--;
            }

            // An object not in the list fails here and leaves the list unchanged.
            if (objectList.remove(object) == false) {
                result = false;
            } else {
                objectList.add(position, object);
                result = true;
            }
        }

        return result;
    }

    public boolean copySelectionToClipboard(boolean clipObject) {
        if (!hasSelectedObjects()) {
            Log.e(TAG, "There is no selected object");
            return false;
        }

        // clipObject true replaces the clipboard contents, while false appends the selection to
        // what is already there.
        if (clipObject) {
            clearClipboardObjects();
        }

        LinkedList list = getSelectedObjectList(false);
        if (list == null) {
            return false;
        }

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            SObject object = (SObject) iterator.next();
            // Passing false keeps each added copy; true would clear the clipboard on every item.
            // Copies made before a failure stay in the clipboard.
            boolean ret = addToClipboard(object, false);
            if (!ret) {
                return false;
            }
        }

        return true;
    }

    public boolean addToClipboard(SObject object, boolean clipObject) {
        if (clipboard == null) {
            clipboard = new LinkedList();
        }
        // The copy is taken before any clearing, so a failed copy leaves the clipboard untouched.
        SObject newObject = object.copyObject();
        if (newObject == null) {
            return false;
        }

        if (clipObject) {
            // Clearing comes after copying, so with clipObject true the clipboard ends up holding
            // only this copy.
            clearClipboardObjects();
        }
        return clipboard.add(newObject);
    }

    public int appendNewObject(SObject object) {
        // The insert position is the current size, so the object always goes to the end.
        return insertObjectAt(object, false, (objectList == null) ? 0 : objectList.size());
    }

    public int insertObjectAt(SObject object, boolean setSObjectId, int position) {
        int objectID;

        // A null object gives -1 before any list or counter is touched.
        if (object == null) {
            return -1;
        }

        // Rebuilding a null list also resets every counter, so ids restart from 0 with it.
        if (objectList == null) {
            objectList = new LinkedList();
            nextObjectId = 0;
            nextImageId = 0;
            nextFillingId = 0;
            nextVideoId = 0;
        }
        // The position may range from 0 to size inclusive. Example: in a list of 3, position 3
        // appends, while position 4 gives -1.
        if (objectList == null || position < 0 || position > objectList.size()) {
            return -1;
        }

        if (setSObjectId) {
            // An existing id is kept; only an untagged object takes the next id. Either way the
            // object is marked visible, and no content is saved.
            objectID = object.getTempIntData(TEMP_KEY_OBJECT_ID, -1);
            if (objectID < 0) {
                objectID = nextObjectId;
                nextObjectId++;

                object.putTempData(TEMP_KEY_OBJECT_ID, objectID);
            }

            object.putTempData(TEMP_KEY_VISIBLE, 1);
        } else {
            // Always assigns a new id and may write content files; a failure leaves the object out
            // of the list.
            objectID = registerObject(object);
            if (objectID < 0) {
                return -1;
            }
        }

        // Added only after the id is settled, so a failed registration never leaves a half-tagged
        // object in the list.
        objectList.add(position, object);

        return objectID;
    }

    public int countVisibleObjects(boolean visibleOnly) {
        if (objectList == null) {
            return 0;
        }

        int count = 0;
        // Goes through getVisibleObjectList, which gives null for an empty list, so the count
        // falls back to 0.
        LinkedList list = getVisibleObjectList(visibleOnly);
        if (list != null) {
            count = list.size();
        }

        return count;
    }

    // ==================== Selection-related Functions ==================== //

    public SObject findFirstSelectedObject(boolean cloneObject) {
        // Refreshes the selection from the controller before reading its first entry.
        updateSelectedObjectList();
        if (selectedList == null) {
            return null;
        } else if (selectedList.size() <= 0) {
            return null;
        }

        if (cloneObject) {
            // With cloneObject true, the caller receives copyObject's result instead of the
            // selected instance.
            return ((SObject) selectedList.get(0)).copyObject();
        } else {
            return (SObject) selectedList.get(0);
        }
    }

    public LinkedList getSelectedObjectList(boolean cloneObject) {
        LinkedList result = null;
        // Refreshed from the controller first, so the list reflects the current selection before
        // it is read.
        updateSelectedObjectList();
        if (cloneObject) {
            LinkedList tempLinkedList = new LinkedList();
            Iterator iterator = selectedList.iterator();
            while (iterator.hasNext()) {
                SObject object = (SObject) iterator.next();
                // Every selected object is copied into a new list that the caller owns.
                tempLinkedList.add(object.copyObject());
            }
            result = tempLinkedList;
        } else {
            // The live selectedList is handed out, which is why deleteSelectedObjects copies it
            // before clearing.
            result = selectedList;
        }

        return result;
    }

    void updateSelectedObjectList() {
        // Every selection read in this class goes through this call before touching selectedList.
        controller.onUpdateSelectedObjectList();
    }

    public boolean hasSelectedObjects() {
        updateSelectedObjectList();
        // Refreshes the selection first, so it needs initialize to have run.
        return (selectedList != null && selectedList.size() > 0);
    }

    public int getSelectedTypeFlag() {
        updateSelectedObjectList();
        // Refreshes the selection first, then classifies it with the codes from getTypeFlag.
        return getTypeFlag(selectedList);
    }

    public void clearSelection() {
        if (hasSelectedObjects()) {
            // Unlike clearObjectList, no bitmaps are recycled here; the objects are only
            // deselected.
            selectedList.clear();
        }
    }

    public void clearClipboardObjects() {
        if (clipboard != null) {
            // The clipped copies' bitmaps are recycled, so objects taken from the clipboard
            // earlier should not be drawn afterwards.
            Iterator iterator = clipboard.iterator();
            while (iterator.hasNext()) {
                SObject object = (SObject) iterator.next();
                recycleBitmaps(object);
            }

            clipboard.clear();
        }
    }

    public final LinkedList getVisibleObjectList(boolean visibleOnly) {
        LinkedList list = null;

        // Both a null list and an empty list give null rather than an empty list.
        if (objectList == null) {
            return null;
        } else if (objectList.size() <= 0) {
            return null;
        } else {
            list = new LinkedList();
        }

        if (visibleOnly) {
            Iterator iterator = objectList.iterator();
            while (iterator.hasNext()) {
                SObject object = (SObject) iterator.next();

                // A null entry makes the whole filtered result null.
                if (object != null) {
                    int tempVisible = object.getTempIntData(TEMP_KEY_VISIBLE, -1);
                    if (tempVisible == 1) {
                        list.add(object);
                    }
                } else {
                    return null;
                }
            }
        } else {
            // Returns the live list, so changes the caller makes to it change the manager's
            // objects.
            list = objectList;
        }

        return list;
    }
}
