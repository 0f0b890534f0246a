/*
 * Tests two hover helpers under Robolectric with recorded engine proxies. CanvasTouchManager
 * registers its own touch listener on the engine view and returns null for a null point without
 * asking the engine. UIManager sets and clears FLAG_NOT_TOUCHABLE on an Activity's window, and for
 * a plain application Context it only writes a log line under the tag UIManager.
 */
package com.samsung.spen.hover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.samsung.spen.Recorder;
import com.samsung.spen.internal.engine.CanvasViewEngine;
import com.samsung.spen.internal.engine.SCanvasView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TouchAndWindowTest {
    @Test
    public void canvasTouchManagerRegistersAListenerAndKeepsANullPointFromTheEngine() {
        Recorder engine = new Recorder();
        CanvasTouchManager manager = new CanvasTouchManager(RuntimeEnvironment.getApplication());
        // Only the fifth argument, the SCanvasView2 proxy, is given; the rest are null, which is
        // enough to make the manager register its listener.
        manager.initialize(null, null, null, null, engine.of(SCanvasView2.class), null, null);
        View.OnTouchListener internal = (View.OnTouchListener) engine.arg("onSetOnTouchListener", 0);
        // The registered listener must return false, and must not throw, when both the view and
        // the event are null.
        assertFalse(internal.onTouch(null, null));

        // A null point gives null straight away; the engine's conversion method is never called.
        assertNull(manager.convertAbsoluteTouchPosition(null));
        assertFalse(engine.calls.contains("onGetAbsoluteTouchPosition"));
    }

    @Test
    public void uiManagerMakesAnActivitysWindowUntouchableAndOnlyLogsElsewhere() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder engine = new Recorder();
        // A real Activity built and set up by Robolectric supplies the window whose layout flags
        // are checked below.
        UIManager manager = new UIManager(activity, 10, 10, null);
        manager.initialize(null, null, null, engine.of(CanvasViewEngine.class), null);
        // Each setWindowTouchable call must update the window attributes at once, so reading the
        // flags straight afterwards sees the bit set and then cleared.
        manager.setWindowTouchable(false);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        manager.setWindowTouchable(true);
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // This manager is built on the Application and never initialized. The call must neither
        // throw nor touch a window; it only logs the message asserted below.
        new UIManager(RuntimeEnvironment.getApplication(), 10, 10, null).setWindowTouchable(false);
        assertEquals("Context is not a Activity!!!", ShadowLog.getLogsForTag("UIManager").get(0).msg);
    }
}
