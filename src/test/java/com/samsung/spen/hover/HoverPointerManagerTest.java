/*
 * Tests how the hover pointer manager sets the shared hovering-icon helper from stylus hover
 * events. In @Before the manager is attached to Recorder proxies for the canvas model, mode
 * controller, canvas state, canvas view and selection. These answer with fixed drawables, a zoom
 * of 1 and colour settings. Attaching also registers the manager's hover listeners on the view;
 * the tests take them back from the recorded call and feed them synthetic stylus events. The
 * chosen icon or drawable depends on hover mode, tool type, selection and scroll steps, which the
 * tests steer by changing the recorded answers between events.
 */
package com.samsung.spen.hover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.samm.common.SObject;
import com.samsung.spen.Recorder;
import com.samsung.spen.canvas.CanvasStateProvider;
import com.samsung.spen.internal.object.SelectedObjectProvider;
import com.samsung.spen.internal.pointer.CanvasModel;
import com.samsung.spen.internal.view.SCanvasView2;
import com.samsung.spen.lib.input.SPenEventLibrary;
import com.samsung.spen.lib.input.core.HoveringIconHelper;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.applistener.SPenHoverListener;

import java.util.LinkedList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HoverPointerManagerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final HoverPointerManager manager = new HoverPointerManager(context);
    private final Recorder view = new Recorder();
    private final Recorder state = new Recorder();
    private final Recorder model = new Recorder();
    private final Recorder settings = new Recorder();
    private final Recorder selection = new Recorder();
    /**
     * Three distinct drawables let assertSame tell which source the manager picked.
     */
    private final Drawable created = new ColorDrawable(1);
    private final Drawable move = new ColorDrawable(2);
    private final Drawable standard = new ColorDrawable(3);
    /**
     * The manager's choices are read back from the instance getInstance returns.
     */
    private final HoveringIconHelper helper = HoveringIconHelper.getInstance();
    private final View canvas = new View(context);

    @Before
    public void attach() {
        view.answers.put("onSetCanvasHoverScrollMoveUnit", true);
        state.answers.put("getZoomScale", 1f);
        model.answers.put("createDrawable", created);
        model.answers.put("getMoveDrawable", move);
        model.answers.put("getDefaultDrawable", standard);
        // Each tool's settings come as a different class, which the stroke test tells apart by
        // type.
        settings.answers.put("getStrokeInfo", new SettingStrokeInfo(0xffff0000));
        settings.answers.put("getTextInfo", new SettingTextInfo(0xff00ff00));
        settings.answers.put("getFillingInfo", new SettingFillingInfo(0xff0000ff));
        manager.attach(model.of(CanvasModel.class), settings.of(ModeController.class),
                state.of(CanvasStateProvider.class), view.of(SCanvasView2.class),
                selection.of(SelectedObjectProvider.class));
    }

    /**
     * Builds a one-pointer event with a stylus tool type; buttons becomes the event's button
     * state, and down time and event time are both the current uptime.
     */
    private static MotionEvent hover(int action, float x, float y, int buttons) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_STYLUS;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, buttons, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The manager passes two hover listeners in a single onSetOnHoverListener call; index picks
     * the argument, not the call.
     */
    private View.OnHoverListener listener(int index) {
        return (View.OnHoverListener) view.arg("onSetOnHoverListener", index);
    }

    private void hoverAt(int action, float x, float y) {
        listener(0).onHover(canvas, hover(action, x, y, 0));
    }

    private void offerHoverIcons(int mode) {
        // The hover-icon system feature must be present: before it, setHoverIcon(7) fails, and
        // after it the mode can be set and icons applied.
        shadowOf(context.getPackageManager()).setSystemFeature(SPenEventLibrary.HOVER_ICON_FEATURE, true);
        manager.setHoverMode(mode);
    }

    private void tool(int toolType) {
        state.answers.put("getToolType", toolType);
    }

    @Test
    public void theStylusButtonWhileHoveringReachesTheAppListenerOncePerHold() {
        Recorder app = new Recorder();
        // The app listener answers true, and the adapter returns that answer.
        app.answers.put("onHover", true);
        manager.setHoverListener(app.of(SPenHoverListener.class));
        View.OnHoverListener adapter = listener(0);
        assertTrue(adapter.onHover(canvas, hover(MotionEvent.ACTION_HOVER_ENTER, 1, 1, 0)));
        // Holding the button across two moves gives one button-down and no button-up; releasing it
        // on the next move gives the up.
        adapter.onHover(canvas, hover(MotionEvent.ACTION_HOVER_MOVE, 1, 1, MotionEvent.BUTTON_SECONDARY));
        adapter.onHover(canvas, hover(MotionEvent.ACTION_HOVER_MOVE, 2, 1, MotionEvent.BUTTON_SECONDARY));
        assertEquals(1, app.count("onHoverButtonDown"));
        assertEquals(0, app.count("onHoverButtonUp"));
        adapter.onHover(canvas, hover(MotionEvent.ACTION_HOVER_MOVE, 3, 1, 0));
        assertEquals(1, app.count("onHoverButtonUp"));

        // The second listener reports a press followed by a release as another button-up, making
        // two in all.
        View.OnHoverListener buttons = listener(1);
        assertTrue(buttons.onHover(canvas, hover(MotionEvent.ACTION_HOVER_MOVE, 1, 1, MotionEvent.BUTTON_SECONDARY)));
        buttons.onHover(canvas, hover(MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        assertEquals(2, app.count("onHoverButtonUp"));
    }

    @Test
    public void iconModeAppliesTheFixedIconOrDrawableAndRestoresItOnExit() throws Exception {
        assertFalse(manager.setHoverIcon(7));
        offerHoverIcons(1);
        // In mode 1, icon 20 is refused and icon 7 accepted; entering shows 7, and exiting puts
        // icon 1 back.
        assertFalse(manager.setHoverIcon(20));
        assertTrue(manager.setHoverIcon(7));
        hoverAt(MotionEvent.ACTION_HOVER_ENTER, 5, 5);
        assertEquals(7, helper.getHoveringIcon());
        hoverAt(MotionEvent.ACTION_HOVER_EXIT, 5, 5);
        assertEquals(1, helper.getHoveringIcon());

        Drawable custom = new ColorDrawable(9);
        // A custom drawable is shown on enter and removed on exit, again leaving icon 1.
        assertTrue(manager.setCustomHoverPointer(custom));
        hoverAt(MotionEvent.ACTION_HOVER_ENTER, 5, 5);
        assertSame(custom, helper.getCustomHoveringIcon());
        hoverAt(MotionEvent.ACTION_HOVER_EXIT, 5, 5);
        assertNull(helper.getCustomHoveringIcon());
        assertEquals(1, helper.getHoveringIcon());
    }

    @Test
    public void strokeModePicksThePointerByTool() throws Exception {
        offerHoverIcons(2);
        // In mode 2, while the canvas is in move state, the model's move drawable is shown.
        state.answers.put("isMoveState", true);
        hoverAt(MotionEvent.ACTION_HOVER_ENTER, 5, 5);
        assertSame(move, helper.getCustomHoveringIcon());

        state.answers.put("isMoveState", false);
        // With the picker active, the created drawable is shown, and the hover colour set just
        // before it is passed as the third argument.
        state.answers.put("isPickerActive", true);
        manager.setHoverColor(0xff123456);
        hoverAt(MotionEvent.ACTION_HOVER_ENTER, 5, 5);
        assertSame(created, helper.getCustomHoveringIcon());
        assertEquals(0xff123456, model.arg("createDrawable", 2));

        state.answers.put("isPickerActive", false);
        // Tools 12 and 14 get text and filling settings, and tools 11 and 10 get stroke settings,
        // each passed as createDrawable's second argument.
        Object[][] tools = {{12, SettingTextInfo.class}, {14, SettingFillingInfo.class},
                {11, SettingStrokeInfo.class}, {10, SettingStrokeInfo.class}};
        for (Object[] expected : tools) {
            tool((Integer) expected[0]);
            hoverAt(MotionEvent.ACTION_HOVER_ENTER, 5, 5);
            assertEquals(expected[1], model.arg("createDrawable", 1).getClass());
        }
        // Tool 13 falls back to the model's default drawable.
        tool(13);
        hoverAt(MotionEvent.ACTION_HOVER_ENTER, 5, 5);
        assertSame(standard, helper.getCustomHoveringIcon());

        tool(10);
        // Sub mode 2 is refused and 1 accepted. The next enter still shows the created drawable;
        // only after an exit and a new enter does icon 19 replace it, with no custom drawable.
        assertFalse(manager.setStrokeSubMode(2));
        assertTrue(manager.setStrokeSubMode(1));
        hoverAt(MotionEvent.ACTION_HOVER_ENTER, 5, 5);
        assertSame(created, helper.getCustomHoveringIcon());
        hoverAt(MotionEvent.ACTION_HOVER_EXIT, 5, 5);
        hoverAt(MotionEvent.ACTION_HOVER_ENTER, 5, 5);
        assertNull(helper.getCustomHoveringIcon());
        assertEquals(19, helper.getHoveringIcon());
    }

    @Test
    public void theSelectToolShowsHandlesByHitTestOnRotatedBoxes() throws Exception {
        offerHoverIcons(2);
        tool(1);
        // With an empty selection, the select tool shows icon 19.
        selection.answers.put("getSelectedObjects", new LinkedList());
        hoverAt(MotionEvent.ACTION_HOVER_ENTER, 5, 5);
        assertEquals(19, helper.getHoveringIcon());

        SObject box = new SObject();
        box.setRect(new RectF(0, 0, 100, 60));
        LinkedList selected = new LinkedList();
        selected.add(box);
        selection.answers.put("getSelectedObjects", selected);
        hoverAt(MotionEvent.ACTION_HOVER_ENTER, 5, 5);
        // Near the top-right corner (95, 5) of the 100 by 60 box, a created drawable is shown with
        // 135 as its second argument, and the view's tolerance is set to 20.
        hoverAt(MotionEvent.ACTION_HOVER_MOVE, 95, 5);
        assertSame(created, helper.getCustomHoveringIcon());
        assertEquals(135f, model.arg("createDrawable", 1));
        assertEquals(20, view.arg("onSetSelectBoxTolerance", 0));
        // At the centre (50, 30), icon 5 is shown and the tolerance drops to 10; far outside, at
        // (300, 300), icon 19 returns.
        hoverAt(MotionEvent.ACTION_HOVER_MOVE, 50, 30);
        assertEquals(5, helper.getHoveringIcon());
        assertEquals(10, view.arg("onSetSelectBoxTolerance", 0));
        hoverAt(MotionEvent.ACTION_HOVER_MOVE, 300, 300);
        assertEquals(19, helper.getHoveringIcon());

        // Turned 90 degrees about its centre (50, 30), the top-left corner lies at (80, -20).
        box.setRotateAngle(90);
        hoverAt(MotionEvent.ACTION_HOVER_ENTER, 5, 5);
        // The rotated box is hit-tested in its turned position: the moved corner gives 135 again,
        // and (50, 0) gives 90.
        hoverAt(MotionEvent.ACTION_HOVER_MOVE, 80, -20);
        assertEquals(135f, model.arg("createDrawable", 1));
        hoverAt(MotionEvent.ACTION_HOVER_MOVE, 50, 0);
        assertEquals(90f, model.arg("createDrawable", 1));
    }

    @Test
    public void scrollStepsShowDirectionIconsUntilTheNextMove() throws Exception {
        offerHoverIcons(2);
        tool(10);
        // Each scroll step shows a direction icon that replaces the last one: left gives 17 and
        // down gives 15.
        manager.hoverScrollListener.onHoverScrollStep(HoverPointerManager.SCROLL_DIRECTION_LEFT);
        assertEquals(17, helper.getHoveringIcon());
        manager.hoverScrollListener.onHoverScrollStep(HoverPointerManager.SCROLL_DIRECTION_DOWN);
        assertEquals(15, helper.getHoveringIcon());
        // After the scroll finishes and the test clears the custom icon, the next hover move puts
        // the created drawable back.
        manager.hoverScrollListener.onHoverScrollFinished();
        helper.removeCustomHoveringIcon(-1);
        hoverAt(MotionEvent.ACTION_HOVER_MOVE, 5, 5);
        assertSame(created, helper.getCustomHoveringIcon());
    }

    @Test
    public void aTinyZoomLeavesTheScrollUnitAlone() {
        // Attaching set the scroll unit to 10 at zoom 1; a zoom of 0.001 is refused, and the unit
        // is not sent again.
        assertEquals(10f, view.arg("onSetCanvasHoverScrollMoveUnit", 0));
        assertFalse(manager.setZoomScale(0.001f));
        assertEquals(1, view.count("onSetCanvasHoverScrollMoveUnit"));
        // At zoom 2 the unit becomes 10 / 2 = 5.
        assertTrue(manager.setZoomScale(2f));
        assertEquals(5f, view.arg("onSetCanvasHoverScrollMoveUnit", 0));
    }
}
