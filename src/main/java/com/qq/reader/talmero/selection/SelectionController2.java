package com.qq.reader.talmero.selection;

import app.reader.page.ReadPageInfo;

/** What a page's selection mask asks the selection controller. */
public interface SelectionController2 {
    /** The mask view of a page, redrawn whenever the selection changes. */
    void attachMaskView(SelectionMaskView selectionMaskView);

    /** The selection on the page (rects and which handles show), or null when it has none. */
    SelectionState getSelectionState(ReadPageInfo readPageInfo);

    public static class SelectionState {
        public final java.util.List<SelectionRect> rects = new java.util.ArrayList<>();
        public boolean showEndHandle;
        public boolean showStartHandle;
    }
}
