/*
 * Drives MainService through touch sequences on its overlay views and checks the window layout
 * params that come out of them. frames advances only the looper clock, which runs animations and
 * delayed posts, while holdPastATap spends real time for the nanoTime-based tap check. Between
 * them the tests cover the first start, dragging and snapping, flings, the size bars, rotation,
 * live preference changes and shutdown.
 */
package com.dratero.snappad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    private MainService service;

    @Before
    public void start() {
        // The service stops itself when general_on is false, as
        // liveSettingsChangeTheRunningService shows, so each test switches it on first.
        prefs.edit().putBoolean("general_on", true).commit();
    }

    private MainService startService() {
        service = Host.startService(new Intent(app, MainService.class));
        return service;
    }

    private List<View> windows() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Lists every view the service has added to the window manager, so a test can check which
        // overlays are attached.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private void frames(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Drags from one x to another, holds still, releases and lets the pad come to rest. */
    private void drag(View view, float from, float to) {
        Touch touch = new Touch(view);
        touch.down(from);
        // The first move comes 100 ms after the down, and the looper then runs 400 ms so the pad
        // follows.
        touch.move(to, 100);
        frames(400);
        holdPastATap();
        // A second move to the same x at 400 ms means the finger covered no distance over its last
        // 300 ms, so the release adds no fling and the pad rests where the finger stopped.
        touch.move(to, 400);
        touch.up(to, 400);
        frames(3000);
    }

    /** The service tells a tap from a drag by System.nanoTime, which Robolectric's clock leaves alone. */
    private static void holdPastATap() {
        try {
            // Real time passes between down and up, so the gesture's nanoTime span is too long to
            // count as a tap.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private int color(View view) {
        // The view's background must be a ColorDrawable, or the cast throws.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void startShowsTheNotificationTheStripAndTheClosedPad() {
        // The activity is up before the service starts, so the strip shows its visible tint until
        // the activity is paused.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        startService();

        // The foreground notification has id 1 and opens MainActivity when touched.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        Notification note = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), shadowOf(note).getContentTitle().toString());
        assertEquals(app.getString(R.string.notification_text), shadowOf(note).getContentText().toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

        assertTrue(windows().contains(service.touchView));
        assertTrue(windows().contains(service.padView));
        WindowManager.LayoutParams strip = (WindowManager.LayoutParams) service.touchView.getLayoutParams();
        assertEquals(service.snapThreshold, strip.width);
        assertEquals(service.handleHeight, strip.height);
        assertEquals(Gravity.TOP | Gravity.LEFT, strip.gravity);
        assertEquals(service.verticalOffset, strip.verticalMargin, 0);
        assertEquals(0xaaff8b00, color(service.touchView));
        WindowManager.LayoutParams pad = (WindowManager.LayoutParams) service.padView.getLayoutParams();
        // The pad starts closed, at width 0, on the left.
        assertEquals(0, pad.width);
        assertEquals(Gravity.LEFT, pad.gravity);

        screen.pause();
        // Pausing the activity makes the strip transparent.
        assertEquals(Color.TRANSPARENT, color(service.touchView));
    }

    @Test
    public void dragFollowsTheFingerSnapsOpenAndADoubleTapCloses() {
        startService();
        Touch strip = new Touch(service.touchView);
        strip.down(0);
        strip.move(100, 100);
        frames(300);
        // The inner width runs 16 px ahead of the finger's x: 100 gives 116 and, below, 150 gives
        // 166.
        assertEquals(116, service.innerLayoutParams.width);
        strip.move(150, 400);
        assertEquals(166, service.targetPosition);
        // targetPosition changes on the move itself, while the width only catches up after looper
        // frames have run.
        assertEquals(116, service.innerLayoutParams.width);
        frames(300);
        assertEquals(166, service.innerLayoutParams.width);
        assertEquals(166, service.padView.getWidth());
        // The pen and eraser button stays hidden while the pad is only partly open.
        assertEquals(View.GONE, service.padView.findViewById(R.id.pen_and_eraser_button).getVisibility());

        strip.move(service.screenWidth - 20, 800);
        frames(400);
        holdPastATap();
        strip.move(service.screenWidth - 20, 1200);
        strip.up(service.screenWidth - 20, 1200);
        frames(3000);
        // Releasing near the right edge snaps fully open: the inner window is the screen width
        // plus barMargin, and the pad itself is exactly the screen width.
        assertEquals(service.screenWidth + service.padView.barMargin, service.innerLayoutParams.width);
        assertEquals(service.screenWidth, service.padLayoutParams.width);
        assertEquals(View.VISIBLE, service.padView.findViewById(R.id.pen_and_eraser_button).getVisibility());

        // Two quick taps on the strip count as a double tap, which closes the pad.
        strip.down(0);
        strip.up(0, 0);
        strip.down(0);
        strip.up(0, 0);
        frames(3000);
        assertEquals(0, service.innerLayoutParams.width);
        assertEquals(View.GONE, service.padView.findViewById(R.id.pen_and_eraser_button).getVisibility());
    }

    @Test
    public void releaseAddsTheFlingAndClosesNearTheStart() {
        startService();
        Touch strip = new Touch(service.touchView);
        strip.down(0);
        // x rises by 10 every 20 ms (at time 2x), so the finger moves at 500 px/s up to the
        // release.
        for (int x = 10; x <= 100; x += 10) {
            strip.move(x, x * 2);
        }
        frames(400);
        holdPastATap();
        strip.up(100, 200);
        frames(3000);
        // 500 px/s adds 500 * 500 / 2 / 5000 = 25 px to the finger's 116.
        assertEquals(141, service.innerLayoutParams.width);

        drag(service.touchView, 0, 20);
        // Released at 20 the width would be 36, close enough to the start that the pad closes to
        // 0.
        assertEquals(0, service.innerLayoutParams.width);
    }

    @Test
    public void sizeBarsMoveTheOpenEdgeAndTheLittleBarShowsAtMinStep() {
        // The shadow bar is visible only with this preference, and the loop below drags it as
        // well.
        prefs.edit().putBoolean("size_control_bar_show_shadow", true).commit();
        startService();
        drag(service.touchView, 0, 200);
        int open = service.innerLayoutParams.width;

        for (int id : new int[] {R.id.size_control_bar, R.id.size_control_bar_shadow}) {
            // Each bar drag pulls the open edge back by exactly the finger's 50 px, because drag
            // ends with a still finger and adds no fling.
            drag(service.padView.findViewById(id), open, open - 50);
            assertEquals(open - 50, service.innerLayoutParams.width);
            open -= 50;
        }

        View littleBar = service.padView.findViewById(R.id.little_size_control_bar);
        // Sets the target to minStep by hand; snapRunnable is posted again once the first run has
        // settled, and 100 ms later the pad reports offset minStep with the little bar shown.
        service.targetPosition = service.minStep;
        service.handler.post(service.snapRunnable);
        frames(3000);
        service.handler.post(service.snapRunnable);
        frames(100);
        assertEquals(service.minStep, service.padView.offset);
        assertEquals(View.VISIBLE, littleBar.getVisibility());

        Touch little = new Touch(littleBar);
        little.down(5);
        little.move(15, 100);
        frames(3000);
        // Dragging the little bar from 5 to 15 sets the width from the base minStep - barMargin +
        // screenWidth, minus 5 for the down point and plus 10 for the move, and hides the little
        // bar.
        assertEquals(service.minStep - service.padView.barMargin + service.screenWidth - 5 + 10,
                service.innerLayoutParams.width);
        assertEquals(View.GONE, littleBar.getVisibility());
    }

    @Test
    public void rotationKeepsThePadsShareOfTheWidth() {
        startService();
        drag(service.touchView, 0, 144);
        // A drag ending at 144 opens to 160, which must be half the portrait width, since after
        // rotation it becomes half of displayLong.
        assertEquals(160, service.innerLayoutParams.width);
        int height = service.screenHeight;

        RuntimeEnvironment.setQualifiers("+land");
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        Host.idle();
        assertEquals(service.displayLong, service.screenWidth);
        assertEquals(service.displayLong / 2, service.innerLayoutParams.width);
        assertEquals((int) (service.screenHeight * 0.3f), service.handleHeight);
        // The handle is 30 percent of the screen height, so it becomes shorter in landscape.
        assertTrue(service.handleHeight < (int) (height * 0.3f));
    }

    @Test
    public void liveSettingsChangeTheRunningService() {
        startService();
        WindowManager.LayoutParams strip = (WindowManager.LayoutParams) service.touchView.getLayoutParams();
        int threshold = strip.width;
        int height = strip.height;

        // Each assertion follows its commit with no looper idle, so the service applies a
        // preference change inside the change callback. Value "2" moves the strip, the pad and the
        // inner window to the right side.
        prefs.edit().putString("snap_region_position", "2").commit();
        assertEquals(Gravity.TOP | Gravity.RIGHT, strip.gravity);
        assertEquals(Gravity.RIGHT, service.padLayoutParams.gravity);
        assertEquals(Gravity.RIGHT, service.innerLayoutParams.gravity);

        prefs.edit().putString("snap_region_sensitivity", "3").putString("snap_region_size", "3").commit();
        // Raising sensitivity and size both to "3" makes the strip wider and taller than the
        // defaults measured above.
        assertTrue(strip.width > threshold);
        assertTrue(strip.height > height);

        View shadow = service.padView.findViewById(R.id.size_control_bar_shadow);
        assertEquals(View.GONE, shadow.getVisibility());
        prefs.edit().putBoolean("size_control_bar_show_shadow", true).commit();
        assertEquals(View.VISIBLE, shadow.getVisibility());

        prefs.edit().putString("pad_opacity", "50").commit();
        View canvasContainer = service.padView.findViewById(R.id.canvas_container);
        // An opacity of 50 gives alpha 127, from 255 * 50 / 100 = 127.5 cut down to a whole
        // number.
        assertEquals(Color.argb(127, 255, 255, 255), color(canvasContainer));

        View undo = service.padView.findViewById(R.id.undo_button);
        // The undo button is made visible by hand first, so GONE afterwards can only come from the
        // preference.
        undo.setVisibility(View.VISIBLE);
        prefs.edit().putBoolean("pad_show_undo_button", false).commit();
        assertEquals(View.GONE, undo.getVisibility());

        prefs.edit().putBoolean("general_on", false).commit();
        // Robolectric does not run onDestroy after stopSelf, so the test calls it to check that
        // the windows and the foreground notification are taken down.
        assertTrue(shadowOf(service).isStoppedBySelf());
        service.onDestroy();
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void shutdownStopsTheService() {
        startService();
        // The shutdown broadcast destroys and stops the service and leaves no snap animation
        // running.
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        Host.idle();
        assertTrue(service.destroyed);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.animating);
    }
}
