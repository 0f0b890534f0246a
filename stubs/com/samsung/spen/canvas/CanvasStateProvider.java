// Stand-in for a collaborator interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.canvas;

import android.graphics.Matrix;

public interface CanvasStateProvider {
    int getToolType();
    boolean isMoveState();
    boolean isPickerActive();
    float getZoomScale();
    Matrix getTransformMatrix(boolean withZoomAndPan);
}
