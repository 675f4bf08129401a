/*
 * Four static insets, one per side, written through the setters and shared by every reader;
 * PagePaintContext reads the top and bottom fields directly to report the system bar insets.
 */
package com.qq.reader.module.readpage;

public class ReadPageInsets {
    public static int bottom;
    public static int left;
    public static int right;
    public static int top;
    public static int getBottom() {
        return 0;
    }
    public static int getLeft() {
        return 0;
    }
    public static int getRight() {
        return 0;
    }
    public static int getTop() {
        return 0;
    }
    public static void setBottom(int value) {
        bottom = value;
    }
    public static void setLeft(int value) {
        left = value;
    }
    public static void setRight(int value) {
        right = value;
    }
    public static void setTop(int value) {
        top = value;
    }
}
