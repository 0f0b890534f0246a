package com.samsung.spen.hover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.PointF;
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
    public void canvasTouchManagerGoesThroughTheEngine() {
        Recorder engine = new Recorder();
        PointF absolute = new PointF(7, 8);
        engine.answers.put("onGetAbsoluteTouchPosition", absolute);
        engine.answers.put("onIsEnableMultiTouch", true);
        CanvasTouchManager manager = new CanvasTouchManager(RuntimeEnvironment.getApplication());
        manager.initialize(null, null, null, null, engine.of(SCanvasView2.class), null, null);
        View.OnTouchListener internal = (View.OnTouchListener) engine.arg("onSetOnTouchListener", 0);
        assertFalse(internal.onTouch(null, null));

        assertNull(manager.convertAbsoluteTouchPosition(null));
        assertFalse(engine.calls.contains("onGetAbsoluteTouchPosition"));
        assertSame(absolute, manager.convertAbsoluteTouchPosition(new PointF(1, 2)));
        assertEquals(1f, engine.arg("onGetAbsoluteTouchPosition", 0));

        manager.setMultiTouchEnabled(true);
        assertEquals(true, engine.arg("onSetEnableMultiTouch", 0));
        assertTrue(manager.isMultiTouchEnabled());
        assertFalse(manager.isTouchInterceptEnabled());
        assertTrue(manager.setTouchInterceptEnabled(true));
        assertTrue(manager.isTouchInterceptEnabled());
    }

    @Test
    public void uiManagerMakesAnActivitysWindowUntouchableAndOnlyLogsElsewhere() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder engine = new Recorder();
        UIManager manager = new UIManager(activity, 10, 10, null);
        manager.initialize(null, null, null, engine.of(CanvasViewEngine.class), null);
        manager.setWindowTouchable(false);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        manager.setWindowTouchable(true);
        flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        new UIManager(RuntimeEnvironment.getApplication(), 10, 10, null).setWindowTouchable(false);
        assertEquals("Context is not a Activity!!!", ShadowLog.getLogsForTag("UIManager").get(0).msg);

        manager.hideIme();
        manager.notifyFileLoadReady();
        manager.adjustColorPickerOffset(3, 4);
        assertTrue(engine.calls.containsAll(java.util.Arrays.asList("onHideIME", "onReadyToFileLoad")));
        assertEquals(4, engine.arg("onColorPickerViewOffset", 1));
    }
}
