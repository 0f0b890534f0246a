/*
 * Tests the pad's drawing tools on a real canvas bitmap: strokes, pen and eraser selection, clear
 * all, undo, block-hand mode, the stylus side button, the settings and close buttons, and
 * tooltips. Every test starts the service and opens the pad to full width first. Events are built
 * by event with a chosen tool type and button state, and taps are dispatched through the pad's
 * root so that normal hit testing picks the target.
 */
package com.dratero.snappad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.samsung.spensdk.SCanvasView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class PadViewTest {
    private static final int FINGER = MotionEvent.TOOL_TYPE_FINGER;
    private static final int STYLUS = MotionEvent.TOOL_TYPE_STYLUS;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    private MainService service;
    private PadView pad;
    private SCanvasView canvas;

    @Before
    public void startAndOpenThePad() {
        prefs.edit().putBoolean("general_on", true).commit();
        service = Host.startService(new Intent(app, MainService.class));
        pad = service.padView;
        canvas = pad.canvasView;
        // Every test starts with the pad fully open at screen width, so the whole toolbar is
        // shown.
        open(service.screenWidth);
    }

    private void open(int width) {
        service.scheduleSnapTo(width);
        frames(3000);
    }

    private void frames(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Builds a one-pointer event at pressure 1 whose down and event times are both the current
     * uptime. The source is the touchscreen for a finger and the stylus for anything else, and
     * buttons sets the button state, which the stylus tests use.
     */
    static MotionEvent event(int action, float x, float y, int tool, int buttons) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = tool;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        coords.pressure = 1;
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, buttons, 1, 1, 0, 0,
                tool == FINGER ? InputDevice.SOURCE_TOUCHSCREEN : InputDevice.SOURCE_STYLUS, 0);
    }

    private void stroke(int tool, int buttons, float y) {
        // The line runs from x 40 to 200 in 20 px steps on one y.
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 40, y, tool, buttons));
        for (int x = 60; x <= 200; x += 20) {
            canvas.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y, tool, buttons));
        }
        // The up always carries no buttons, so a stroke made with the side button held ends as a
        // button release.
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 200, y, tool, 0));
        Host.idle();
    }

    private int alpha(int x, int y) {
        return Color.alpha(canvas.getCanvasBitmap(false).getPixel(x, y));
    }

    private View view(int id) {
        return pad.findViewById(id);
    }

    /** Taps through the pad where the view shows, y from the view's top. */
    private void tap(View view, float y) {
        // A short run of frames first lets layout settle, so the view's position read next is
        // current.
        frames(20);
        int[] place = new int[2];
        view.getLocationInWindow(place);
        float x = place[0] + view.getWidth() / 2f;
        // Coordinates are in the window, so the event sent to the pad's root lands on the view at
        // that position from its top.
        pad.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, place[1] + y, FINGER, 0));
        pad.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, place[1] + y, FINGER, 0));
        Host.idle();
    }

    private void tap(View view) {
        tap(view, view.getHeight() / 2f);
    }

    private void tapPenHalf() {
        // The button is split at eraserHoverY: 10 px above it is the pen half, and 5 px below it
        // is the eraser half.
        tap(view(R.id.pen_and_eraser_button), pad.eraserHoverY - 10);
    }

    private void tapEraserHalf() {
        tap(view(R.id.pen_and_eraser_button), pad.eraserHoverY + 5);
    }

    private int iconRes() {
        // Reports which drawable resource the button's icon was created from, which tells the pen
        // icon from the eraser icon.
        return shadowOf(((ImageView) view(R.id.pen_and_eraser_button)).getDrawable()).getCreatedFromResId();
    }

    private Button button(String text) {
        return find((ViewGroup) pad.settingsContainer, text);
    }

    /**
     * Searches the settings panel depth first and returns the first Button whose text matches, or
     * null when none does.
     */
    private static Button find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
                return (Button) child;
            } else if (child instanceof ViewGroup && find((ViewGroup) child, text) != null) {
                return find((ViewGroup) child, text);
            }
        }
        return null;
    }

    @Test
    public void aPenStrokeDrawsWhereItWent() {
        assertTrue(pad.canvasReady);
        assertEquals(0, alpha(100, 100));
        stroke(FINGER, 0, 100);
        assertTrue(alpha(100, 100) > 0);
        assertTrue(alpha(150, 100) > 0);
        // The line at y 100 leaves y 300 untouched.
        assertEquals(0, alpha(100, 300));
    }

    @Test
    public void penEraserButtonSelectsByHalfAndOpensTheHalfsSettings() {
        tapEraserHalf();
        // Selecting the eraser gives mode 11 and the eraser icon, and leaves block-hand mode off.
        assertEquals(11, canvas.getCanvasMode());
        assertEquals(R.drawable.eraser_selected, iconRes());
        assertFalse(service.blockHandTouching);
        // Tapping the eraser half again while it is selected opens its settings, view 2.
        tapEraserHalf();
        assertTrue(canvas.isSettingViewVisible(2));

        tapPenHalf();
        assertEquals(10, canvas.getCanvasMode());
        assertEquals(R.drawable.pen_selected, iconRes());
        // Switching to the pen closes the eraser's settings.
        assertFalse(canvas.isSettingViewVisible(2));

        open(200);
        // At width 200 the settings do not fit, so tapping the already selected pen half first
        // widens the pad to settingsThreshold and then shows the pen's settings, view 1.
        tapPenHalf();
        frames(3000);
        assertEquals(pad.settingsThreshold, service.innerLayoutParams.width);
        assertTrue(canvas.isSettingViewVisible(1));

        View button = view(R.id.pen_and_eraser_button);
        button.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, pad.eraserHoverY + 5, FINGER, 0));
        // The press lasts past 700 ms on both the looper clock and real time, so it counts as a
        // long press whichever clock the button reads.
        frames(700);
        try {
            Thread.sleep(710);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        assertEquals(View.VISIBLE, pad.tooltipView.getVisibility());
        assertEquals(app.getString(R.string.eraser), pad.tooltipView.getText().toString());
        button.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 5, pad.eraserHoverY + 5, FINGER, 0));
        Host.idle();
        // Releasing a long press on the eraser half only shows the tooltip and keeps the pen
        // selected.
        assertEquals(10, canvas.getCanvasMode());
        assertEquals(R.drawable.pen_selected, iconRes());
    }

    @Test
    public void eraseAndClearAllEmptyTheCanvasAndReturnToPen() {
        stroke(FINGER, 0, 100);
        tapEraserHalf();
        stroke(FINGER, 0, 100);
        // Erasing along the same line clears the pixel the pen had marked.
        assertEquals(0, alpha(100, 100));

        tapPenHalf();
        stroke(FINGER, 0, 300);
        assertTrue(alpha(100, 300) > 0);
        tapEraserHalf();
        tapEraserHalf();
        assertTrue(canvas.isSettingViewVisible(2));
        button(app.getString(R.string.clear_all)).performClick();
        assertEquals(0, alpha(100, 300));
        // Clear all also returns to pen mode with the pen icon.
        assertEquals(10, canvas.getCanvasMode());
        assertEquals(R.drawable.pen_selected, iconRes());
    }

    @Test
    public void undoAppearsAfterAStrokeAndRemovesIt() {
        View undo = view(R.id.undo_button);
        assertEquals(View.GONE, undo.getVisibility());
        stroke(FINGER, 0, 100);
        assertEquals(View.VISIBLE, undo.getVisibility());
        tap(undo);
        assertEquals(0, alpha(100, 100));
        // After undoing the only stroke nothing is left to undo.
        assertFalse(canvas.isUndoable());
    }

    @Test
    public void blockHandModeLetsOnlyTheStylusDraw() {
        View block = view(R.id.block_hand_touching_mode_button);
        // The block button's bottom sits undoOffset above the settings button's top.
        assertEquals(-pad.undoOffset, block.getBottom() - view(R.id.settings_button).getTop());
        tap(block);
        assertTrue(service.blockHandTouching);
        assertTrue(block.isSelected());
        // The mode is kept in the service flag, the button's selected state and the saved
        // preference, and the second tap below turns all three off.
        assertTrue(prefs.getBoolean("general_block_hand_touching_mode", false));

        stroke(FINGER, 0, 100);
        // In this mode a finger stroke leaves no mark, while a stylus stroke on the same line
        // does.
        assertEquals(0, alpha(100, 100));
        stroke(STYLUS, 0, 100);
        assertTrue(alpha(100, 100) > 0);

        tap(block);
        assertFalse(service.blockHandTouching);
        assertFalse(block.isSelected());
        assertFalse(prefs.getBoolean("general_block_hand_touching_mode", true));
    }

    @Test
    public void stylusButtonTogglesPenAndEraserWhileHoveringOrTouching() {
        canvas.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_ENTER, 50, 50, STYLUS, 0));
        canvas.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_MOVE, 50, 50, STYLUS,
                MotionEvent.BUTTON_SECONDARY));
        // Pressing the side button while hovering does nothing by itself.
        assertEquals(10, canvas.getCanvasMode());
        canvas.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_MOVE, 52, 50, STYLUS, 0));
        // Releasing the button on the next hover move switches to the eraser.
        assertEquals(11, canvas.getCanvasMode());
        assertEquals(R.drawable.eraser_selected, iconRes());

        // The same press and release during a stroke switches back to the pen.
        stroke(STYLUS, MotionEvent.BUTTON_SECONDARY, 100);
        assertEquals(10, canvas.getCanvasMode());
        assertEquals(R.drawable.pen_selected, iconRes());
    }

    @Test
    public void settingsButtonClosesThePadAndOpensSettingsAndCloseButtonCloses() {
        tap(view(R.id.settings_button));
        frames(3000);
        assertEquals(0, service.innerLayoutParams.width);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings activity is started from the service, so it needs FLAG_ACTIVITY_NEW_TASK,
        // and starting it also closes the pad.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        open(service.screenWidth);
        view(R.id.close_button).performClick();
        frames(3000);
        assertEquals(0, service.innerLayoutParams.width);
    }

    @Test
    public void hoveringAButtonShowsItsTooltipAndHidesIt() {
        View settings = view(R.id.settings_button);
        settings.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_ENTER, 5, 5, STYLUS, 0));
        frames(650);
        // The tooltip appears between 650 and 750 ms after hover begins and is gone by 1750 ms.
        assertTrue(pad.tooltipView.getVisibility() != View.VISIBLE);
        frames(100);
        assertEquals(View.VISIBLE, pad.tooltipView.getVisibility());
        assertEquals(app.getString(R.string.settings), pad.tooltipView.getText().toString());
        frames(1000);
        assertEquals(View.GONE, pad.tooltipView.getVisibility());
        settings.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_EXIT, 5, 5, STYLUS, 0));

        View penEraser = view(R.id.pen_and_eraser_button);
        penEraser.dispatchGenericMotionEvent(event(MotionEvent.ACTION_HOVER_ENTER, 5, pad.eraserHoverY + 5, STYLUS, 0));
        frames(750);
        // Hovering over the lower half of the pen and eraser button shows the eraser label.
        assertEquals(app.getString(R.string.eraser), pad.tooltipView.getText().toString());
        assertNotNull(pad.tooltipView);
    }
}
