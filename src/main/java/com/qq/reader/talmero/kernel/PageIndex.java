package com.qq.reader.talmero.kernel;

// P3SKEL
public class PageIndex {
    public static com.qq.reader.talmero.kernel.PageIndex current;
    public static Object current_left;
    public static Object current_right;
    public static int next;
    public static Object next_left;
    public static Object next_right;
    public static int previous;
    public static Object previous_left;
    public static Object previous_right;
}
