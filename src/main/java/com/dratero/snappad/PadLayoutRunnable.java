package com.dratero.snappad;

class PadLayoutRunnable implements Runnable {

	final PadView padView;

	PadLayoutRunnable(PadView padView) {
		this.padView = padView;
	}

	/**
	 * Lets the out-of-memory message be posted as a Runnable.
	 */
	@Override
	public void run() {
		this.padView.showOutOfMemoryError();
	}

}
