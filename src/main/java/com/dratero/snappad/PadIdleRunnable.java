/*
 * Saves the pad's canvas bitmap when run, but only if the service is alive, the pad is closed
 * (offset 0 or less), the canvas is ready and saving is enabled.
 */
package com.dratero.snappad;

class PadIdleRunnable implements Runnable {

	final PadView padView;

	PadIdleRunnable(PadView padView) {
		this.padView = padView;
	}

	@Override
	public void run() {
		if (!this.padView.service.destroyed && this.padView.offset <= 0
				&& this.padView.canvasReady && this.padView.saveEnabled) {
			this.padView.saveCanvasBitmap();
		}
	}

}
