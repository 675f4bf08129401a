/*
 * Measures the straight-line distance between two points in float precision.
 */
package com.qq.reader.talmero.utils;

import android.graphics.PointF;

public class GeometryUtil {

    /** The straight-line distance between two points. */
    public static float distance(PointF from, PointF to) {
        // The sign of each difference does not matter once squared, e.g. (0,0) to (3,4) gives 5.
        float dx = from.x - to.x;
        float dy = from.y - to.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
