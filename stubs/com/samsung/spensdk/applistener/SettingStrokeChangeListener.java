// Stand-in for an app listener interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spensdk.applistener;

public interface SettingStrokeChangeListener {
    void onStrokeStyleChanged(int strokeStyle);
    void onStrokeWidthChanged(int strokeWidth);
    void onStrokeColorChanged(int strokeColor);
    void onStrokeAlphaChanged(int strokeAlpha);
    void onEraserWidthChanged(int eraserWidth);
    void onClearAll(boolean runFromOption);
    void onBeautifyPenStyleParameterBeautifyStyleIDChanged(int beautifyStyleID);
    void onBeautifyPenStyleParameterCursiveChanged(int cursive);
    void onBeautifyPenStyleParameterDummyChanged(int dummy);
    void onBeautifyPenStyleParameterFillStyleChanged(int fillStyle);
    void onBeautifyPenStyleParameterModulationChanged(int modulation);
    void onBeautifyPenStyleParameterSustenanceChanged(int sustenance);
}
