/*
 * Keeps the canvas's collaborators and touch-related listeners in fields, and forwards
 * touch-position conversion and multi-touch control to the SCanvasView2 engine given to
 * initialize. Because touchEngine starts null, initialize must run before
 * convertAbsoluteTouchPosition or the multi-touch methods. The remaining setters only store their
 * arguments in fields.
 */
package com.samsung.spen.hover;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.spen.canvas.CanvasStateProvider;
import com.samsung.spen.internal.common.CanvasModel;
import com.samsung.spen.internal.engine.SCanvasView2;
import com.samsung.spen.internal.object.SelectedObjectProvider;
import com.samsung.spen.view.video.CanvasDrawer;
import com.samsung.spensdk.SCanvasView;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasModeChangedListener;
import com.samsung.spensdk.applistener.SPenTouchListener;

public class CanvasTouchManager implements CanvasContainer {

    CanvasModel canvasModel = null;

    ModeController settingViewControl = null;

    CanvasStateProvider toolStateStore = null;

    /**
     * Set only by initialize; every engine-backed method dereferences it without a null check.
     */
    private SCanvasView2 touchEngine = null;

    SelectedObjectProvider objectProvider = null;

    CanvasDrawer canvasDrawer = null;

    View.OnTouchListener externalTouchListener = null;

    SPenTouchListener penTouchListener = null;

    HistoryUpdateListener historyListener = null;

    SCanvasModeChangedListener modeChangedListener = null;

    float zoomLevel = 0.0f;

    boolean touchInterceptEnabled = false;

    SCanvasView canvasView = null;

    /**
     * Registered on the engine during initialize. It returns false for every event, which under
     * the View.OnTouchListener contract reports the event as not consumed.
     */
    View.OnTouchListener internalTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * The context argument is not kept, and the instance cannot reach the engine until initialize
     * supplies one.
     */
    public CanvasTouchManager(Context context) {
    }

    @Override
    public PointF convertAbsoluteTouchPosition(PointF point) {
        // A null point yields null rather than reaching the engine, so callers must handle a null
        // result.
        if (point == null) {
            return null;
        }
        return this.touchEngine.onGetAbsoluteTouchPosition(point.x, point.y);
    }

    @Override
    public void setExternalTouchListener(View.OnTouchListener listener) {
        this.externalTouchListener = listener;
    }

    @Override
    public void initialize(CanvasModel model, CanvasView uiManager, ModeController settingCtrl, CanvasStateProvider stateProvider, SCanvasView2 engine, SelectedObjectProvider objectProvider, CanvasDrawer canvasDrawer) {
        this.canvasModel = model;
        this.settingViewControl = settingCtrl;
        this.toolStateStore = stateProvider;
        this.touchEngine = engine;
        this.objectProvider = objectProvider;
        this.canvasDrawer = canvasDrawer;
        // Runs after touchEngine is assigned because it dereferences that field; a null engine
        // argument would throw here.
        this.touchEngine.onSetOnTouchListener(this.internalTouchListener);
    }

    @Override
    public void setCanvasView(SCanvasView view) {
        this.canvasView = view;
    }

    @Override
    public void setListeners(HistoryUpdateListener historyListener, SCanvasModeChangedListener modeListener) {
        this.historyListener = historyListener;
        this.modeChangedListener = modeListener;
    }

    @Override
    public void setPenTouchListener(SPenTouchListener listener) {
        this.penTouchListener = listener;
    }

    @Override
    public void setMultiTouchEnabled(boolean enabled) {
        this.touchEngine.onSetEnableMultiTouch(enabled);
    }

    @Override
    public boolean isMultiTouchEnabled() {
        return this.touchEngine.onIsEnableMultiTouch();
    }

    @Override
    public boolean isTouchInterceptEnabled() {
        return this.touchInterceptEnabled;
    }

    @Override
    public boolean setTouchInterceptEnabled(boolean enabled) {
        // Only records the flag and reports success for either value; no engine call is made.
        this.touchInterceptEnabled = enabled;
        return true;
    }
}
