/*
 * Passes canvas UI requests to a CanvasViewEngine: color picker offset, text box default size,
 * file-load readiness, hiding the IME and closing. It also toggles whether the host window accepts
 * touches. The constructor keeps only the context and initialize keeps only the engine, so
 * initialize must run before any engine-backed method.
 */
package com.samsung.spen.hover;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.samsung.spen.canvas.CanvasStateProvider;
import com.samsung.spen.internal.common.CanvasModel;
import com.samsung.spen.internal.engine.CanvasViewEngine;
import com.samsung.spen.internal.object.SelectedObjectProvider;
import com.samsung.spen.lib.input.core.SPenDetachmentReceiver;

public class UIManager implements CanvasView {

    private Context context = null;

    private CanvasViewEngine canvasViewEngine = null;

    SPenDetachmentReceiver detachmentReceiver = null;

    public UIManager(Context ctx, int canvasWidth, int canvasHeight, ViewGroup canvasParentView) {
        this.context = ctx;
    }

    @Override
    public void initialize(CanvasStateProvider controller, SelectedObjectProvider objectProvider, CanvasModel model, CanvasViewEngine engine, CanvasUpdater canvasUpdater) {
        this.canvasViewEngine = engine;
    }

    @Override
    public void setWindowTouchable(boolean enable) {
        // A null context does nothing. A context that is not an Activity only logs an error, since
        // only an Activity here gives access to the window to change.
        if (this.context != null) {
            if (this.context instanceof Activity) {
                Window window = ((Activity) this.context).getWindow();
                if (window != null) {
                    // Disabling adds FLAG_NOT_TOUCHABLE so the window receives no touch events,
                    // and enabling clears it; a null window leaves the flags untouched.
                    if (!enable) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    } else {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    }
                }
            } else {
                Log.e("UIManager", "Context is not a Activity!!!");
            }
        }
    }

    @Override
    public boolean adjustColorPickerOffset(int offsetX, int offsetY) {
        return this.canvasViewEngine.onColorPickerViewOffset(offsetX, offsetY);
    }

    @Override
    public void setTextBoxDefaultSize(int width, int height) {
        this.canvasViewEngine.onSetTextBoxDefaultSize(width, height);
    }

    @Override
    public void notifyFileLoadReady() {
        this.canvasViewEngine.onReadyToFileLoad();
    }

    @Override
    public void hideIme() {
        this.canvasViewEngine.onHideIME();
    }

    @Override
    public void closeCanvasView() {
        this.canvasViewEngine.onCloseCanvasView();
    }
}
