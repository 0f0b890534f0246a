// Stand-in for the stroke setting info of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.settings;

public class SettingStrokeInfo {
    private final int color;

    public SettingStrokeInfo(int color) {
        this.color = color;
    }

    public int getStrokeColor() {
        return color;
    }
}
