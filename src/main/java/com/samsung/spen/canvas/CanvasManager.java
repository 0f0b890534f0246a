/*
 * Wraps an SCanvasController behind the CanvasControl interface. Most calls are forwarded
 * unchanged, but the class keeps some state of its own: the current mode, the moving-mode and
 * keep-scale flags, the drawing lock and the predictive-text preference. initialize must run
 * before any forwarding method, because it supplies the controller and collaborators and registers
 * three internal listeners on the controller. Those listeners react to mode, matrix and
 * orientation events by re-applying mode state or updating the zoom scale, then pass the event on
 * to the outer listener the caller has set. setMovingMode and setColorPickerMode each turn the
 * other off.
 */
package com.samsung.spen.canvas;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.samsung.spen.core.controller.SCanvasController;
import com.samsung.spen.hover.CanvasContainer;
import com.samsung.spen.hover.CanvasUpdater;
import com.samsung.spen.hover.CanvasView;
import com.samsung.spen.hover.ModeController;
import com.samsung.spen.internal.object.ObjectSelector;
import com.samsung.spen.view.video.CanvasDrawer;
import com.samsung.spen.settings.SettingFillingInfo;
import com.samsung.spen.settings.SettingStrokeInfo;
import com.samsung.spen.settings.SettingTextInfo;
import com.samsung.spensdk.applistener.ColorPickerColorChangeListener;
import com.samsung.spensdk.applistener.HistoryUpdateListener;
import com.samsung.spensdk.applistener.SCanvasLongPressListener;
import com.samsung.spensdk.applistener.SCanvasMatrixChangeListener;
import com.samsung.spensdk.applistener.SCanvasModeChangedListener;

/**
 * Nearly every method dereferences sCanvas, which stays null until initialize is called.
 */
public class CanvasManager implements CanvasControl {
    private CanvasDrawer canvasDrawer;
	/**
	 * Only this local flag is read and written by the lock getter and setter; it is never passed
	 * to the controller.
	 */
	private boolean drawingLocked = false;
    private SCanvasController sCanvas;
	CanvasUpdater canvasUpdater;
	Context context;
	
	int canvasWidth;
	int canvasHeight;
	/**
	 * Copied from the constructor and pushed to the controller only when applyEnableSettingRestore
	 * is called.
	 */
	boolean enableSettingRestore = true;
	/**
	 * Starts at 10, one of the values setCanvasMode accepts; it is overwritten both by
	 * setCanvasMode and by the controller's onModeChanged callback.
	 */
	int mode = 10;
	
	private boolean movingMode = false;	
	/**
	 * Remembered so that applyMode and setColorPickerMode can leave moving mode without losing the
	 * caller's last keep-scale choice.
	 */
	private boolean movingKeepScale = true;
	/**
	 * Cached so that applyMode can re-send it to the controller whenever mode 12 is applied again.
	 */
	private boolean keyboardPredictiveTextDisabled = true;
    /**
     * Outer listener, possibly null; each internal callback checks it before forwarding.
     */
    SCanvasModeChangedListener modeChangedListener = null;
    /**
     * Registered on the controller in initialize. It updates local state first and then informs
     * the outer listener.
     */
    private SCanvasModeChangedListener internalModeListener = new SCanvasModeChangedListener() {

		@Override
		public void onColorPickerModeEnabled(boolean enabled) {
			// Refreshes the hover color before the outer listener sees the change, so that
			// listener observes an updated canvas.
			updateCanvas();
	
			if (modeChangedListener != null)
				modeChangedListener.onColorPickerModeEnabled(enabled);
		}

		@Override
		public void onModeChanged(int newMode) {
			// Stores the controller-reported mode before notifying modeController, so that
			// applyMode tests the new value.
			mode = newMode;
			modeController.notifyModeChanged();
			
			// Passes true, so the outer listener receives onModeChanged through applyMode instead
			// of from here.
			applyMode(true);
		}

		@Override
		public void onMovingModeEnabled(boolean enabled) {
			updateCanvas();
			if (modeChangedListener != null)
				modeChangedListener.onMovingModeEnabled(enabled);
		}
    	
    };
    
