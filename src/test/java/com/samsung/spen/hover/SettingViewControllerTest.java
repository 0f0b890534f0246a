/*
 * Tests SettingViewController under Robolectric against recorded proxies for the setting engine
 * and the canvas updater. The @Before step sets the engine answers so that creating, getting and
 * showing a view succeed, then initializes the controller; every test depends on that call having
 * happened first. The tests cover binding the engine's view into a parent, dialog mode and its
 * position, the refusal of view types outside 1 to 4, the rebuild done by saveAndRefresh, and the
 * listener wrappers the controller registers with the engine. JUnit builds a fresh instance per
 * test, so each test gets its own controller and recorders.
 */
package com.samsung.spen.hover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import com.samsung.spen.Recorder;
import com.samsung.spen.internal.engine.SettingViewEngine;
import com.samsung.spensdk.applistener.SettingStrokeChangeListener;
import com.samsung.spensdk.applistener.SettingTextChangeListener;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingViewControllerTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final Recorder engine = new Recorder();
    private final Recorder updater = new Recorder();
    /**
     * The constructor arguments are fixed for every test, and no assertion depends on the string
     * or the flag.
     */
    private final SettingViewController controller = new SettingViewController(context, "key", true);
    private final FrameLayout parent = new FrameLayout(context);
    private final FrameLayout created = new FrameLayout(context);
    /**
     * A raw map, passed as the last argument of every bindViews call, that holds only the resource
     * path entry put in by initialize.
     */
    private final HashMap resources = new HashMap();

    @Before
    public void initialize() {
        // These answers are the defaults for every test: creation succeeds, showing succeeds, and
        // the view handed out is created, so tests can find that same instance in the parent
        // afterwards.
        engine.answers.put("onCreateSettingView", true);
        engine.answers.put("onGetSettingView", created);
        engine.answers.put("onShowSettingView", true);
        resources.put("R.string.sdk_resource_path", "/res");
        // The updater goes first and the engine third, with null in between; the assertions on
        // updater.arg and engine.arg rely on these two proxies being the ones the controller
        // calls.
        controller.initialize(updater.of(CanvasUpdater.class), null, engine.of(SettingViewEngine.class));
    }

    @Test
    public void bindingHasTheEngineCreateTheViewOrPassTheDialogPositions() {
        // With creation refused, bindViews still returns true but adds nothing to the parent, so
        // the child count stays 0.
        engine.answers.put("onCreateSettingView", false);
        assertTrue(controller.bindViews(parent, null, null, new HashMap(), resources));
        assertEquals(0, parent.getChildCount());
        engine.answers.put("onCreateSettingView", true);
        // Once creation succeeds, the view from onGetSettingView becomes the parent's first child,
        // the size option call gets (2, 0) and onSetSettingView is handed the same instance.
        assertTrue(controller.bindViews(parent, null, null, new HashMap(), resources));
        assertSame(created, parent.getChildAt(0));
        assertEquals(Arrays.asList(2, 0), Arrays.asList(engine.lastArgs.get("onSetSettingViewSizeOption")));
        assertSame(created, engine.arg("onSetSettingView", 0));

        FrameLayout dialogParent = new FrameLayout(context);
        // Dialog mode is set before the position, so the position is checked against dialog mode:
        // type 3 is accepted and 5 is refused. The single recorded position call at the end shows
        // that the refused call never reached the engine.
        controller.setDialogMode(true);
        assertTrue(controller.setDialogPosition(3, 10, 20));
        assertFalse(controller.setDialogPosition(5, 10, 20));
        // A new view is returned here so this bind cannot reuse created, which is already a child
        // of parent.
        engine.answers.put("onGetSettingView", new FrameLayout(context));
        controller.bindViews(dialogParent, null, null, new HashMap(), resources);
        // In dialog mode the view is not attached to the given parent; the engine is told the
        // dialog type is true and receives the stored position (3, 10, 20) once.
        assertEquals(0, dialogParent.getChildCount());
        assertEquals(true, engine.arg("onSetSettingViewDialogType", 0));
        assertEquals(Arrays.asList(3, 10, 20),
                Arrays.asList(engine.lastArgs.get("onSetSettingViewDialogTypePosition")));
        assertEquals(1, engine.count("onSetSettingViewDialogTypePosition"));
    }

    @Test
    public void typesOutsideOneToFourAreRefused() {
        // Clearing the recorded calls lets the final emptiness check prove that none of the
        // refused calls below reached the engine.
        engine.calls.clear();
        // Types 0 and 5 fall just outside the range 1 to 4. Show and visibility give false for
        // them, setting a size option fails, and reading a size option gives -1.
        assertFalse(controller.showSettingView(0, true));
        assertFalse(controller.isViewVisible(5));
        assertFalse(controller.setViewSizeOption(5, 1));
        assertEquals(-1, controller.getViewSizeOption(0));
        assertTrue(engine.calls.isEmpty());
        // Type 4, the top of the range, passes the check and returns the engine's show answer,
        // true.
        assertTrue(controller.showSettingView(4, true));
    }

    @Test
    public void saveAndRefreshRebuildsTheViewAndReopensTheVisibleType() {
        // Binding first leaves created as the parent's only child, which the refresh must then
        // replace.
        controller.bindViews(parent, null, null, new HashMap(), resources);
        FrameLayout rebuilt = new FrameLayout(context);
        // After the refresh the engine hands out rebuilt, reports every type visible and reports
        // size option 1. Clearing the calls afterwards limits the checks to what saveAndRefresh
        // does.
        engine.answers.put("onGetSettingView", rebuilt);
        engine.answers.put("onIsSettingViewVisible", true);
        engine.answers.put("onGetSettingViewSizeOption", 1);
        engine.calls.clear();

        // saveAndRefresh must save the current setting, swap created for rebuilt so the parent
        // still has exactly one child, reapply size option 1 to type 1 as (1, 1), and end with a
        // show call for type 1 with true.
        assertTrue(controller.saveAndRefresh());
        assertTrue(engine.calls.contains("onSaveCurrentSetting"));
        assertEquals(1, parent.getChildCount());
        assertSame(rebuilt, parent.getChildAt(0));
        assertEquals(Arrays.asList(1, 1), Arrays.asList(engine.lastArgs.get("onSetSettingViewSizeOption")));
        assertEquals(Arrays.asList(1, true), Arrays.asList(engine.lastArgs.get("onShowSettingView")));
    }

    @Test
    public void listenerWrappersForwardAndTextColourReachesTheUpdater() {
        // This recorder plays the application's listener, so the tests can see which callbacks
        // reach it.
        Recorder app = new Recorder();
        // The controller gives the engine a wrapper rather than the application's listener itself.
        // The test takes that wrapper from the engine's recorded argument and drives it directly.
        controller.setStrokeChangeListener(app.of(SettingStrokeChangeListener.class));
        SettingStrokeChangeListener stroke =
                (SettingStrokeChangeListener) engine.arg("onSetOnSCanvasLayoutPenEraserSettingListener", 0);
        stroke.onStrokeWidthChanged(7);
        stroke.onClearAll(true);
        assertEquals(7, app.arg("onStrokeWidthChanged", 0));
        assertEquals(true, app.arg("onClearAll", 0));

        controller.setTextChangeListener(app.of(SettingTextChangeListener.class));
        SettingTextChangeListener text =
                (SettingTextChangeListener) engine.arg("onSetOnSCanvasLayoutTextSettingListener", 0);
        // A text colour change reaches both the application listener and the updater's
        // setHoverColor, with the same value 0xff00ff00.
        text.onTextColorChanged(0xff00ff00);
        assertEquals(0xff00ff00, app.arg("onTextColorChanged", 0));
        assertEquals(0xff00ff00, updater.arg("setHoverColor", 0));

        // Clearing the listener hands null to the engine and disconnects the old wrapper: calling
        // it with 9 afterwards leaves the application's last recorded width at 7.
        controller.setStrokeChangeListener(null);
        assertEquals(null, engine.arg("onSetOnSCanvasLayoutPenEraserSettingListener", 0));
        stroke.onStrokeWidthChanged(9);
        assertEquals(7, app.arg("onStrokeWidthChanged", 0));
    }
}
