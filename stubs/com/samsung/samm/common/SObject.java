// Stand-in for the canvas object base class of the bundled pen-canvas library, which this repository lacks.
package com.samsung.samm.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import java.util.HashMap;

/**
 * A canvas object: its rect, rotation angle and style, and temp data kept by key.
 */
public class SObject {
    private final HashMap<String, Object> tempData = new HashMap<String, Object>();
    private RectF rect = new RectF();
    private float rotateAngle;
    private int style;

    public boolean putTempData(String key, int value) {
        tempData.put(key, value);
        return true;
    }

    public boolean putTempData(String key, String value) {
        tempData.put(key, value);
        return true;
    }

    public int getTempIntData(String key, int defaultValue) {
        Object value = tempData.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getTempStringExtra(String key, String defaultValue) {
        Object value = tempData.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = new RectF(rect);
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /** Returns an independent copy of this object, temp data included, or null if it can't. */
    public SObject copyObject() {
        try {
            SObject copy = getClass().getDeclaredConstructor().newInstance();
            copy.changeObject(this);
            copy.tempData.putAll(tempData);
            return copy;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Takes the other object's content; it must be of the same kind. */
    public boolean changeObject(SObject other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        rect = new RectF(other.rect);
        rotateAngle = other.rotateAngle;
        style = other.style;
        takeContent(other);
        return true;
    }

    /** Each kind copies its own content from another object of its kind. */
    protected void takeContent(SObject other) {
    }

    public String getObjectInfo() {
        return "style " + style + ", rect " + rect.toShortString() + ", angle " + rotateAngle;
    }

    static Bitmap copyOf(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() ? null : bitmap.copy(bitmap.getConfig(), true);
    }

    /** The bitmap, or else the image file at path, at the given size. */
    static Bitmap sized(Bitmap bitmap, String path, int width, int height) {
        Bitmap source = bitmap != null ? bitmap : path != null ? BitmapFactory.decodeFile(path) : null;
        return source == null ? null : Bitmap.createScaledBitmap(source, width, height, true);
    }
}
