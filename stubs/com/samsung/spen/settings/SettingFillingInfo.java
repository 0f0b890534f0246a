// Stand-in for the filling setting info of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.settings;

public class SettingFillingInfo {
    private final int color;

    public SettingFillingInfo(int color) {
        this.color = color;
    }

    public int getFillingColor() {
        return color;
    }
}
