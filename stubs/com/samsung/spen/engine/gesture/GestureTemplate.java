// Stand-in for the gesture template of the bundled pen-canvas library, which this repository lacks.
package com.samsung.spen.engine.gesture;

import android.graphics.PointF;

class GestureTemplate {
    String name;
    int id;
    PointF[][] strokes;
}
