// Stand-in for the filling object of the bundled pen-canvas library, which this repository lacks.
package com.samsung.samm.common;

import android.graphics.Bitmap;

/**
 * A fill whose image is a file path or a bitmap.
 */
public class SObjectFilling extends SObject {
    private String fillImagePath;
    private Bitmap fillBitmap;

    public String getFillImagePath() {
        return fillImagePath;
    }

    public void setFillImagePath(String fillImagePath) {
        this.fillImagePath = fillImagePath;
    }

    public Bitmap getFillBitmap() {
        return fillBitmap;
    }

    public void setFillBitmap(Bitmap fillBitmap) {
        this.fillBitmap = fillBitmap;
    }

    @Override
    protected void takeContent(SObject other) {
        fillImagePath = ((SObjectFilling) other).fillImagePath;
        fillBitmap = copyOf(((SObjectFilling) other).fillBitmap);
    }

    @Override
    public String getObjectInfo() {
        return super.getObjectInfo() + ", fill " + (fillImagePath != null ? fillImagePath : "bitmap");
    }
}
