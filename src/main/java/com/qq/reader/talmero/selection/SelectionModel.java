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
    /**
     * The selection as shown on one page: its page selection, and which of its ends a finger may
     * drag (the ends that lie on this page).
     */
    public static class Highlight extends SelectionLayout.PageSelection {
        public boolean startMovable;
        public boolean endMovable;
    }
    /** One end of a selection: the page it lies on and the point there (page coordinates). */
    public static class SelectionPoint {
        public app.reader.page.ReadPageInfo page;
        public final android.graphics.PointF point = new android.graphics.PointF();
    }
    /** The text and places of a selection when its menu opened. */
    public static class SelectionSnapshot {
        public final position.TextPosition start = new position.TextPosition();
        public final position.TextPosition end = new position.TextPosition();
        public String text = "";
    }
}
