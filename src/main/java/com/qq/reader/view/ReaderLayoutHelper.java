/*
 * Holds two static padding values that any code may set and read.
 */
package com.qq.reader.view;

public class ReaderLayoutHelper {
    public static int horizontalPadding;
    public static int topPadding;
    public static void setHorizontalPadding(int value) {
        horizontalPadding = value;
    }
    public static void setTopPadding(int value) {
        topPadding = value;
    }
}
