// Stand-in for a collaborator interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.internal.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import com.samsung.spen.hover.HoverScrollListener;
import com.samsung.spen.settings.SettingStrokeInfo;

public interface SCanvasView2 {
    Drawable onGetHoverPointerBitmap(SettingStrokeInfo info, int width, int height);
    void onSetOnHoverListener(View.OnHoverListener listener);
    void onSetOnHoverListener(View.OnHoverListener listener, View.OnHoverListener buttonListener);
    boolean onIsEnableHoverScroll();
    boolean onSetEnableHoverScroll(boolean enable);
    boolean onSetCanvasHoverScrollMoveUnit(float unit);
    void onSetCanvasHoverScrollEndWidth(int width);
    void onSetOnSCanvasLayoutHoverScrollListener(HoverScrollListener listener);
    boolean onSetSelectBoxTolerance(int tolerance);
}
