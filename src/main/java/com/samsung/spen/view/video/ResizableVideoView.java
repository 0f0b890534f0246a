/*
 * Video view whose on-screen size and position come from one of two stored rectangles. Callers
 * store rectangles with setNormalBounds and setAltBounds, then updateBounds applies the one chosen
 * by useAltBounds. That rectangle's size becomes the fixed surface size and the measured size, and
 * its position is set by translation or by layout margins, depending on the platform release.
 * Touches go to a GestureDetector that toggles playback.
 */
package com.samsung.spen.view.video;

import android.content.Context;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class ResizableVideoView extends VideoView
{
    private RectF normalBounds = new RectF();
    private RectF altBounds = new RectF(); 
    private boolean useAltBounds = false;
    
    /**
     * Size reported by onMeasure; it starts at 480x360 until bounds are applied.
     */
    protected int videoWidth = 480;
    protected int videoHeight = 360;

    public ResizableVideoView(Context context)
    {        
        super(context);
        gestureDetector = new GestureDetector(context, new GestureListener(this));
    }
    
    private void resizeVideo(int width, int height)
    {
        videoHeight = height;
        videoWidth = width;

        getHolder().setFixedSize(videoWidth, videoHeight);
        requestLayout();
        invalidate();
        Log.w("SPenVideoView", "VideoView resizeVideo(" + width + "," + height + ")");
    }
    
    GestureDetector gestureDetector;

    private boolean applyBounds(RectF bounds)
    {
        boolean rv = false;
        
        // The +1 treats right and bottom as inclusive pixel edges, so bounds 10..109 give a width
        // of 100.
        int width  = (int)(bounds.right  - bounds.left + 1.0f);
        int height = (int)(bounds.bottom - bounds.top  + 1.0f);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        
        String release = Build.VERSION.RELEASE;
        if( null != release )
        {
            if( release.length() > 0 )
            {
                char firstChar = release.charAt(0);
                
                // Android 4.x positions the view by translation, 2.3 by layout margins
                if( '4' == firstChar )
                {
                    setTranslationX(bounds.left);
                    setTranslationY(bounds.top);
                }
                else if ( release.startsWith("2.3") )
                {
                    lp.leftMargin = (int)bounds.left;
                    lp.topMargin  = (int)bounds.top;

                    // Only the 2.3 branch replaces the layout params; other releases keep their
                    // existing ones.
                    setLayoutParams(lp); 
                }
            }
            
            // The size is applied even when the release matches neither branch, so only a null
            // release makes this return false.
            resizeVideo(width, height);
            
            rv = true;
        }
        
        return rv;
    }
    
    public boolean updateBounds()
    {
        boolean rv = false;
        
        if( useAltBounds )
        {
            rv = applyBounds(altBounds);
        }
        else
        {
            rv = applyBounds(normalBounds);
        }
        
        return rv;
    }
    
    public boolean setNormalBounds(RectF bounds)
    {
        boolean rv = false;
        
        if( null != bounds )
        {
            // Copies the rectangle, so later changes by the caller do not move the view until
            // updateBounds runs.
            normalBounds = new RectF(bounds);
            rv = true;
        }
        
        return rv;
    }
    
    public boolean togglePlayback()
    {
        boolean rv = false;
        
        // isPlaying decides the direction, so each call flips the current state.
        if( isPlaying() )
        {
            Log.w("SPenVideoView", "VideoView pause()");
            pause();
        }
        else
        {
            Log.w("SPenVideoView", "VideoView start()");
            start();
        }
        
        rv = true;
        
        return rv;
    }
    
    public boolean setAltBounds(RectF bounds)
    {
        boolean rv = false;
        
        if( null != bounds )
        {
            altBounds = new RectF(bounds);
            rv = true;
        }
        
        return rv;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // All touches go through the detector, whose listener toggles playback on each down event.
        return gestureDetector.onTouchEvent(event);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the parent's measurement with the size from the last applied bounds, which the
        // layout then uses.
        setMeasuredDimension(videoWidth, videoHeight);
        
        Log.w("SPenVideoView", "VideoView onMeasure(" + videoWidth + "," + videoHeight + ")");
    }
}
