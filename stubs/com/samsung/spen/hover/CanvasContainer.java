// Stand-in for the canvas touch manager interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.hover;

import android.graphics.PointF;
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

public interface CanvasContainer {
    PointF convertAbsoluteTouchPosition(PointF tp);
    void setExternalTouchListener(View.OnTouchListener listener);
    void initialize(CanvasModel model, CanvasView uiManager, ModeController settingCtrl, CanvasStateProvider stateProvider, SCanvasView2 engine, SelectedObjectProvider tEngine, CanvasDrawer canvasManager);
    void setCanvasView(SCanvasView view);
    void setListeners(HistoryUpdateListener historyListnr, SCanvasModeChangedListener modeListner);
    void setPenTouchListener(SPenTouchListener listener);
    void setMultiTouchEnabled(boolean enabled);
    boolean isMultiTouchEnabled();
    boolean isTouchInterceptEnabled();
    boolean setTouchInterceptEnabled(boolean enabled);
}
