package com.qq.reader.talmero.selection;

// P3SKEL
public class SelectionLayout {
    public static class PageSelection {
    }
}
