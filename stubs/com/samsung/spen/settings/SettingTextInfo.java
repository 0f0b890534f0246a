// Stand-in for the text setting info of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.settings;

public class SettingTextInfo {
    private final int color;

    public SettingTextInfo(int color) {
        this.color = color;
    }

    public int getTextColor() {
        return color;
    }
}
