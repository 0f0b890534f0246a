/*
 * Takes S Pen hover callbacks and reaches the pad through the CanvasInitListener passed in,
 * reading its padView at each button release rather than keeping a view of its own. Hover moves
 * and button presses do nothing, and only the release flips the canvas mode.
 */
package com.dratero.snappad;

import android.view.MotionEvent;
import android.view.View;

import com.samsung.spensdk.applistener.SPenHoverListener;

/**
 * Releasing the stylus side button while hovering switches between pen and eraser.
 */
class SpenHoverHandler implements SPenHoverListener {
    final CanvasInitListener host;

    SpenHoverHandler(CanvasInitListener canvasInitListener) {
        this.host = canvasInitListener;
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        // Every hover event gets false back, and this handler keeps no state.
        return false;
    }

    @Override
    public void onHoverButtonDown(View view, MotionEvent event) {
    }

    @Override
    public void onHoverButtonUp(View view, MotionEvent event) {
        this.host.padView.toggleCanvasMode();
    }
}
