package com.qq.reader.talmero.selection;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import app.model3.BookRecord;
import app.reader.page.ReadPageInfo;
import bookmark.BookMarkItem;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.module.readpage.ReaderStringCallback;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;
import com.qq.reader.talmero.utils.ElementUtil;
import layout.TextLine;
import reader.selection.SelectionBridge;
import touch.TouchEvent;

/**
 * The text selection of the scroll reading view. It keeps the two ends of a selection (each a
 * page and a point on it), works out from them which characters of which pages are selected
 * (computeSelection), shows that on the pages' mask views, and hands the finished selection to
 * its bridge, which opens the action menu. The gestures that move the ends are the subclass's.
 * The view's mark controller gets the last selection (to delete the notes under it) and writes the
 * note of a selection back through this controller's text result.
 */
public abstract class AbsSelectionController implements SelectionController2, ReaderStringCallback, touch.TouchListener {

    /** A selection covers at most this many lines; dragging further stops there. */
    public static final int MAX_SELECTED_LINES = 100;

    /** How far (in px) around a selection rect a finger still hits it; set by init. */
    public static int touchPadding;

    public Context context;
    public ReaderPageScrollContentView readerView;
    public SelectionBridge selectionBridge;
    /** The reading view as a page manager (its pages, their places, turning and scrolling). */
    public SelectionHost pageManager;
    public final PageTurner pageTurner = new PageTurner();

    public SelectionModel.SelectionPoint startPoint;
    public SelectionModel.SelectionPoint endPoint;
    /** The selection, page by page, in reading order, as computeSelection found it. */
    public final List<SelectionModel.Highlight> selectionInfos = new ArrayList<>();
    /** The part of selectionInfos the pages show now (empty while the selection is hidden). */
    public final List<SelectionModel.Highlight> highlights = new ArrayList<>();
    /** The selection on the current page, or null. */
    public SelectionModel.Highlight activeSelection;
    /** The selected text and its places. */
    public final SelectionModel.SelectionSnapshot snapshot = new SelectionModel.SelectionSnapshot();
    public boolean markPopShowing;
    public boolean reachedSelectionLimit;
    /** The page where the selection reached its limit. */
    public ReadPageInfo limitPage;
    public final Map<SelectionMaskView, Boolean> maskViews = new WeakHashMap<>();
    /** The page items of chapters, by chapter id, as a background task stores them. */
    public final Map<Long, List> chapterCache = new ConcurrentHashMap<>();
    public final SelectionRenderer selectionRenderer = new SelectionRenderer();

    /** Brings the shown selection up to date after the pages under it changed. */
    public class SelectionRenderer {
        public void invalidateSelection() {
            if (readerView == null) {
                return;
            }
            readerView.post(new Runnable() {
                @Override
                public void run() {
                    if (!selectionInfos.isEmpty()) {
                        computeSelection();
                    }
                }
            });
        }
    }

    public AbsSelectionController(Context context, ReaderPageScrollContentView readerPageScrollContentView) {
        this.context = context;
        this.readerView = readerPageScrollContentView;
    }

    /**
     * The drawer draws on the pages' mask views (they get it from the view's adapter); the
     * listener is the view itself, which asks isSelectionShowing.
     */
    public void init(SelectionBridge bridge, SelectionHost host, SelectionContext drawer, SelectionListener listener) {
        selectionBridge = bridge != null ? bridge : createSelectionBridge();
        pageManager = host;
        touchPadding = CommonUtility.dip2px(12f);
        com.qq.reader.module.readpage.SelectionController marks = readerView == null ? null : readerView.getMarkController();
        if (marks != null) {
            marks.lastSelection = snapshot;
            marks.noteInput = this;
        }
    }

    public abstract SelectionBridge createSelectionBridge();

    public abstract void cancelSelection();

    public abstract SelectionModel.Highlight getHighlight(ReadPageInfo readPageInfo);

