// Stand-in for the bitmap file writer of the bundled pen-canvas library, which this repository lacks.
package com.samsung.samm.lib.util;

import android.graphics.Bitmap;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileWriter {
    /** Writes the bitmap as a PNG file. */
    public static boolean save(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
