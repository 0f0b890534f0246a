/*
 * Fades in the pad's tooltip if it is still current, then schedules HideIndicatorDelayedTask with
 * the same start time to hide it one second later.
 */
package com.dratero.snappad;

import android.view.View;

class ShowIndicatorTask implements Runnable {
    final PadView view;
    private final long startTime;

    ShowIndicatorTask(PadView padView, long startTime) {
        this.view = padView;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // Skipped when tooltipAction is 0, when tooltipTime has moved on from this start, or when
        // the service is hidden.
        if (this.view.tooltipTime == this.startTime && this.view.tooltipAction != 0 && !this.view.service.hidden && this.view.tooltipView != null) {
            this.view.tooltipView.startAnimation(this.view.tooltipFadeIn);
            this.view.tooltipView.setVisibility(View.VISIBLE);
            this.view.service.handler.postDelayed(new HideIndicatorDelayedTask(this, this.startTime), 1000);
        }
    }
}
