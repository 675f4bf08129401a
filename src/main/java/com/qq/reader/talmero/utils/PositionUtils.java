package com.qq.reader.talmero.utils;

import position.TextPosition;

/**
 * How a text place is expressed: by an offset in the whole book, or by a chapter and an offset in
 * it.
 */
public class PositionUtils {

    public static boolean isOffsetMode(int type) {
        return type == TextPosition.TYPE_ABSOLUTE;
    }
}
