package com.qq.reader.talmero.utils;

// P3SKEL
public class GeometryUtil {
}
