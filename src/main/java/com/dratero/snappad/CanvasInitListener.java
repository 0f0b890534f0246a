/*
 * Configures the pad's S Pen canvas once the SDK reports it ready. It names the canvas and builds
 * its settings panel inside the pad's settings container. It turns off zoom, pan, scroll bars and
 * edge and hover scrolling, so the canvas stays fixed inside the sliding pad, and gives it a
 * transparent background. It then attaches the hover, touch, history, file and stroke-setting
 * listeners, each handed this object so it can reach the PadView.
 */
package com.dratero.snappad;

import android.graphics.Color;

import com.samsung.spensdk.applistener.SCanvasInitializeListener;

class CanvasInitListener implements SCanvasInitializeListener {

	final PadView padView;

	CanvasInitListener(PadView padView) {
		this.padView = padView;
	}

	@Override
	public void onInitialized() {
		this.padView.canvasView.setAppID(this.padView.getContext()
				.getString(R.string.app_name), 2, 2, "1");

		this.padView.canvasView.setTitle(this.padView.getContext().getString(
				R.string.app_name));

		this.padView.canvasView
				.createSettingView(
						this.padView.settingsContainer,
						this.padView
								.getSettingLayoutLocaleResourceMap());

		this.padView.canvasView.setCanvasZoomEnable(false);
		this.padView.canvasView.setCanvasPanEnable(false);
		this.padView.canvasView.setScrollBarVisible(false);
		this.padView.canvasView.setEnableBoundaryTouchScroll(false);
		this.padView.canvasView.setEnableHoverScroll(false);

		this.padView.canvasView.setBGColor(Color.TRANSPARENT);
		this.padView.canvasView.setCanvasSupportPenOnly(false);
		// Whether a finger can draw is read from the service's blockHandTouching flag once, at
		// this point.
		this.padView.canvasView
				.setFingerControlPenDrawing(this.padView.service.blockHandTouching);
		this.padView.canvasView.setSCanvasHoverPointerStyle(1);

		this.padView.canvasView.setSPenHoverListener(new SpenHoverHandler(this));
		this.padView.canvasView.setSPenTouchListener(new SpenTouchHandler(this));
		this.padView.canvasView
				.setHistoryUpdateListener(new HistoryChangeListener(this));
		this.padView.canvasView
				.setFileProcessListener(new FileLoadListener(this));
		this.padView.canvasView
				.setSettingStrokeChangeListener(new StrokeSettingListener(this));
	}

}
