/*
 * Listens to hover events only to track the secondary button through the manager, keeping its own
 * button state, never letting the manager refresh the pointer, and consuming each event.
 */
package com.samsung.spen.hover;

import android.view.MotionEvent;
import android.view.View;

class HoverButtonListener implements View.OnHoverListener {
	public int buttonState;
	/**
	 * Shared manager that receives the button transitions and owns the app's hover listener.
	 */
	final HoverPointerManager owner;

	HoverButtonListener(HoverPointerManager manager) {
		owner = manager;
		buttonState = 0;
	}

	@Override
	public boolean onHover(View currentView, MotionEvent motionEvent) {
		// Passing false for bControlPointer means a button release here fires the app callback but
		// never re-arms or redraws the pointer.
		buttonState = owner.handleHoverButton(currentView, motionEvent,
				buttonState, false);
		return true;
	}
}