    SCanvasMatrixChangeListener matrixChangeListener = null;
    /**
     * Passes matrix events through to the outer listener; only the finished event does extra work.
     */
    private SCanvasMatrixChangeListener internalMatrixListener = new SCanvasMatrixChangeListener() {

		@Override
		public void onMatrixChanged(Matrix matrix) {
			if (matrixChangeListener != null)
				matrixChangeListener.onMatrixChanged(matrix);
		}

		@Override
		public void onMatrixChangedByScrollbar(Matrix matrix) {
			//this callback is invoked when scroll bar is changed by pan or zoom with scroll bar
			if (matrixChangeListener != null)
				matrixChangeListener.onMatrixChangedByScrollbar(matrix);
		}

		@Override
		public void onMatrixChangeFinished() {
			// Reads the scale back from the controller instead of the matrix, because this
			// callback carries no argument.
			float currentScale = getScale();
			Log.i("CanvasManager", "Matrix Change Finished (onMatrixChangeFinished) as " + currentScale);
			
			// Needs canvasUpdater to be set by initialize, since it is dereferenced without a null
			// check.
			canvasUpdater.setZoomScale(currentScale);
			if (matrixChangeListener != null)
				matrixChangeListener.onMatrixChangeFinished();
		}
    	
    };
    OrientationChangeListener orientationListener = null;
    /**
     * Re-applies the mode for the new orientation, then forwards the orientation to the outer
     * listener.
     */
    private OrientationChangeListener internalOrientationListener = new OrientationChangeListener() {
    	// Constant true, so the informational and error logs below are always written.
    	final boolean DEBUG = true;
    	final String TAG = "CanvasManager:ChangeListener";
    	
		@Override
		public void onChanged(int orientation) {
			if (sCanvas != null) {
				// The orientation is set on modeController and notifyModeChanged runs before
				// applyMode, the same order onModeChanged uses.
				modeController.setOrientation(orientation);
				modeController.notifyModeChanged();
				
				applyMode(true);
				
				if (DEBUG) {
					Log.i(TAG, "Orientation Changed : (" +
							(orientation == Configuration.ORIENTATION_LANDSCAPE ? "LANDSCAPE" : "PORTRAIT") +
							")" + " mode is " + mode);
				}
			} else {
				if (DEBUG)
					Log.e(TAG, "SCanvasManager is not initialized");
				
				// Returning here means the outer orientation listener is not notified while the
				// controller is missing.
				return;
			}
			
			if (orientationListener != null)
				orientationListener.onChanged(orientation);
		}
    	
    };
    
    ModeController modeController;
    private CanvasView canvasView;
    private ObjectSelector objectSelector;
    
    /**
     * Only stores the values; the object is not usable until initialize provides the controller.
     */
    public CanvasManager(Context context, int width, int height, boolean useRestore) {
        this.context = context;
        canvasWidth = width;
        canvasHeight = height;
        enableSettingRestore = useRestore;
    }
    
    // Re-applies the state that depends on the current mode (11: eraser, 12: text input)
    final void applyMode(boolean notifyListener) {
		// Any mode change ends moving mode first, keeping the last keep-scale choice.
		if (isMoving()) {
			setMovingMode(false, movingKeepScale);
		}
		
		// Leaving the color picker on is not allowed in mode 11; setColorPickerMode rejects
		// turning it on there for the same reason.
		if (mode == 11) {
			if (isColorPickerMode())
				setColorPickerMode(false);
		} else if (mode == 12) {
			// Re-sends the cached predictive-text flag, which was defaulted or set by
			// setKeyboardPredictiveTextDisable.
			sCanvas.onSetKeyboardPredictiveTextDisable(keyboardPredictiveTextDisabled);
		}
		
		updateCanvas();
		
		// setCanvasMode passes false, so re-applying an unchanged mode does not produce a
		// mode-changed callback.
		if (notifyListener && modeChangedListener != null) {
			modeChangedListener.onModeChanged(mode);
		}
    }

	@Override
	public boolean undo() {
		return sCanvas.onUndo();
	}

	@Override
	public boolean redo() {
		return sCanvas.onRedo();
	}

	@Override
	public boolean isUndoable() {
		return sCanvas.onIsUndoable();
	}

	@Override
	public boolean isRedoable() {
		return sCanvas.onIsRedoable();
	}

	@Override
	public boolean isDrawing() {
		return sCanvas.onIsDrawing();
	}

	@Override
	public boolean cancelDrawing() {
		return sCanvas.onCancelDrawing();
	}

	@Override
	public boolean isDrawingLocked() {
		// Answered from the local flag only; the controller is not asked.
		return drawingLocked;
	}

	@Override
	public void updateCanvas() {
		// A null check makes this safe to call before initialize, unlike the forwarding methods.
		if (canvasUpdater != null)
			canvasUpdater.refreshHoverColor();
	}

