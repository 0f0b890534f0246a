/*
 * Tests ObjectManager with a dynamic-proxy ObjectController and an anonymous SAMMContext whose
 * content path is a new temporary directory for each test. The tests cover the ids the manager
 * hands out and the order of its list, the content files it writes for images, fills and video
 * thumbnails, selection and the clipboard, and adopting a ready-made list. NATIVE graphics mode
 * makes Robolectric draw and compress bitmaps for real, so content files are actually written and
 * equal pixels can be compared.
 */
package com.samsung.spen.internal.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import com.samsung.samm.common.SObject;
import com.samsung.samm.common.SObjectFilling;
import com.samsung.samm.common.SObjectImage;
import com.samsung.samm.common.SObjectStroke;
import com.samsung.samm.common.SObjectText;
import com.samsung.samm.common.SObjectVideo;
import com.samsung.samm.lib.SAMMContext;
import com.samsung.samm.lib.util.ContentFilePath;
import com.samsung.spen.internal.control.ObjectController;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ObjectManagerTest {
    /**
     * The temp-data key under which the manager stores an object's content id; the tests read it
     * back with getTempIntData and -1 as the default.
     */
    private static final String CONTENT_ID = "SAMM___LIBRARY___CONTENT___ID___KEY";

    private final ObjectManager manager = new ObjectManager();
    /**
     * Every object passed to onDeleteObject, in call order.
     */
    private final List<Object> deleted = new ArrayList<Object>();
    /**
     * Deletions are accepted while the count recorded so far is at most this. The default accepts
     * all of them; setting it to 0 refuses the first, since after one add the size is 1 and 1 <= 0
     * is false.
     */
    private int deletesAccepted = Integer.MAX_VALUE;
    /**
     * A new directory for each test, so content ids and file checks never see files from another
     * test.
     */
    private String contentPath;

    @Before
    public void initialize() throws Exception {
        contentPath = Files.createTempDirectory("content").toString();
        // The controller records deletions and accepts deletesAccepted of them; other calls
        // give their type's default.
        ObjectController controller = (ObjectController) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {ObjectController.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onDeleteObject")) {
                        deleted.add(args[0]);
                        return deleted.size() <= deletesAccepted;
                    }
                    // Boolean methods must answer a non-null value, because a proxy that returns
                    // null for a primitive boolean throws when the result is unboxed.
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        manager.initialize(new SAMMContext() {
            @Override
            public int getWidth() {
                return 20;
            }

            @Override
            public int getHeight() {
                return 10;
            }

            @Override
            public String getContentPath() {
                return contentPath;
            }
        }, controller);
    }

    /**
     * A 4 by 4 bitmap in one solid colour, so two calls with the same colour give identical
     * pixels; the content test relies on this to show that equal images share a content id.
     */
    private static Bitmap bitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static SObjectImage image(int color) {
        SObjectImage image = new SObjectImage();
        image.setStyle(2);
        image.setImageBitmap(bitmap(color));
        return image;
    }

    @Test
    public void objectsAreListedByIdAndPosition() {
        SObjectStroke a = new SObjectStroke();
        SObjectText b = new SObjectText();
        SObjectStroke c = new SObjectStroke();
        // Ids count from 0 in the order objects are added, whatever their position: c is inserted
        // at index 0 but gets id 2.
        assertEquals(0, manager.appendObject(a));
        assertEquals(1, manager.appendObject(b));
        assertEquals(2, manager.insertObject(c, 0));
        assertEquals(Arrays.asList(c, a, b), manager.getObjectList(false));
        assertEquals(3, manager.countObjects(true));
        assertSame(b, manager.getObjectById(1));
        assertSame(a, manager.getObjectAt(1, false));
        // With the third argument true the result is a copy, yet it still maps to id 0, so the id
        // must travel with the copy.
        SObject copy = manager.getObjectAt(1, false, true);
        assertNotSame(a, copy);
        assertEquals(0, manager.getObjectId(copy));
        // Position 3 is one past the end of a three-element list and gives null rather than
        // throwing.
        assertNull(manager.getObjectAt(3, false));

        // Moving c to index 3 in [c, a, b] puts it last.
        assertTrue(manager.moveObject(c, 3));
        assertEquals(Arrays.asList(a, b, c), manager.getObjectList(false));
        SObjectStroke replacement = new SObjectStroke();
        replacement.setRect(new RectF(1, 2, 3, 4));
        // replaceObject copies the replacement's content into a, so a keeps its identity and id 0
        // and takes the new rect. Replacing b fails because SObject.changeObject only accepts an
        // object of the same class, and b is text while the replacement is a stroke.
        assertTrue(manager.replaceObject(a, replacement));
        assertEquals(new RectF(1, 2, 3, 4), a.getRect());
        assertEquals(0, manager.getObjectId(a));
        assertFalse(manager.replaceObject(b, replacement));

        assertTrue(manager.removeObject(b));
        assertEquals(Arrays.asList(a, c), manager.getObjectList(false));
        // Hiding removes objects only from the visible view: the visible list and count drop to 0
        // while countObjects(false) still counts both, and showing c again puts it back in the
        // visible list alone.
        manager.hideObjects();
        assertTrue(manager.getObjectList(true).isEmpty());
        assertEquals(0, manager.countObjects(true));
        manager.setObjectVisible(c, true);
        assertEquals(Arrays.asList(c), manager.getObjectList(true));
        assertEquals(2, manager.countObjects(false));
    }

    @Test
    public void contentIsStoredInFilesUnderItsId() {
        // Appending an image stores content id 0 in its temp data and writes the bitmap to the
        // image file for id 0 under the content path.
        SObjectImage red = image(Color.RED);
        manager.appendObject(red);
        assertEquals(0, red.getTempIntData(CONTENT_ID, -1));
        assertTrue(new File(ContentFilePath.getImagePath(contentPath, 0)).isFile());
        // A second image with identical pixels reuses content id 0 rather than getting a new file,
        // while the blue image gets id 1 and its own file.
        SObjectImage sameRed = image(Color.RED);
        manager.appendObject(sameRed);
        assertEquals(0, sameRed.getTempIntData(CONTENT_ID, -1));
        SObjectImage blue = image(Color.BLUE);
        manager.appendObject(blue);
        assertEquals(1, blue.getTempIntData(CONTENT_ID, -1));
        assertTrue(new File(ContentFilePath.getImagePath(contentPath, 1)).isFile());

        // Fills count their content ids separately from images, so the first fill gets 0 even
        // after two image ids, and the manager points the fill at its written file.
        SObjectFilling filling = new SObjectFilling();
        filling.setFillBitmap(bitmap(Color.GREEN));
        manager.appendObject(filling);
        assertTrue(new File(ContentFilePath.getFillImagePath(contentPath, 0)).isFile());
        assertEquals(ContentFilePath.getFillImagePath(contentPath, 0), filling.getFillImagePath());

        SObjectVideo video = new SObjectVideo();
        video.setThumbnailImageBitmap(bitmap(Color.BLACK));
        // The video is the fifth object appended, so its object id is 4, but its thumbnail is the
        // first thumbnail and is written under content id 0.
        assertEquals(4, manager.appendObject(video));
        assertTrue(new File(ContentFilePath.getVideoThumbnailPath(contentPath, 0)).isFile());
    }

    @Test
    public void selectionAndClipboard() {
        SObjectStroke a = new SObjectStroke();
        SObjectText b = new SObjectText();
        manager.appendObject(a);
        manager.appendObject(b);
        // Selecting returns the object selected; a lone stroke gives type flag 1.
        assertSame(a, manager.updateSelection(a, true));
        assertEquals(1, manager.getSelectionTypeFlag());
        // Reselecting a, which is already selected, moves it behind b rather than removing it, so
        // the order is b then a. The true variant returns copies, and a mix of stroke and text
        // gives flag 255.
        manager.updateSelection(b, true);
        manager.updateSelection(a, true);
        assertEquals(Arrays.asList(b, a), manager.getSelectedObjects(false));
        assertNotSame(b, manager.getSelectedObjects(true).get(0));
        assertEquals(255, manager.getSelectionTypeFlag());
        // Deselecting an object the manager never held gives null.
        assertNull(manager.updateSelection(new SObjectStroke(), false));

        // The clipboard receives both selected objects with the same flag 255, and the object list
        // is expected to stay a, b.
        assertTrue(manager.moveSelectionToFront(true));
        assertEquals(2, manager.getClipboardObjects().size());
        assertEquals(255, manager.getClipboardTypeFlag());
        assertEquals(Arrays.asList(a, b), manager.getObjectList(false));

        // With every deletion refused, deletion stops at the first one: only b, the first in the
        // selection, is offered. The call returns false, and the selection is still cleared.
        deletesAccepted = 0;
        assertFalse(manager.deleteSelectedObjects(true));
        assertEquals(1, deleted.size());
        assertSame(b, deleted.get(0));
        assertFalse(manager.hasSelection());
        manager.clearClipboard();
        assertFalse(manager.hasClipboard());
    }

    @Test
    public void anAdoptedListGetsFreshHiddenIds() {
        // The image carries content id 3 from earlier, as an object from saved data would.
        SObjectImage image = image(Color.RED);
        image.putTempData(CONTENT_ID, 3);
        SObjectText text = new SObjectText();
        LinkedList list = new LinkedList(Arrays.asList(image, text));
        // Adopting the list gives fresh ids 0 and 1 in list order and leaves every object hidden,
        // so the visible list is empty.
        assertTrue(manager.setObjectList(list));
        assertEquals(0, manager.getObjectId(image));
        assertEquals(1, manager.getObjectId(text));
        assertTrue(manager.getObjectList(true).isEmpty());

        manager.setObjectVisible(image, true);
        ShadowLog.clear();
        // The log line shows the visible image as I0 and the hidden text as T1 in parentheses, in
        // list order after a root marker.
        manager.logObjectList(false);
        assertEquals("<root>--I0--(T1)", ShadowLog.getLogsForTag("ObjectManager").get(0).msg);

        // Unlike the image at 362, this image has no content id in its temp data, and adopting a
        // list containing it is expected to fail.
        LinkedList unsaved = new LinkedList(Arrays.asList(image(Color.BLUE)));
        assertFalse(manager.setObjectList(unsaved));
    }
}
