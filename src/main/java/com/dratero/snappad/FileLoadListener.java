/*
 * Reacts to the pen SDK finishing a file load by marking the pad's canvas ready and hiding its
 * progress bar; progress updates are ignored.
 */
package com.dratero.snappad;

import android.view.View;

import com.samsung.spensdk.applistener.FileProcessListener;

class FileLoadListener implements FileProcessListener {
    final CanvasInitListener host;

    @Override
    public void onChangeProgress(int progress) {
    }

    FileLoadListener(CanvasInitListener canvasInitListener) {
        this.host = canvasInitListener;
    }

    @Override
    public void onLoadComplete(boolean success) {
        // The success flag is not checked, so a failed load still marks the canvas ready.
        this.host.padView.canvasReady = true;
        this.host.padView.progressBar.setVisibility(View.GONE);
    }
}
