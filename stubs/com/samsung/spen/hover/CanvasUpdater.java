// Stand-in for the hover pointer interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.hover;

import android.graphics.drawable.Drawable;
import com.samsung.spen.canvas.CanvasStateProvider;
import com.samsung.spen.internal.object.SelectedObjectProvider;
import com.samsung.spen.internal.pointer.CanvasModel;
import com.samsung.spen.internal.view.SCanvasView2;
import com.samsung.spensdk.applistener.CustomHoverPointerSettingListener;
import com.samsung.spensdk.applistener.SPenHoverListener;

public interface CanvasUpdater {
    boolean setZoomScale(float tNewZoom);
    void refreshHoverColor();
    boolean setStrokeSubMode(int tSubModeId);
    boolean setCustomHoverPointer(Drawable customPointer);
    boolean setHoverIcon(int hoverIcon);
    void setHoverColor(int color);
    void setHoverColorEnabled(int color);
    boolean isHoverScrollEnabled();
    boolean setHoverScrollEnabled(boolean tNewUnit);
    void setHoverPointer(SPenHoverListener hoverListener, int hoverMode, int hoverIcon, Drawable customDrawable, CustomHoverPointerSettingListener customListener);
    void setHoverMode(int hoverMode);
    void attach(CanvasModel drawableFactory, ModeController settingInfo, CanvasStateProvider canvasState, SCanvasView2 canvasView, SelectedObjectProvider selectedObjectProvider);
    void setCustomPointerListener( CustomHoverPointerSettingListener pointerListener);
    void setHoverListener(SPenHoverListener tHoverListener);
    void setPointerPending(boolean set);
}
