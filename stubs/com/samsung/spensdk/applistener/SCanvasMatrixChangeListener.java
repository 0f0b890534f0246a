// Stand-in for an app listener interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spensdk.applistener;

import android.graphics.Matrix;

public interface SCanvasMatrixChangeListener {
    void onMatrixChanged(Matrix matrix);
    void onMatrixChangedByScrollbar(Matrix matrix);
    void onMatrixChangeFinished();
}
