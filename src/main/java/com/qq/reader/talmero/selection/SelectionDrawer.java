package com.qq.reader.talmero.selection;

/** Draws the selection on the pages; told when the selection or the pages under it changed. */
public interface SelectionDrawer {
    void invalidateSelection();
}
