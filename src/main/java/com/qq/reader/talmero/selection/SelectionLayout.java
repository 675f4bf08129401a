package com.qq.reader.talmero.selection;

// P3SKEL
public class SelectionLayout {
    public static class PageSelection {
        public int lineCount;
        public boolean rects;
    }
}
