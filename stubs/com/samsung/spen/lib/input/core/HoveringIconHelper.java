// Stand-in for the hover icon helper of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.lib.input.core;

import android.graphics.drawable.Drawable;
import java.lang.reflect.InvocationTargetException;

/**
 * Keeps the hover icon or custom drawable last set; a device shows whichever is current.
 */
public class HoveringIconHelper {
    private static final HoveringIconHelper INSTANCE = new HoveringIconHelper();

    private int hoveringIcon = 1;
    private Drawable customIcon;
    private int customIconId = -1;
    private int lastCustomIconId;

    public static HoveringIconHelper getInstance() {
        return INSTANCE;
    }

    public void setHoveringIcon(int icon) throws ClassNotFoundException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        hoveringIcon = icon;
        customIcon = null;
    }

    public int setCustomHoveringIcon(int type, Drawable drawable) throws ClassNotFoundException,
            NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        if (drawable == null) {
            throw new IllegalArgumentException("drawable is null");
        }
        customIcon = drawable;
        customIconId = ++lastCustomIconId;
        return customIconId;
    }

    public void removeCustomHoveringIcon(int id) throws ClassNotFoundException, NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {
        if (id == -1 || id == customIconId) {
            customIcon = null;
            customIconId = -1;
        }
    }

    public int getHoveringIcon() {
        return hoveringIcon;
    }

    public Drawable getCustomHoveringIcon() {
        return customIcon;
    }
}
