/*
 * Relays hover-scroll callbacks from the canvas view to its manager: each step or finish sets the
 * manager's scrolling flag, re-arms its pending pointer flag and asks it for a directional pointer
 * or a deferred refresh.
 */
package com.samsung.spen.hover;

import android.util.Log;

class ScrollStateListener implements HoverScrollListener {
	final HoverPointerManager owner;

	ScrollStateListener(HoverPointerManager manager) {
		owner = manager;
	}

	/**
	 * The scrolling flag is set first so handleHoverEvent sees it; every caller here passes true
	 * for apply.
	 */
	void applyScrollState(boolean scrollState, int directionFlag, boolean apply) {
		Log.w("HoverPointerManager", "Hover Scrolling... " + scrollState);
		owner.hoverScrolling = scrollState;
		owner.updatePendingFlag(true);
		owner.applyScrollPointer(scrollState, directionFlag, apply);
	}

	@Override
	public void onHoverScrollFinished() {
		Log.w("HoverPointerManager", "Hover Scroll Finished");
		applyScrollState(false, 0, true);
	}

	@Override
	public void onHoverScrollStep(int direction) {
		// Only the four single directions and NONE are handled; NONE acts like a finished scroll
		// and any other value, including combined bits such as 3, is ignored.
		if (direction == HoverPointerManager.SCROLL_DIRECTION_LEFT) {
			applyScrollState(true, direction, true);
		} else if (direction == HoverPointerManager.SCROLL_DIRECTION_RIGHT) {
			applyScrollState(true, direction, true);
		} else if (direction == HoverPointerManager.SCROLL_DIRECTION_UP) {
			applyScrollState(true, direction, true);
		} else if (direction == HoverPointerManager.SCROLL_DIRECTION_DOWN) {
			applyScrollState(true, direction, true);
		} else if (direction == HoverPointerManager.SCROLL_DIRECTION_NONE) {
			applyScrollState(false, direction, true);
		}
	}
}
