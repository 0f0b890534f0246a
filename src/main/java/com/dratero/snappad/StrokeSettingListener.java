/*
 * Listens to the pen SDK's stroke setting changes but acts only on clear-all. When clear-all comes
 * from the option, it calls setEraserMode(false, true) on the pad. Changes to style, width, color,
 * alpha, eraser width and beautify pen parameters are received and ignored.
 */
package com.dratero.snappad;

import com.samsung.spensdk.applistener.SettingStrokeChangeListener;

class StrokeSettingListener implements SettingStrokeChangeListener {
    /**
     * Gives access to the pad view whose mode is changed on clear-all.
     */
    final CanvasInitListener host;

    StrokeSettingListener(CanvasInitListener canvasInitListener) {
        this.host = canvasInitListener;
    }

    @Override
    public void onStrokeStyleChanged(int strokeStyle) {
    }

    @Override
    public void onStrokeWidthChanged(int strokeWidth) {
    }

    @Override
    public void onStrokeColorChanged(int strokeColor) {
    }

    @Override
    public void onStrokeAlphaChanged(int strokeAlpha) {
    }

    @Override
    public void onEraserWidthChanged(int eraserWidth) {
    }

    @Override
    public void onClearAll(boolean runFromOption) {
        // A clear-all with runFromOption false leaves the pen mode unchanged.
        if (runFromOption) {
            this.host.padView.setEraserMode(false, true);
        }
    }

    @Override
    public void onBeautifyPenStyleParameterBeautifyStyleIDChanged(int beautifyPenStyleParameterBeautifyStyleID) {
    }

    @Override
    public void onBeautifyPenStyleParameterCursiveChanged(int beautifyPenStyleParameterCursive) {
    }

    @Override
    public void onBeautifyPenStyleParameterDummyChanged(int beautifyPenStyleParameterDummy) {
    }

    @Override
    public void onBeautifyPenStyleParameterFillStyleChanged(int beautifyPenStyleParameterFillStyle) {
    }

    @Override
    public void onBeautifyPenStyleParameterModulationChanged(int beautifyPenStyleParameterModulation) {
    }

    @Override
    public void onBeautifyPenStyleParameterSustenanceChanged(int beautifyPenStyleParameterSustenance) {
    }
}
