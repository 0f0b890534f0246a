// Stand-in for the image object of the bundled pen-canvas library, which this repository lacks.
package com.samsung.samm.common;

import android.graphics.Bitmap;

/**
 * An image given by a file path or a bitmap.
 */
public class SObjectImage extends SObject {
    private String imagePath;
    private Bitmap imageBitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setImageBitmap(Bitmap imageBitmap) {
        this.imageBitmap = imageBitmap;
    }

    /** The image at the given size, from the bitmap or else the file. */
    public Bitmap getImageBitmap(int width, int height) {
        return sized(imageBitmap, imagePath, width, height);
    }

    @Override
    protected void takeContent(SObject other) {
        imagePath = ((SObjectImage) other).imagePath;
        imageBitmap = copyOf(((SObjectImage) other).imageBitmap);
    }

    @Override
    public String getObjectInfo() {
        return super.getObjectInfo() + ", image " + (imagePath != null ? imagePath : "bitmap");
    }
}
