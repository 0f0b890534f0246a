/*
 * Checks that the pad's drawing is written to LastSnapPad.png in the app's files directory and
 * read back on the next start. Native graphics mode makes bitmaps hold real pixels, so a stroke
 * can be found by its alpha in the saved file. The tests cover when saving happens (after idle
 * time, on rotation, on destroy), that a failed replace or save keeps the old file, how a saved
 * image is restored, and what an out-of-memory error while decoding does to the service.
 */
package com.dratero.snappad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class LastPadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
    private final File saved = new File(app.getFilesDir(), "LastSnapPad.png");
    private MainService service;

    @Before
    public void turnOn() {
        // With general_on false the service stops itself, so each test switches it on before
        // starting.
        prefs.edit().putBoolean("general_on", true).commit();
    }

    private MainService start() {
        service = Host.startService(new Intent(app, MainService.class));
        return service;
    }

    private void frames(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void open() {
        // Snaps the pad open to the full screen width, then runs 3 s of looper time so the opening
        // animation finishes.
        service.scheduleSnapTo(service.screenWidth);
        frames(3000);
    }

    private void stroke(float y) {
        View canvas = service.padView.canvasView;
        // A down at x 40 and an up at x 200 on the same y draw a horizontal line that crosses x
        // 100, which savedAlpha checks.
        canvas.dispatchTouchEvent(PadViewTest.event(MotionEvent.ACTION_DOWN, 40, y, MotionEvent.TOOL_TYPE_FINGER, 0));
        canvas.dispatchTouchEvent(PadViewTest.event(MotionEvent.ACTION_UP, 200, y, MotionEvent.TOOL_TYPE_FINGER, 0));
        Host.idle();
    }

    // Robolectric's BitmapFactory.decodeFile leaves an empty file where none was, so an empty
    // LastSnapPad.png means nothing was saved.
    private int savedAlpha(int x, int y) {
        return Color.alpha(BitmapFactory.decodeFile(saved.getPath()).getPixel(x, y));
    }

    private static byte[] png(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the decoded pixels match the
        // erase colour exactly.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Overwrites the saved file with the parts written back to back, which lets a test append junk
     * after a valid PNG.
     */
    private void write(byte[]... parts) throws IOException {
        try (FileOutputStream out = new FileOutputStream(saved)) {
            for (byte[] part : parts) {
                out.write(part);
            }
        }
    }

    @Test
    public void thePadIsSavedWhenIdleOnRotationAndOnStop() {
        start();
        open();
        stroke(100);
        service.scheduleSnapTo(0);
        frames(3000);
        // Three seconds after closing, nothing has been saved yet, so the save waits for a delay.
        assertEquals(0, saved.length());
        frames(7000);
        // By 10 s after closing the line at y 100 is in the file.
        assertTrue(savedAlpha(100, 100) > 0);
        // The new image is written under LastSnapPadNew.png and that name is gone after the save,
        // so the finished file has replaced LastSnapPad.png.
        assertFalse(new File(app.getFilesDir(), "LastSnapPadNew.png").exists());

        open();
        stroke(300);
        // Switching to landscape and broadcasting the configuration change saves at once, with no
        // waiting on the looper clock.
        RuntimeEnvironment.setQualifiers("+land");
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        Host.idle();
        assertTrue(savedAlpha(100, 300) > 0);

        stroke(400);
        // onDestroy saves before returning, as the very next line reads the stroke at y 400.
        service.onDestroy();
        assertTrue(savedAlpha(100, 400) > 0);
    }

    @Test
    public void theLastPadIsKeptWhenTheNewOneIsNotWrittenOrCannotTakeItsName() throws IOException {
        start();
        write(png(4, 4, Color.RED));
        long length = saved.length();
        // Replacing from a missing source returns false, leaves the old file at its full length
        // and leaves no ".temp" file behind.
        assertFalse(service.padView.replaceFile(saved.getPath() + ".missing", saved.getPath()));
        assertEquals(length, saved.length());
        assertFalse(new File(saved.getPath() + ".temp").exists());

        service.padView.saveEnabled = true;
        // With saving forced on and the canvas layer removed, saveCanvasBitmap has no bitmap to
        // write, and the old file must stay the same length.
        ReflectionHelpers.setField(service.padView.canvasView, "layer", null);
        service.padView.saveCanvasBitmap();
        assertEquals(length, saved.length());
    }

    @Test
    public void theNextStartRestoresTheLastPad() throws IOException {
        start();
        assertTrue(service.padView.canvasReady);
        assertEquals(View.GONE, service.padView.progressBar.getVisibility());
        assertEquals(0, Color.alpha(service.padView.canvasView.getCanvasBitmap(false).getPixel(100, 100)));
        service.onDestroy();
        // Destroying a pad that was never drawn on writes no image, so the file Robolectric left
        // stays empty.
        assertEquals(0, saved.length());

        byte[] image = png(100, 100, Color.RED);
        // Trailing bytes after the PNG; after the start the file is exactly as long as the PNG
        // alone, so those bytes are gone.
        write(image, "trailing data".getBytes());
        start();
        assertTrue(new File(app.getFilesDir(), ".nomedia").isFile());
        assertEquals(image.length, saved.length());
        Bitmap canvas = service.padView.canvasView.getCanvasBitmap(false);
        // The canvas is displayLong wide, and red reaches its far corner at displayLong - 1, so
        // the 100-pixel image was scaled up to cover it.
        assertEquals(service.displayLong, canvas.getWidth());
        assertEquals(Color.RED, canvas.getPixel(service.displayLong - 1, service.displayLong - 1));
        assertTrue(service.padView.canvasReady);
        assertEquals(View.GONE, service.padView.progressBar.getVisibility());
    }

    /** A device that runs out of memory decoding any file. */
    @Implements(BitmapFactory.class)
    public static class OutOfMemoryBitmapFactory {
        @Implementation
        protected static Bitmap decodeFile(String path) {
            // Throwing from every decodeFile call makes the restore fail before any bytes are
            // read.
            throw new OutOfMemoryError(path);
        }
    }

    @Test
    @Config(shadows = OutOfMemoryBitmapFactory.class)
    public void runningOutOfMemoryOnTheLastPadStopsTheService() throws IOException {
        // One byte is enough for a file to exist, since the shadow throws before it looks at the
        // contents.
        write(new byte[] {1});
        start();
        assertTrue(service.destroyed);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Running out of memory also turns general_on off, so the service will not start again
        // with the same file.
        assertFalse(prefs.getBoolean("general_on", true));
        assertEquals(app.getString(R.string.out_of_memory_error), ShadowToast.getTextOfLatestToast());
    }
}
