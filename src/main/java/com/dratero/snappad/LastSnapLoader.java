/*
 * Loads the last saved pad image from the app's files directory onto the canvas, then marks the
 * canvas ready and hides the progress bar. PadRefreshTask posts it to the service handler after
 * creating the no-media file. If decoding or scaling runs out of memory, the pad's out-of-memory
 * runnable is posted instead of crashing, and the ready flag is still set.
 */
package com.dratero.snappad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.samsung.spensdk.SCanvasView;

import java.io.File;

class LastSnapLoader implements Runnable {
    final PadRefreshTask refreshTask;

    LastSnapLoader(PadRefreshTask padRefreshTask) {
        this.refreshTask = padRefreshTask;
    }

    @Override
    public void run() {
        File filesDir = this.refreshTask.view.getContext().getFilesDir();
        // Strips the SAMM data from the saved file before it is decoded as a plain image.
        SCanvasView.removeSAMMDataFromFile(filesDir.getAbsolutePath() + '/' + "LastSnapPad.png");
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(filesDir.getAbsolutePath() + '/' + "LastSnapPad.png");
            // A missing or unreadable file decodes to null and leaves the canvas as it is.
            if (bitmap != null) {
                // The stored image is scaled to a displayLong square, the canvas's size, when either
                // side differs, e.g. 480x800 becomes displayLong by displayLong.
                if (bitmap.getWidth() != this.refreshTask.view.service.displayLong || bitmap.getHeight() != this.refreshTask.view.service.displayLong) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, this.refreshTask.view.service.displayLong, this.refreshTask.view.service.displayLong, true);
                }
                this.refreshTask.view.canvasView.setCanvasBitmap(bitmap);
            }
        } catch (OutOfMemoryError e) {
            // The handler runs the out-of-memory runnable later, and the canvas keeps its previous
            // bitmap.
            this.refreshTask.view.service.handler.post(this.refreshTask.view.outOfMemoryRunnable);
        }
        this.refreshTask.view.canvasReady = true;
        this.refreshTask.view.progressBar.setVisibility(View.GONE);
    }
}
