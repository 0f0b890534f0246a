/*
 * Main hover listener installed on the canvas view: it lets the manager update the pointer when
 * enabled, tracks the secondary button with pointer control on, then forwards the event to the
 * app's hover listener or to the view.
 */
package com.samsung.spen.hover;

import android.view.MotionEvent;
import android.view.View;

class HoverListenerAdapter implements View.OnHoverListener {
	private final boolean scrollEnabled;
	public int buttonState;
	final HoverPointerManager owner;

	HoverListenerAdapter(HoverPointerManager manager, boolean enableScroll) {
		owner = manager;
		// applyHoverListeners passes whether hover icons are supported, so without icon support
		// only button tracking and forwarding run.
		scrollEnabled = enableScroll;
		buttonState = 0;
	}

	@Override
	public boolean onHover(View currentView, MotionEvent motionEvent) {
		if (scrollEnabled == true) {
			owner.handleHoverEvent(motionEvent);
		}
		buttonState = owner.handleHoverButton(currentView, motionEvent,
				buttonState, true);
		// The result comes from the app listener when one is registered, otherwise from the view's
		// own hover handling.
		return owner.hoverListener != null ? owner.hoverListener.onHover(
				currentView, motionEvent) : currentView.onHoverEvent(motionEvent);
	}
}
