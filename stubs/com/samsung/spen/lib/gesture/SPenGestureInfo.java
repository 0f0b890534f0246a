// Stand-in for the gesture result of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.lib.gesture;

import android.graphics.Bitmap;

public class SPenGestureInfo {
    public int mIndex;
    public int mScore;
    public String mName;
    public Bitmap mImage;
}
