// Stand-in for a collaborator interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.internal.pointer;

import android.graphics.drawable.Drawable;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;

public interface CanvasModel {
    Drawable getDefaultDrawable(boolean hover);
    Drawable getMoveDrawable(boolean hover);
    Drawable createDrawable(boolean hover, SettingFillingInfo info);
    Drawable createDrawable(boolean hover, SettingTextInfo info);
    Drawable createDrawable(boolean hover, SettingStrokeInfo info, float zoomScale);
    Drawable createDrawable(boolean hover, boolean fillMode, int color);
    Drawable createDrawable(boolean hover, float rotateAngle);
}
