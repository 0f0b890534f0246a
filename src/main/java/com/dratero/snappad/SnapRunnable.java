/*
 * Runs one animation frame for the pad. It moves the inner width a quarter of the way toward
 * MainService.targetPosition, copies it onto the window width capped at the screen width, and
 * reposts itself every 15 ms until the target is reached and no finger is down.
 */
package com.dratero.snappad;

class SnapRunnable implements Runnable {

	final MainService service;

	SnapRunnable(MainService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (this.service.destroyed) {
			this.service.animating = false;
		} else {
			this.service.padView.setPanelVisible(true, false);

			float offset = (this.service.targetPosition - this.service.innerLayoutParams.width) * MainService.ANIMATION_SPEED;

			// Each step is at least 1 px, and when it is more than 1 px it is raised to minStep,
			// in either direction, so the width does not creep toward the target forever. Example:
			// a target of 100 from a width of 98 gives 0.5, which is raised to 1.
			if (offset > 0) {
				if (offset <= 1) {
					offset = 1f;
				} else if (offset < this.service.minStep) {
					offset = this.service.minStep;
				}
			} else if (offset < 0) {
				if (offset >= -1) {
					offset = -1f;
				} else if (offset > -this.service.minStep) {
					offset = -this.service.minStep;
				}
			}

			// Compound assignment truncates the float sum back to an int; for example, 98 + 2.7
			// gives 100.
			this.service.innerLayoutParams.width += offset;

			this.service.innerPadContainer
					.setLayoutParams(this.service.innerLayoutParams);

			this.service.padLayoutParams.width = this.service.innerLayoutParams.width;
			if (this.service.padLayoutParams.width > this.service.screenWidth) {
				this.service.padLayoutParams.width = this.service.screenWidth;
			}
			this.service.windowManager.updateViewLayout(this.service.padView,
					this.service.padLayoutParams);

			// While a finger is down the runnable keeps reposting even at the target, so new drag
			// targets are followed. animating stays true, so scheduleSnapTo never starts a second
			// chain.
			if (this.service.touching
					|| this.service.innerLayoutParams.width != this.service.targetPosition) {
				this.service.handler.postDelayed(this, 15);
			} else {
				this.service.animating = false;

				this.service.padView.setPanelVisible(false, false);
			}
		}
	}

}
