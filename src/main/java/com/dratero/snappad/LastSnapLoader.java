package com.dratero.snappad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
        new File(filesDir.getAbsolutePath() + '/' + "LastSnapPad.png");
        // The embedded data is stripped from the file before decoding so only the image is read.
        SCanvasView.removeSAMMDataFromFile(filesDir.getAbsolutePath() + '/' + "LastSnapPad.png");
        Bitmap bitmap = BitmapFactory.decodeFile(filesDir.getAbsolutePath() + '/' + "LastSnapPad.png");
        if (bitmap != null) {
            // The stored image is scaled to a padSize square when either side differs, e.g.
            // 480x800 becomes padSize by padSize.
            if (bitmap.getWidth() != this.refreshTask.view.service.padSize || bitmap.getHeight() != this.refreshTask.view.service.padSize) {
                bitmap = Bitmap.createScaledBitmap(bitmap, this.refreshTask.view.service.padSize, this.refreshTask.view.service.padSize, true);
            }
            this.refreshTask.view.canvasView.setCanvasBitmap(bitmap);
        }
        // Runs even when no image was decoded, so an empty pad still becomes ready.
        this.refreshTask.view.canvasReady = true;
        this.refreshTask.view.progressBar.setVisibility(8);
    }
}
