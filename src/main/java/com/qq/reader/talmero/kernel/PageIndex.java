package com.qq.reader.talmero.kernel;

// P3SKEL
public class PageIndex {
    public static int current;
    public int current_left;
    public Object current_right;
    public static int next;
    public Object next_left;
    public int next_right;
    public static int previous;
    public Object previous_left;
    public int previous_right;
}
