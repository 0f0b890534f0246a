// Stand-in for the canvas UI manager interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.hover;

import com.samsung.spen.canvas.CanvasStateProvider;
import com.samsung.spen.internal.common.CanvasModel;
import com.samsung.spen.internal.engine.CanvasViewEngine;
import com.samsung.spen.internal.object.SelectedObjectProvider;

public interface CanvasView {
    void initialize(CanvasStateProvider controller, SelectedObjectProvider tEngine, CanvasModel model, CanvasViewEngine engine, CanvasUpdater canvasContainer);
    void setWindowTouchable(boolean enable);
    boolean adjustColorPickerOffset(int offsetX, int offsetY);
    void setTextBoxDefaultSize(int width, int height);
    void notifyFileLoadReady();
    void hideIme();
    void closeCanvasView();
}
