// Stand-in for a collaborator interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.internal.engine;

import android.graphics.PointF;
import android.view.View;

public interface SCanvasView2 {
    PointF onGetAbsoluteTouchPosition(float x, float y);
    void onSetOnTouchListener(View.OnTouchListener listener);
    void onSetEnableMultiTouch(boolean enable);
    boolean onIsEnableMultiTouch();
}
