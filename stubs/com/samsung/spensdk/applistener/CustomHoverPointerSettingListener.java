// Stand-in for an app listener interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spensdk.applistener;

import android.graphics.drawable.Drawable;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;

public interface CustomHoverPointerSettingListener {
    Drawable onHoverPointerDefault(Drawable drawable);
    Drawable onHoverPointerForMove(Drawable drawable);
    Drawable onHoverPointerForFilling(SettingFillingInfo info, Drawable drawable);
    Drawable onHoverPointerForText(SettingTextInfo info, Drawable drawable);
    Drawable onHoverPointerForStroke(SettingStrokeInfo info, Drawable drawable);
    Drawable onHoverPointerForPicker(Drawable drawable);
}
