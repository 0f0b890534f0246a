/*
 * Feeds synthetic one-finger touch events to a view. down stamps the start time; move and up send
 * events timed as offsets from it, all at a fixed y of 10.
 */
package com.dratero.snappad;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * A finger on a view: raw x positions, event times in milliseconds from the down.
 */
final class Touch {
    private final View view;
    private long downTime;

    Touch(View view) {
        this.view = view;
    }

    void down(float x) {
        downTime = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, x, 0);
    }

    void move(float x, long time) {
        send(MotionEvent.ACTION_MOVE, x, time);
    }

    void up(float x, long time) {
        send(MotionEvent.ACTION_UP, x, time);
    }

    private void send(int action, float x, long time) {
        // Every event of the gesture shares the down time, which is why down must come first; each
        // event is recycled once it has been dispatched.
        MotionEvent event = MotionEvent.obtain(downTime, downTime + time, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