    public abstract boolean onDown(TouchEvent event, ReadPageInfo pageInfo);

    public abstract boolean onShowPress(TouchEvent event, ReadPageInfo pageInfo);

    public abstract boolean onSingleTapUp(TouchEvent event, ReadPageInfo pageInfo);

    public abstract boolean onDoubleTap(TouchEvent event, ReadPageInfo pageInfo);

    public abstract boolean onLongPress(TouchEvent event, ReadPageInfo pageInfo);

    public abstract boolean onLongPressUp(TouchEvent event, ReadPageInfo pageInfo);

    public abstract boolean onScroll(TouchEvent firstEvent, TouchEvent secondEvent, float distanceX, float distanceY, ReadPageInfo pageInfo);

    public abstract boolean onScrollUpWithoutFling(TouchEvent firstEvent, TouchEvent secondEvent, ReadPageInfo pageInfo);

    public abstract boolean onFling(TouchEvent firstEvent, TouchEvent secondEvent, float velocityX, float velocityY, ReadPageInfo pageInfo);

    public abstract boolean onCancel(TouchEvent event, TouchEvent secondEvent, ReadPageInfo pageInfo);

    public abstract boolean handSingleTap(TouchEvent event, ReadPageInfo pageInfo, Vector<ReadPageInfo> result);

    /**
     * Works out the selection between startPoint and endPoint (whichever comes first in the text
     * is its start): on each page from the one to the other, the selectable lines between them,
     * from the character under the first point to the one under the last. Stops at
     * MAX_SELECTED_LINES, noting the page where it stopped. Shows the result.
     */
    public void computeSelection() {
        selectionInfos.clear();
        activeSelection = null;
        reachedSelectionLimit = false;
        limitPage = null;
        snapshot.text = "";
        if (startPoint == null || endPoint == null || startPoint.page == null || endPoint.page == null
                || pageManager == null) {
            refreshSelection(true);
            return;
        }
        List<ReadPageInfo> pages = pageManager.getPageBuff();
        int startIndex = indexOf(pages, startPoint.page);
        int endIndex = indexOf(pages, endPoint.page);
        if (startIndex < 0 || endIndex < 0) {
            if (startPoint.page != endPoint.page) {
                refreshSelection(true);
                return;
            }
            pages = Collections.singletonList(startPoint.page);
            startIndex = endIndex = 0;
        }
        SelectionModel.SelectionPoint first = startPoint;
        SelectionModel.SelectionPoint last = endPoint;
        if (startIndex > endIndex || (startIndex == endIndex && isBefore(endPoint, startPoint))) {
            first = endPoint;
            last = startPoint;
            int swap = startIndex;
            startIndex = endIndex;
            endIndex = swap;
        }
        StringBuilder text = new StringBuilder();
        int lineCount = 0;
        boolean startSet = false;
        pageLoop:
        for (int i = startIndex; i <= endIndex; i++) {
            ReadPageInfo page = pages.get(i);
            SelectionModel.Highlight highlight = new SelectionModel.Highlight();
            highlight.page = page;
            List<TextLine> lines = page.getPages();
            for (TextLine line : lines) {
                if (!ElementUtil.isSelectable(line)) {
                    continue;
                }
                float top = ElementUtil.getLineY(line);
                float bottom = ElementUtil.getBottom(line);
                int from = 0;
                int to = ElementUtil.getCharCount(line) - 1;
                if (page == first.page) {
                    if (bottom <= first.point.y) {
                        continue;
                    }
                    if (first.point.y >= top) {
                        from = ElementUtil.findCharIndex(line, first.point.x);
                    }
                }
                if (page == last.page) {
                    if (top > last.point.y) {
                        break;
                    }
                    if (last.point.y < bottom) {
                        to = ElementUtil.findCharIndex(line, last.point.x);
                    }
                }
                if (from > to || to < 0) {
                    continue;
                }
                if (lineCount >= MAX_SELECTED_LINES) {
                    reachedSelectionLimit = true;
                    limitPage = page;
                    addPageSelection(highlight, first, last);
                    break pageLoop;
                }
                Rect head = ElementUtil.getCharRect(line, from);
                Rect tail = ElementUtil.getCharRect(line, to);
                highlight.rects.add(new SelectionRect(new Rect(head.left, head.top, tail.right, head.bottom)));
                highlight.lineCount++;
                lineCount++;
                text.append(line.getResource().getText(), from, to + 1);
                if (!startSet) {
                    snapshot.start.set(ElementUtil.getCharPosition(line, from));
                    startSet = true;
                }
                snapshot.end.set(ElementUtil.getCharPosition(line, to));
            }
            addPageSelection(highlight, first, last);
        }
        snapshot.text = text.toString();
        ReadPageInfo current = pageManager.getCurrentPage();
        activeSelection = (SelectionModel.Highlight) getSelectionInfo(current);
        refreshSelection(true);
    }

