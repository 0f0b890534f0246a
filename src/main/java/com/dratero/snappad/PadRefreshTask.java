/*
 * Makes sure the no-media file exists, then posts a LastSnapLoader to the service handler to load
 * the saved image.
 */
package com.dratero.snappad;

class PadRefreshTask implements Runnable {
    final PadView view;

    PadRefreshTask(PadView padView) {
        this.view = padView;
    }

    @Override
    public void run() {
        this.view.createNoMediaFile();
        this.view.service.handler.post(new LastSnapLoader(this));
    }
}
