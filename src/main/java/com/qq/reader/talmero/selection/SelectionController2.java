package com.qq.reader.talmero.selection;

import app.reader.page.ReadPageInfo;

public interface SelectionController2 {
    Object attachMaskView(SelectionMaskView selectionMaskView);
    com.qq.reader.talmero.selection.SelectionController2.SelectionState getSelectionState(ReadPageInfo readPageInfo);
    public interface Callback {
    }
    public static class SelectionState {
        public final java.util.List<SelectionRect> rects = new java.util.ArrayList<>();
        public boolean showEndHandle;
        public boolean showStartHandle;
    }
}