	@Override
	public int getColorPickerColor(float x, float y) {
		return sCanvas.onGetColorPickerColor(x, y);
	}

	@Override
	public Matrix getSCanvasMatrix(boolean withZoomAndPan) {
		return sCanvas.onGetSCanvasMatrix(withZoomAndPan);
	}

	@Override
	public SettingStrokeInfo getSettingStrokeInfo() {
		return sCanvas.onGetSettingStrokeInfo();
	}

	@Override
	public void initialize(CanvasView cv,
			CanvasContainer cc,
			CanvasUpdater cu,
			ModeController mc,
			CanvasDrawer cs,
			ObjectSelector os,
			SCanvasController canvasController) {
		canvasView = cv;
		canvasUpdater = cu;
		sCanvas = canvasController;
		canvasDrawer = cs;
		objectSelector = os;
		modeController = mc;
		
		// Only the internal listeners are given to the controller. The outer listeners live in
		// fields, so they can be set before or after this call.
		sCanvas.onSetSCanvasMatrixChangeListener(internalMatrixListener);
		sCanvas.onSetSCanvasModeChangedListener(internalModeListener);
		sCanvas.onSetSCanvasOrientationChangeListener(internalOrientationListener);
		
	}

	@Override
	public void setDropperToolListener(ColorPickerColorChangeListener listener) {
		sCanvas.onSetOnSCanvasLayoutDropperToolListener(listener);
	}

	@Override
	public void setHistoryListener(HistoryUpdateListener listener) {
		sCanvas.onSetOnSCanvasLayoutHistoryListener(listener);
	}

	@Override
	public void setLongPressListener(SCanvasLongPressListener listener) {
		sCanvas.onSetOnSCanvasLayoutLongPressListener(listener);
	}

	@Override
	public void setMatrixChangeListener(SCanvasMatrixChangeListener listener) {
		// Stored rather than forwarded; internalMatrixListener relays to it.
		matrixChangeListener = listener;
	}

	@Override
	public void setModeChangedListener(SCanvasModeChangedListener listener) {
		// Stored rather than forwarded; internalModeListener and applyMode relay to it.
		modeChangedListener = listener;
	}

	@Override
	public boolean setScale(float scale) {
		return sCanvas.onSetScale(scale);
	}

	@Override
	public boolean zoomAt(float scale, float x, float y, boolean animation) {
		return sCanvas.onZoomSCanvas(scale, x, y, animation);
	}

	@Override
	public boolean panBy(float x, float y, boolean animation) {
		return sCanvas.onPanBySCanvas(x, y, animation);
	}

	@Override
	public boolean zoom(float scale, boolean animation) {
		return sCanvas.onZoomSCanvas(scale, animation);
	}

	@Override
	public boolean setEraserPenSetting(int width) {
		return sCanvas.onSetEraserPenSetting(width);
	}

	@Override
	public boolean setPenSetting(int penName, float penSize, int penColor) {
		return sCanvas.onSetPenSetting(penName, penSize, penColor);
	}

	@Override
	public boolean setTextSetting(int size, float margin, int prevCursorPosition, String fontInfo) {
		return sCanvas.onSetTextSetting(size, margin, prevCursorPosition, fontInfo);
	}

	@Override
	public boolean setSCanvasMatrix(Matrix matrix) {
		return sCanvas.onSetSCanvasMatrix(matrix);
	}

	@Override
	public boolean setFillingInfo(SettingFillingInfo info) {
		return sCanvas.onSetSettingFillingInfo(info);
	}

	@Override
	public boolean setStrokeInfo(SettingStrokeInfo info) {
		return sCanvas.onSetSettingStrokeInfo(info);
	}

	@Override
	public boolean setTextInfo(SettingTextInfo info) {
		return sCanvas.onSetSettingTextInfo(info);
	}

	@Override
	public boolean setMovingMode(boolean movingMode, boolean keepScale) {
		// Enabling turns off the color picker and clears the object selection before the
		// controller is asked.
		if (movingMode) {
			if (isColorPickerMode())
				setColorPickerMode(false);
			
			objectSelector.clearSelection();
		}
		
		// Both fields are updated before the controller result is known.
		this.movingMode = movingMode;
		this.movingKeepScale = keepScale;
		// The internal listener, and through it the outer one, is notified only when the
		// controller reports success; otherwise false is returned.
		if (sCanvas.onSetMovingMode(movingMode)) {
			if (internalModeListener != null)
				internalModeListener.onMovingModeEnabled(movingMode);
		} else
			return false;
		
		return true;
	}

