package com.qq.reader.talmero.selection;

import android.graphics.PointF;
import android.view.View;

import java.util.List;

import app.reader.page.ReadPageInfo;
import com.qq.reader.module.scroll.core.ChapterRequest;
import turnpage.ScrollTask;

/** The reading view as the selection controller sees it: its pages and how they move. */
public interface SelectionHost {
    boolean isScrollMode();

    /** The height of the view that shows the pages. */
    int getContainerHeight();

    int getPageTopPadding();

    int getPageBottomPadding();

    ChapterRequest getFirstCompletelyVisibleLine();

    ChapterRequest getLastCompletelyVisibleLine();

    ReadPageInfo getCurrentPage();

    /** The pages loaded now, in reading order. */
    List<ReadPageInfo> getPageBuff();

    /** The page under a point of the view. */
    ReadPageInfo findPageAtPoint(PointF point);

    /** The view the selection popups hang on. */
    View getSelPopHolder();

    void stopAutoScroll();

    /** Turns from the page to the next one; false when there is none to turn to. */
    boolean turnToNextPage(ReadPageInfo readPageInfo);

    /** Turns from the page to the previous one; false when there is none to turn to. */
    boolean turnToPrevPage(ReadPageInfo readPageInfo);

    /**
     * Scroll mode: moves the text by one line (direction 1 back, 2 on) while a selection is dragged
     * against an edge of the view, within the chapter buffId; the task may refuse each step.
     */
    void startTurnPageScroll(int direction, long buffId, ScrollTask task);

    /** Whether the view is still laying out pages, so a selection computed now would be stale. */
    boolean isComputingSelection();

    /** Redraws the notes on the pages (after one was added, changed or deleted). */
    void refreshNotes();
}
