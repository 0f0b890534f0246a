/*
 * Routes touches on a ResizableVideoView to playback: each down event toggles play and pause, and
 * double taps do nothing.
 */
package com.samsung.spen.view.video;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureListener extends GestureDetector.SimpleOnGestureListener 
{
    final ResizableVideoView owner;
    
    GestureListener(ResizableVideoView view) 
    {
        owner = view;
    }
    
    @Override
    public boolean onDown(MotionEvent event) 
    {
        owner.togglePlayback();

        Log.w("SPenVideoView", "VideoView onDown()");
        // Returning true lets the detector keep reading this gesture's later events.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) 
    {
        return true;
    }
}
