package com.qq.reader.talmero.selection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bookmark.BookMarkItem;
import reader.selection.SelectionBridge;

public class SelectionModel {

	public SelectionBridge owner;
	/**
	 * The list is synchronized per call, but iterating it still needs a lock on the list itself.
	 */
	public List<BookMarkItem> selections = Collections
			.synchronizedList(new ArrayList<BookMarkItem>());

	public SelectionModel(SelectionBridge owner) {
		this.owner = owner;
	}
    public static class Highlight {
        public boolean endMovable;
        public int page;
        public Object rects;
        public boolean startMovable;
    }
    public static class SelectionPoint {
        public int page;
        public Object point;
    }
    public static class SelectionSnapshot {
    }
}
