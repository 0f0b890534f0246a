/*
 * Sets the pad's pending action to 2 and asks the service to snap to position 0.
 */
package com.dratero.snappad;

class PadResetTask implements Runnable {
    final PadView view;

    PadResetTask(PadView padView) {
        this.view = padView;
    }

    @Override
    public void run() {
        this.view.pendingAction = 2;
        this.view.service.scheduleSnapTo(0);
    }
}
