/*
 * Checks the canvas manager's mode rules and how it forwards controller events, using Recorder
 * proxies for its controller, canvas updater, mode controller, object selector and app listeners.
 * Each test calls start() to run initialize. During that call the manager registers its own mode
 * and matrix listeners with the controller. The tests take those listeners back from the recorded
 * arguments and play the controller's reports into the manager.
 */
package com.samsung.spen.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.samsung.spen.Recorder;
import com.samsung.spen.core.controller.SCanvasController;
import com.samsung.spen.hover.CanvasUpdater;
import com.samsung.spen.hover.ModeController;
import com.samsung.spen.internal.object.ObjectSelector;
import com.samsung.spensdk.applistener.SCanvasMatrixChangeListener;
import com.samsung.spensdk.applistener.SCanvasModeChangedListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CanvasManagerTest {
    private final Recorder controller = new Recorder();
    private final Recorder updater = new Recorder();
    private final Recorder modes = new Recorder();
    private final Recorder selector = new Recorder();
    private final Recorder app = new Recorder();
    private final CanvasManager manager = new CanvasManager(RuntimeEnvironment.getApplication(), 100, 100, true);

    @Before
    public void initialize() {
        // The app listeners are set before initialize and share one recorder, so its counts cover
        // both mode and matrix callbacks.
        manager.setModeChangedListener(app.of(SCanvasModeChangedListener.class));
        manager.setMatrixChangeListener(app.of(SCanvasMatrixChangeListener.class));
        // Without these answers the proxy would return false for the two controller setters.
        controller.answers.put("onSetMovingMode", true);
        controller.answers.put("onSetCanvasMode", true);
    }

    private void start() {
        // Null fills the collaborators that these tests do not use.
        manager.initialize(null, null, updater.of(CanvasUpdater.class), modes.of(ModeController.class),
                null, selector.of(ObjectSelector.class), controller.of(SCanvasController.class));
    }

    /**
     * Returns the mode listener the manager gave the controller, so the test can simulate the
     * controller reporting a change.
     */
    private SCanvasModeChangedListener modeListener() {
        return (SCanvasModeChangedListener) controller.arg("onSetSCanvasModeChangedListener", 0);
    }

    @Test
    public void onlyKnownModesAreAcceptedAndAReportedChangeIsReapplied() {
        start();
        // Modes outside 1, 2 and 10 to 14 are refused and leave the mode at its starting value of
        // 10.
        for (int mode : new int[] {0, 3, 9, 15}) {
            assertFalse(manager.setCanvasMode(mode));
        }
        assertEquals(10, manager.getMode());
        for (int mode : new int[] {1, 2, 10, 11, 12, 13, 14}) {
            assertTrue(manager.setCanvasMode(mode));
            assertEquals(mode, manager.getMode());
        }
        // Setting a mode directly does not notify the app; only a change reported by the
        // controller does.
        assertEquals(0, app.count("onModeChanged"));

        // While the controller reports the colour picker as on, a reported change to 11 notifies
        // the mode controller once, switches the picker off and passes 11 on to the app.
        controller.answers.put("onIsColorPickerMode", true);
        modeListener().onModeChanged(11);
        assertEquals(1, modes.count("notifyModeChanged"));
        assertEquals(false, controller.arg("onSetColorPickerMode", 0));
        assertEquals(11, app.arg("onModeChanged", 0));

        // A stored predictive-text setting of false is sent to the controller again when mode 12
        // is reported.
        manager.setKeyboardPredictiveTextDisable(false);
        controller.calls.clear();
        modeListener().onModeChanged(12);
        assertEquals(false, controller.arg("onSetKeyboardPredictiveTextDisable", 0));
        assertEquals(12, app.arg("onModeChanged", 0));
    }

    @Test
    public void movingModeAndColorPickerExcludeEachOther() {
        start();
        // Moving mode and the colour picker exclude each other. Enabling moving while the picker
        // is on turns the picker off, clears the selection once and tells the app that moving is
        // on.
        assertTrue(manager.setColorPickerMode(true));
        controller.answers.put("onIsColorPickerMode", true);
        assertTrue(manager.setMovingMode(true, false));
        assertEquals(false, controller.arg("onSetColorPickerMode", 0));
        assertEquals(1, selector.count("clearSelection"));
        assertTrue(manager.isMoving());
        assertEquals(true, app.arg("onMovingModeEnabled", 0));

        controller.answers.put("onIsColorPickerMode", false);
        // Enabling the picker again ends moving, including its keep-scale variant.
        assertTrue(manager.setColorPickerMode(true));
        assertFalse(manager.isMoving());
        assertFalse(manager.isMovingKeepScale());

        manager.setCanvasMode(11);
        // Calls are cleared so the check below covers only this attempt: in mode 11 the picker
        // request is refused before it reaches the controller.
        controller.calls.clear();
        assertFalse(manager.setColorPickerMode(true));
        assertFalse(controller.calls.contains("onSetColorPickerMode"));
    }

    @Test
    public void aFinishedMatrixChangePushesTheScale() {
        start();
        // On a finished matrix change the manager reads the controller's scale, here 1.5, pushes
        // it to the updater and notifies the app once.
        controller.answers.put("onGetScale", 1.5f);
        ((SCanvasMatrixChangeListener) controller.arg("onSetSCanvasMatrixChangeListener", 0)).onMatrixChangeFinished();
        assertEquals(1.5f, updater.arg("setZoomScale", 0));
        assertEquals(1, app.count("onMatrixChangeFinished"));
    }

    @Test
    public void anOrientationChangeBeforeInitializeIsDropped() {
        // The internal listener is a private field read by reflection, so a change can be
        // delivered before initialize has run.
        OrientationChangeListener listener = ReflectionHelpers.getField(manager, "internalOrientationListener");
        Recorder orientations = new Recorder();
        manager.orientationListener = orientations.of(OrientationChangeListener.class);
        // Before initialize, the change reaches neither the app's orientation listener nor the
        // mode controller.
        listener.onChanged(Configuration.ORIENTATION_LANDSCAPE);
        assertTrue(orientations.calls.isEmpty());
        assertTrue(modes.calls.isEmpty());

        start();
        // After initialize, the change sets the orientation on the mode controller, re-notifies
        // the current mode 10 to the mode controller and the app, and is forwarded to the app's
        // orientation listener.
        listener.onChanged(Configuration.ORIENTATION_LANDSCAPE);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, modes.arg("setOrientation", 0));
        assertEquals(1, modes.count("notifyModeChanged"));
        assertEquals(10, app.arg("onModeChanged", 0));
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, orientations.arg("onChanged", 0));
    }
}
