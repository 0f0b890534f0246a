// Stand-in for the image file helper of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.internal.util;

import android.graphics.Bitmap;
import com.samsung.samm.lib.util.BitmapFileWriter;
import java.io.File;

public class ImageFileHelper {
    public static boolean saveBitmap(String path, Bitmap bitmap) {
        return BitmapFileWriter.save(path, bitmap);
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
