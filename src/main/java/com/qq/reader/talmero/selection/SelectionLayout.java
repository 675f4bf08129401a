package com.qq.reader.talmero.selection;

public class SelectionLayout {
    public static class PageSelection {
        public int lineCount;
        public boolean rects;
    }
}
