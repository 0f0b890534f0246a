// Stand-in for an app listener interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spensdk.applistener;

public interface SettingTextChangeListener {
    void onTextAlignmentChanged(int alignment);
    void onTextColorChanged(int color);
    void onTextFontChanged(String font);
    void onTextSizeChanged(int size);
    void onTextStyleChanged(int style);
}
