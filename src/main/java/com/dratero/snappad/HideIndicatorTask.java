/*
 * Hides the pad's tooltip with its fade-out animation, but only if it is still the tooltip started
 * at the given time and the service isn't hidden.
 */
package com.dratero.snappad;

import android.view.View;

class HideIndicatorTask implements Runnable {
    final PadView view;
    private final long startTime;

    HideIndicatorTask(PadView padView, long startTime) {
        this.view = padView;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        if (this.view.tooltipTime == this.startTime && !this.view.service.hidden && this.view.tooltipView != null) {
            this.view.tooltipView.startAnimation(this.view.tooltipFadeOut);
            this.view.tooltipView.setVisibility(View.GONE);
            // Clearing the time makes any pending show or hide task for this start find a mismatch
            // and skip.
            this.view.tooltipTime = 0;
        }
    }
}
