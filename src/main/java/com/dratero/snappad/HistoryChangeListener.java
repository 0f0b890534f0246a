/*
 * Reacts to the canvas's undo history changing by enabling saving and, when the service shows an
 * undo button, animating that button to match whether undo is possible.
 */
package com.dratero.snappad;

import com.samsung.spensdk.applistener.HistoryUpdateListener;

class HistoryChangeListener implements HistoryUpdateListener {
    final CanvasInitListener host;

    HistoryChangeListener(CanvasInitListener canvasInitListener) {
        this.host = canvasInitListener;
    }

    @Override
    public void onHistoryChanged(boolean undoable, boolean redoable) {
        // Events that arrive before the canvas is loaded and sized leave saveEnabled and the undo
        // button untouched.
        if (this.host.padView.canvasReady && this.host.padView.hasSize) {
            this.host.padView.saveEnabled = true;
            if (this.host.padView.service.showUndoButton) {
                this.host.padView.animateButton(this.host.padView.undoButton, undoable, true);
            }
        }
    }
}