	@Override
	public SettingTextInfo getSettingTextInfo() {
		return sCanvas.onGetSettingTextInfo();
	}

	@Override
	public boolean setMaxZoom(float maxZoom) {
		return sCanvas.onSetSCanvasMaxZoom(maxZoom);
	}

	@Override
	public boolean panTo(float x, float y, boolean burst) {
		return sCanvas.onPanToSCanvas(x, y, burst);
	}

	@Override
	public boolean setCanvasMode(int mode) {
		// only these mode values are accepted
		switch(mode) {
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 1:
			case 2:
				break;
			default:
				return false;
		}

		// Example: with mode 10, setCanvasMode(12) stores 12 and forwards it. A second
		// setCanvasMode(12) takes the else branch and re-applies the mode quietly. On the changed
		// path applyMode is not called here; in this class it runs through onModeChanged of the
		// internal listener.
		if (this.mode != mode) {
			this.mode = mode;
			// The field already holds the new mode when this call fails, and false is returned.
			if (sCanvas.onSetCanvasMode(mode) == false)
				return false;
		} else {
			applyMode(false);
		}
		
		return true;
	}

	@Override
	public boolean setBoundaryTouchScroll(boolean touchScroll) {
		return sCanvas.onSetEnableBoundaryTouchScroll(touchScroll);
	}

	@Override
	public SettingFillingInfo getSettingFillingInfo() {
		return sCanvas.onGetSettingFillingInfo();
	}

	@Override
	public boolean setMinZoom(float minZoom) {
		return sCanvas.onSetSCanvasMinZoom(minZoom);
	}

	@Override
	public boolean setGUIStyle(int guiStyle) {
		return sCanvas.onSetGUIStyle(guiStyle);
	}

	@Override
	public boolean setScrollBarVisible(boolean visible) {
		return sCanvas.onSetScrollBarVisible(visible);
	}

	@Override
	public float getScale() {
		return sCanvas.onGetScale();
	}

	@Override
	public boolean setColorPickerMode(boolean on) {
		if (on) {
			// Only turning the picker on is checked. Turning it off always reaches the controller.
			if (mode == 11) {
				Log.e("CanvasManager", "Unable to set as Color Picker Mode at Eraser");
				return false;
			} else if (isMoving()) {
				// Picker and moving mode exclude each other, so moving mode is dropped with its
				// keep-scale choice kept.
				setMovingMode(false, movingKeepScale);
			}
		}
		
		sCanvas.onSetColorPickerMode(on);
		if (internalModeListener != null)
			internalModeListener.onColorPickerModeEnabled(on);
		// Returns true whenever the controller call is reached; no controller result is checked.
		return true;
	}

	@Override
	public boolean isBoundaryTouchScroll() {
		return sCanvas.onIsEnableBoundaryTouchScroll();
	}

	@Override
	public boolean setMultiSelectionMode(boolean multiSelectionMode) {
		// Short-circuits, so mode 1 is requested only after the controller accepts the
		// multi-selection flag. Both calls must succeed for true.
		if (sCanvas.onSetMultiSelectionMode(multiSelectionMode)
				&& setCanvasMode(1))
			return true;
		else
			return false;
	}

	@Override
	public boolean isMoving() {
		// Reports the local flag last written by setMovingMode, not a controller query.
		return movingMode;
	}

	@Override
	public boolean setCanvasDrawable(boolean drawable) {
		return sCanvas.onSetCanvasDrawable(drawable);
	}

	@Override
	public boolean isMovingKeepScale() {
		return movingKeepScale;
	}

	@Override
	public boolean setStrokeObjectOnly(boolean strokeObjectOnly) {
		return sCanvas.onSupportStrokeObjectOnly(strokeObjectOnly);
	}

	@Override
	public int getMode() {
		return mode;
	}

	@Override
	public void setCanvasZoomEnable(boolean enable) {
		sCanvas.onSetCanvasZoomEnable(enable);
	}

	@Override
	public void setCanvasPanEnable(boolean enable) {
		sCanvas.onSetCanvasPanEnable(enable);
		
	}

	@Override
	public boolean isColorPickerMode() {
		// Queried from the controller each time, unlike isMoving, which uses a local field.
		return sCanvas.onIsColorPickerMode();
	}

	@Override
	public void setCanvasSerializeEnable(boolean enable) {
		sCanvas.onSetCanvasSerializeEnable(enable);
	}

	@Override
	public boolean isMultiSelectionMode() {
		return sCanvas.onIsMultiSelectionMode();
	}

