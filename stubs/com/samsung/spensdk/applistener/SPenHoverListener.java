// Stand-in for an app listener interface of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spensdk.applistener;

import android.view.MotionEvent;
import android.view.View;

public interface SPenHoverListener {
    boolean onHover(View view, MotionEvent event);
    void onHoverButtonDown(View view, MotionEvent event);
    void onHoverButtonUp(View view, MotionEvent event);
}