    private void addPageSelection(SelectionModel.Highlight highlight, SelectionModel.SelectionPoint first,
                                  SelectionModel.SelectionPoint last) {
        if (highlight.rects.isEmpty()) {
            return;
        }
        highlight.startMovable = highlight.page == first.page;
        highlight.endMovable = highlight.page == last.page && !reachedSelectionLimit;
        selectionInfos.add(highlight);
    }

    /** Whether point a comes before point b on the same page (an earlier line, or left on it). */
    private static boolean isBefore(SelectionModel.SelectionPoint a, SelectionModel.SelectionPoint b) {
        TextLine lineA = touch.TextLineFinder.findClosestLine(a.point.x, a.point.y, a.page);
        TextLine lineB = touch.TextLineFinder.findClosestLine(b.point.x, b.point.y, b.page);
        if (lineA != null && lineA == lineB) {
            return a.point.x < b.point.x;
        }
        return a.point.y < b.point.y;
    }

    private static int indexOf(List<ReadPageInfo> pages, ReadPageInfo page) {
        if (pages == null) {
            return -1;
        }
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i) == page) {
                return i;
            }
        }
        return -1;
    }

    /** The selection on the page (by identity), or null. */
    public SelectionLayout.PageSelection getSelectionInfo(ReadPageInfo readPageInfo) {
        for (SelectionModel.Highlight info : selectionInfos) {
            if (info.page == readPageInfo) {
                return info;
            }
        }
        return null;
    }

    /** Shows the selection on the pages, or hides it (it stays computed). */
    public void refreshSelection(boolean show) {
        highlights.clear();
        if (show) {
            highlights.addAll(selectionInfos);
        }
        for (SelectionMaskView view : new ArrayList<>(maskViews.keySet())) {
            view.invalidate();
        }
    }

    /**
     * Drops the selection (computed and shown). The places of the last selection stay in the
     * snapshot: the delete button cancels the selection before the mark controller removes the
     * notes under it.
     */
    public void removeHighlight() {
        selectionInfos.clear();
        activeSelection = null;
        reachedSelectionLimit = false;
        limitPage = null;
        snapshot.text = "";
        refreshSelection(false);
    }

    public boolean hasReachedSelectionLimit() {
        return reachedSelectionLimit;
    }

    public boolean isLimitPage(ReadPageInfo readPageInfo) {
        return readPageInfo != null && readPageInfo == limitPage;
    }

    /** A selection shows, or its menu does. */
    public boolean isSelectionShowing() {
        return !highlights.isEmpty() || markPopShowing;
    }

    /**
     * The finger left the page: a selection opens its action menu (type 0), anchored to where the
     * selection lies in the view, with the selected text as its one item.
     */
    public void onTouchUp(ReadPageInfo readPageInfo) {
        if (selectionInfos.isEmpty() || selectionBridge == null) {
            return;
        }
        BookMarkItem item = new BookMarkItem();
        item.mStartPos.set(snapshot.start);
        item.mEndPos.set(snapshot.end);
        item.markSelectedContent = snapshot.text;
        markPopShowing = selectionBridge.showActionMenu(0, getSelectionBounds(), Collections.singletonList(item),
                null, snapshot);
    }

    /** Opens the menu of the given marks (type 1: an existing note's menu). */
    public void showMarkMenu(List<BookMarkItem> marks, int type) {
        if (selectionBridge == null) {
            return;
        }
        markPopShowing = selectionBridge.showActionMenu(type, getSelectionBounds(), marks, null, snapshot);
    }

    /** Where the selection lies in the reading view, or null without a selection. */
    public SelectionBounds getSelectionBounds() {
        if (selectionInfos.isEmpty()) {
            return null;
        }
        SelectionModel.Highlight first = selectionInfos.get(0);
        SelectionModel.Highlight last = selectionInfos.get(selectionInfos.size() - 1);
        Rect head = first.rects.get(0).rect;
        Rect tail = last.rects.get(last.rects.size() - 1).rect;
        int firstTop = (int) first.page.getOffsetY();
        int lastTop = (int) last.page.getOffsetY();
        SelectionBounds bounds = new SelectionBounds();
        bounds.start = new Point(head.left, head.top + firstTop);
        bounds.end = new Point(tail.right, tail.bottom + lastTop);
        bounds.top = head.top + firstTop;
        bounds.bottom = tail.bottom + lastTop;
        return bounds;
    }

    /** Ends any selection (its state, its menu). */
    public void clearSelectionState() {
        cancelSelection();
    }

    /** Closes the selection's menu. */
    public void dismissSelectionPop() {
        if (selectionBridge != null) {
            selectionBridge.onHideMarkPop();
        }
    }

    /** A note made elsewhere (the note editor) joins the book's notes and the pages redraw them. */
    public void addNote(BookRecord bookRecord) {
        if (bookRecord == null) {
            return;
        }
        com.qq.reader.module.readpage.SelectionController.noteList.add(bookRecord);
        if (readerView != null) {
            readerView.post(new Runnable() {
                @Override
                public void run() {
                    readerView.refreshNotes();
                }
            });
        }
    }

    @Override
    public void attachMaskView(SelectionMaskView selectionMaskView) {
        maskViews.put(selectionMaskView, Boolean.TRUE);
    }

    @Override
    public SelectionState getSelectionState(ReadPageInfo readPageInfo) {
        SelectionModel.Highlight highlight = getHighlight(readPageInfo);
        if (highlight == null) {
            return null;
        }
        SelectionState state = new SelectionState();
        state.rects.addAll(highlight.rects);
        state.showStartHandle = highlight.startMovable;
        state.showEndHandle = highlight.endMovable;
        return state;
    }

    /**
     * Page turns asked for while a selection is dragged: a turn is prepared when the finger rests
     * on an edge line, dropped when it cannot be made, and all stop when the selection reaches its
     * first or last page. A selection grows by turns and line scrolls only below its limit.
     */
    public class PageTurner {
        private int pendingCount;

        public void prepareTurn(int direction) {
            pendingCount++;
        }

        public void cancelTurn(int direction) {
            if (pendingCount > 0) {
                pendingCount--;
            }
        }

        public void stopTurn(int direction) {
            pendingCount = 0;
        }

        public void reset() {
            pendingCount = 0;
        }

        public int getPendingCount() {
            return pendingCount;
        }

        /** A turn onto the page may be made: a text page, with the selection below its limit. */
        public boolean canTurn(int turnCount, ReadPageInfo page) {
            return page != null && page.getPageType() == 3 && !reachedSelectionLimit;
        }

        /** The selection (of so many lines) may grow by another line. */
        public boolean canScroll(int selectedLineCount) {
            return selectedLineCount < MAX_SELECTED_LINES && !reachedSelectionLimit;
        }
    }
}
