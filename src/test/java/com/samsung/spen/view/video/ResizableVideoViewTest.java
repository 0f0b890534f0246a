/*
 * Tests ResizableVideoView under Robolectric: the size and position it takes from its normal and
 * alternate bounds, and play or pause on touch. The view's getHolder is overridden to return a
 * recorded SurfaceHolder, so the size it passes to setFixedSize can be checked. Playback state is
 * read from Robolectric's ShadowVideoView. Measuring with an unspecified spec shows the size the
 * view chooses for itself.
 */
package com.samsung.spen.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.RectF;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.samsung.spen.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ResizableVideoViewTest {
    private final Recorder holder = new Recorder();
    /**
     * Overriding getHolder sends every setFixedSize call to the recorder rather than a real
     * surface.
     */
    private final ResizableVideoView video = new ResizableVideoView(RuntimeEnvironment.getApplication()) {
        @Override
        public SurfaceHolder getHolder() {
            return holder.of(SurfaceHolder.class);
        }
    };

    private void measure() {
        // UNSPECIFIED imposes no parent limit, so the measured size is purely what the bounds make
        // the view ask for.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        video.measure(unspecified, unspecified);
    }

    @Test
    public void theBoundsSetItsSizeAndPlace() {
        // Null bounds are refused.
        assertFalse(video.setNormalBounds(null));
        // Each edge counts inclusively: 109 - 10 + 1 gives width 100 and 69 - 20 + 1 gives height
        // 50. The view is also placed by translation at the left and top, 10 and 20.
        RectF bounds = new RectF(10, 20, 109, 69);
        assertTrue(video.setNormalBounds(bounds));
        // Widening the caller's rect after setNormalBounds must not change the result, so the view
        // keeps its own copy of the bounds rather than the caller's object.
        bounds.right = 500;
        // The release string is set through reflection before each update, 4.4 here and 15 later,
        // and the expected sizes hold under both.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "4.4");
        assertTrue(video.updateBounds());
        measure();
        assertEquals(100, video.getMeasuredWidth());
        assertEquals(50, video.getMeasuredHeight());
        assertEquals(100, holder.arg("setFixedSize", 0));
        assertEquals(50, holder.arg("setFixedSize", 1));
        assertEquals(10f, video.getTranslationX(), 0);
        assertEquals(20f, video.getTranslationY(), 0);

        // The alternate bounds are used only once the private flag is set through reflection, and
        // then give 30 by 40 by the same inclusive count. The X translation is still expected to
        // be 10, from the normal bounds, not the alternate left of 0.
        assertTrue(video.setAltBounds(new RectF(0, 0, 29, 39)));
        ReflectionHelpers.setField(video, "useAltBounds", true);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "15");
        assertTrue(video.updateBounds());
        measure();
        assertEquals(30, video.getMeasuredWidth());
        assertEquals(40, video.getMeasuredHeight());
        assertEquals(10f, video.getTranslationX(), 0);
    }

    @Test
    public void aTapTogglesPlayback() {
        // A first touch-down starts playback. The up event and a second down 500 ms later are
        // expected to pause it.
        long now = SystemClock.uptimeMillis();
        video.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        video.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        video.onTouchEvent(MotionEvent.obtain(now + 500, now + 500, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
    }
}
