// Stand-in for the video object of the bundled pen-canvas library, which this repository lacks.
package com.samsung.samm.common;

import android.graphics.Bitmap;

/**
 * A video whose thumbnail is a file path or a bitmap.
 */
public class SObjectVideo extends SObject {
    private String thumbnailImagePath;
    private Bitmap thumbnailImageBitmap;

    public String getThumbnailImagePath() {
        return thumbnailImagePath;
    }

    public void setThumbnailImagePath(String thumbnailImagePath) {
        this.thumbnailImagePath = thumbnailImagePath;
    }

    public Bitmap getThumbnailImageBitmap() {
        return thumbnailImageBitmap;
    }

    public void setThumbnailImageBitmap(Bitmap thumbnailImageBitmap) {
        this.thumbnailImageBitmap = thumbnailImageBitmap;
    }

    /** The thumbnail at the given size, from the bitmap or else the file. */
    public Bitmap getThumbnailImageBitmap(int width, int height) {
        return sized(thumbnailImageBitmap, thumbnailImagePath, width, height);
    }

    @Override
    protected void takeContent(SObject other) {
        thumbnailImagePath = ((SObjectVideo) other).thumbnailImagePath;
        thumbnailImageBitmap = copyOf(((SObjectVideo) other).thumbnailImageBitmap);
    }

    @Override
    public String getObjectInfo() {
        return super.getObjectInfo() + ", thumbnail " + (thumbnailImagePath != null ? thumbnailImagePath : "bitmap");
    }
}
