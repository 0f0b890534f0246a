/*
 * Fades out and hides the pad's tooltip. ShowIndicatorTask posts it with a one-second delay after
 * fading the tooltip in, using the same start time.
 */
package com.dratero.snappad;

import android.view.View;

class HideIndicatorDelayedTask implements Runnable {
    final ShowIndicatorTask showTask;
    private final long startTime;

    HideIndicatorDelayedTask(ShowIndicatorTask showIndicatorTask, long startTime) {
        this.showTask = showIndicatorTask;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // tooltipTime works as a token: if a newer tooltip started since, the times differ and
        // this stale task does nothing. Resetting it to 0 below makes later tasks for this start
        // skip.
        if (this.showTask.view.tooltipTime == this.startTime && !this.showTask.view.service.hidden && this.showTask.view.tooltipView != null) {
            this.showTask.view.tooltipView.startAnimation(this.showTask.view.tooltipFadeOut);
            this.showTask.view.tooltipView.setVisibility(View.GONE);
            this.showTask.view.tooltipTime = 0;
        }
    }
}
