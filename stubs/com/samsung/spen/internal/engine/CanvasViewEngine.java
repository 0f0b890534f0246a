// Stand-in for a collaborator interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.internal.engine;

public interface CanvasViewEngine {
    boolean onColorPickerViewOffset(int offsetX, int offsetY);
    void onSetTextBoxDefaultSize(int width, int height);
    void onReadyToFileLoad();
    void onHideIME();
    void onCloseCanvasView();
}