	@Override
	public void setDrawingUpdatable(boolean updatable) {
		sCanvas.onSetDrawingUpdatable(updatable);
	}

	@Override
	public boolean getCanvasDrawable() {
		return sCanvas.onGetCanvasDrawable();
	}

	@Override
	public boolean isStrokeObjectOnly() {
		return sCanvas.onIsSupportStrokeObjectOnly();
	}

	@Override
	public boolean setMultiTouchCancel(boolean multiTouchCancel) {
		return sCanvas.onSetMultiTouchCancel(multiTouchCancel);
	}

	@Override
	public void setTouchEventDispatchMode(boolean touchDispatch) {
		sCanvas.onSetTouchEventDispatchMode(touchDispatch);
	}

	@Override
	public boolean getCanvasZoomEnable() {
		return sCanvas.onGetCanvasZoomEnable();
	}

	@Override
	public void zoomFitToView() {
		sCanvas.onSetZoomFitToViewSize();
	}
	
	@Override
	public void setHistoricalOperationSupport(boolean supported) {
		sCanvas.onSetHistoricalOperationSupport(supported);
	}

	@Override
	public void setTextLongClickSelectOption(boolean selectOption) {
		sCanvas.onSetTextLongClickSelectOption(selectOption);
	}

	@Override
	public boolean getCanvasPanEnable() {
		return sCanvas.onGetCanvasPanEnable();
	}

	@Override
	public void setStrokeLongClickSelectOption(boolean selectOption) {
		sCanvas.onSetStrokeLongClickSelectOption(selectOption);
	}

	@Override
	public boolean getTouchEventDispatchMode() {
		return sCanvas.onGetTouchEventDispatchMode();
	}

	@Override
	public void setRemoveLongPressStroke(boolean remove) {
		sCanvas.onSetRemoveLongPressStroke(remove);
	}

	@Override
	public boolean isHistoricalOperationSupport() {
		return sCanvas.onIsHistoricalOperationSupport();
	}

	@Override
	public void setClearAllByListener(boolean feedbackClear) {
		sCanvas.onSetClearAllByListener(feedbackClear);
	}

	@Override
	public boolean getTextLongClickSelectOption() {
		return sCanvas.onGetTextLongClickSelectOption();
	}

	@Override
	public void setCanvasLayoutCenter(boolean center) {
		sCanvas.onSetCanvasLayoutCenter(center);
	}

	@Override
	public boolean getStrokeLongClickSelectOption() {
		return sCanvas.onGetStrokeLongClickSelectOption();
	}

	@Override
	public RectF getSelectedSObjectRect() {
		return sCanvas.onGetSelectedSObjectRect();
	}

	@Override
	public void setSelectedObjectOnTop(boolean onTop) {
		sCanvas.onSetSelectedObjectOnTop(onTop);
	}

	@Override
	public void setSingleSelectionFixedLayerMode(boolean fixedLayer) {
		sCanvas.onSetSingleSelectionFixedLayerMode(fixedLayer);
	}

	@Override
	public boolean getRemoveLongPressStroke() {
		return sCanvas.onGetRemoveLongPressStroke();
	}

	@Override
	public void applyEnableSettingRestore() {
		// Pushes the value captured by the constructor; getEnableSettingRestore reads the
		// controller's value instead of this field.
		sCanvas.onSetEnableSettingRestore(enableSettingRestore);
	}

	@Override
	public void maintainScaleOnResize(boolean maintain) {
		sCanvas.onMaintainScaleOnResize(maintain);
	}

	@Override
	public void setDrawingLocked(boolean locked) {
		drawingLocked = locked;
	}

	@Override
	public boolean getEnableSettingRestore() {
		return sCanvas.onGetEnableSettingRestore();
	}

	@Override
	public void setEraserCursorVisible(boolean visible) {
		sCanvas.onSetEraserCursorVisible(visible);
	}

	@Override
	public boolean getClearAllByListener() {
		return sCanvas.onGetClearAllByListener();
	}

	@Override
	public void setKeyboardPredictiveTextDisable(boolean disabled) {
		// The controller is updated before the cache, so applyMode later re-sends the same value.
		sCanvas.onSetKeyboardPredictiveTextDisable(disabled);
		keyboardPredictiveTextDisabled = disabled;
	}

	@Override
	public boolean getSingleSelectionFixedLayerMode() {
		return sCanvas.onGetSingleSelectionFixedLayerMode();
	}

	@Override
	public boolean isMaintainScaleOnResize() {
		return sCanvas.onIsMaintainScaleOnResize();
	}

}
