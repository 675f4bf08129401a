package com.qq.reader.talmero.selection;

import java.util.ArrayList;
import java.util.List;

import app.reader.page.ReadPageInfo;

public class SelectionLayout {
    /** The selection on one page: its rects and how many lines it covers there. */
    public static class PageSelection {
        public ReadPageInfo page;
        public final List<SelectionRect> rects = new ArrayList<>();
        public int lineCount;
    }
}
