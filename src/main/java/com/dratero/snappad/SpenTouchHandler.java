/*
 * Takes S Pen touch callbacks and, on each side-button release, reads the host
 * CanvasInitListener's current padView and flips its canvas mode between pen and eraser.
 */
package com.dratero.snappad;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.spensdk.applistener.SPenTouchListener;

/**
 * Releasing the stylus side button while touching switches between pen and eraser; touches go on
 * to the canvas.
 */
class SpenTouchHandler implements SPenTouchListener {
    final CanvasInitListener host;

    SpenTouchHandler(CanvasInitListener canvasInitListener) {
        this.host = canvasInitListener;
    }

    @Override
    public void onTouchButtonUp(View view, MotionEvent event) {
        this.host.padView.toggleCanvasMode();
    }
}
