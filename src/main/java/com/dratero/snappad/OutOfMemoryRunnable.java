/*
 * Holds one PadView fixed at construction and calls its showOutOfMemoryError each time it is run.
 */
package com.dratero.snappad;

class OutOfMemoryRunnable implements Runnable {

	final PadView padView;

	OutOfMemoryRunnable(PadView padView) {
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
