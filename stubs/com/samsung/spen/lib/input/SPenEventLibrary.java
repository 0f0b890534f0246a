// Stand-in for the pen event library of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.lib.input;

import android.content.Context;
import android.os.Build;

public class SPenEventLibrary {
    /** The system feature a device declares when it can show hover icons. */
    public static final String HOVER_ICON_FEATURE = "com.samsung.feature.hovering_ui";

    public static boolean isHoverListenerSupport() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean isHoverIconSupport(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(HOVER_ICON_FEATURE);
    }
}
