package com.qq.reader.talmero.utils;

import android.graphics.PointF;

public class GeometryUtil {
    public float distance;
    public static float distance(Object object0, PointF pointF) {
        return 0f;
    }
}
