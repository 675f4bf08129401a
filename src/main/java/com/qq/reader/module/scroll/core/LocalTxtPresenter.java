/*
 * Loads a local plain-text book into a scroll reader as blocks of character offsets, where every
 * "chapter id" is an offset into the text and textLength bounds them all. Loads start at
 * onReadPositionSet, clearPages or the neighbour hooks, go through loadChapter into
 * preloadChapter, which shows a loading placeholder, then lays out and paginates the block on an
 * IO task. Results are posted to the handler, and the view is told. A non-preload result also
 * triggers loads of the blocks on either side. preloadRanges and the view's preloading set are
 * shared by the caller's thread and IO tasks. readPosition is consumed by the first finished load
 * that covers it.
 */
package com.qq.reader.module.scroll.core;

import android.util.Pair;

import position.TextPosition;

import app.reader.page.ReadPageInfo;
import app.reader.page.TxtChapterLoader;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;
import com.tencent.mars.xlog.Log;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import paging.ChapterContent;
import paging.PdfTtsController;
import textpage.ReaderTextPage;
import reader.pagination.PageLayout;

public class LocalTxtPresenter extends ScrollReadPresenter {
    public final TxtChapterLoader txtLoader;
    /**
     * Taken once from the book; every offset check (isInRange, block sizing, end-of-text
     * anchoring) compares against it.
     */
    public final long textLength;

    /**
     * The same object as chapterManager, cast so that layout, pagination and percent calls can
     * reach it.
     */
    public PdfTtsController pageEngine;

    /** Text ranges already requested, as (start, end) offsets. */
    public CopyOnWriteArrayList<Pair<Long, Long>> preloadRanges;

    /**
     * The engine gets the text loader here, before any load can be scheduled through
     * preloadChapter.
     */
    public LocalTxtPresenter(ReaderPageScrollContentView view, Mark bookMark, QRBook book) {
        this.scrollView = view;
        this.mark = bookMark;
        this.book = book;
        this.textLength = book.getLength();
        this.bufferManager = view.getPagePaint().getBookReader();
        this.chapterManager = this.bufferManager.getEngine();
        this.pageEngine = (PdfTtsController) this.chapterManager;
        this.txtLoader = new TxtChapterLoader(book);
        this.pageEngine.setChapterLoader(this.txtLoader);
        this.preloadRanges = new CopyOnWriteArrayList<>();
    }

    /**
     * Picks MAX_BUFFER_SIZE only when the text is longer than that and offset lies within the last
     * MAX_BUFFER_SIZE characters; otherwise DEFAULT_BUFFER_SIZE. Example: textLength 3*MAX and
     * offset 2*MAX leaves exactly MAX remaining, which is not greater than MAX, so MAX is
     * returned.
     */
    public final long getPreloadLength(long offset) {
        long DEFAULT_BUFFER_SIZE = PageLayout.DEFAULT_BUFFER_SIZE;
        return (this.textLength <= ((long) PageLayout.MAX_BUFFER_SIZE) || this.textLength - offset > ((long) PageLayout.MAX_BUFFER_SIZE)) ? (long) DEFAULT_BUFFER_SIZE : (long) PageLayout.MAX_BUFFER_SIZE;
    }

    public final boolean isPositionInCurrentChapter(long chapterId) {
        TextPosition textPosition = readPosition;
        if (textPosition == null) {
            return false;
        }
        long position = textPosition.getOffset();
        // For short texts, or a read position past the end, only an exact offset match counts.
        // Otherwise any chapterId that still leaves MAX_BUFFER_SIZE before the end matches, as does
        // an exact offset match.
        if (textLength <= ((long) PageLayout.DEFAULT_BUFFER_SIZE) || position > textLength) {
            if (chapterId != readPosition.getOffset()) {
                return false;
            }
            return true;
        } else if (chapterId + ((long) PageLayout.MAX_BUFFER_SIZE) <= textLength || chapterId == position) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Negative starts are ignored, which absorbs the -1 that getNextChapterId and getPrevChapterId
     * return at the text edges.
     */
    public void preloadChapter(long startPos, long length, boolean preloadOnly) {
        if (startPos >= 0) {
            // The view's preloading set, keyed by startPos, stops a second load of a block that is
            // still running.
            if (scrollView.getPreLoadingChapterSet().contains(startPos)) {
                return;
            }
            // The requested range is recorded before layout, so the neighbour lookups can already
            // find this block; the laid-out range later replaces it.
            addPreloadRange(new Pair<>(startPos, startPos + length));
            if (!preloadOnly) {
                preloadAround(startPos);
            }
            scrollView.getPreLoadingChapterSet().add(startPos);
            // The placeholder from getChapter is shown at once; only a non-preload load passes a
            // location, so that it can move the view.
            onChapterLoadStart(startPos, getChapter(startPos, preloadOnly), preloadOnly ? null : createLocation(startPos, false), preloadOnly);
            TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                @Override
                public void run() {
                    try {
                        PageLayout bufferLayout = LocalTxtPresenter.getEngine(LocalTxtPresenter.this).layoutChapter(startPos, length, true, preloadOnly);
                        List<ReadPageInfo> pages = LocalTxtPresenter.getEngine(LocalTxtPresenter.this).buildPages(bufferLayout, book, startPos, false);
                        // The block's real start comes from the engine's pending line, which can
                        // differ from startPos, so results are keyed by it and not by the
                        // requested offset.
                        bufferLayout.charOffset = bufferLayout.pendingLine.getOffset();
                        Pair<Long, Long> bufferRange = new Pair<>(bufferLayout.charOffset, bufferLayout.charOffset + bufferLayout.byteCount);
                        LocalTxtPresenter.addRange(LocalTxtPresenter.this, bufferRange);
                        // The key is cleared before delivery, so a later request for the same
                        // start is not skipped.
                        scrollView.getPreLoadingChapterSet().remove(startPos);
                        if (preloadOnly) {
                            postChapterLoaded(bufferLayout.charOffset, pages);
                        } else {
                            onChapterPagesLoaded(bufferLayout.charOffset, bufferLayout.byteCount, pages);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Clearing on failure too lets a later request for this start try again
                        // instead of being blocked forever.
                        scrollView.getPreLoadingChapterSet().remove(startPos);
                    }
                }
            });
        }
    }

    /**
     * Preload results go to the view through the handler with no location, so they never move the
     * scroll position.
     */
    public void postChapterLoaded(long chapterId, List<ReadPageInfo> pages) {
        getHandler().post(() -> notifyLoaded(chapterId, pages));
    }

    /**
     * Only shows loading placeholders for the block ending at startPos and the block starting
     * after it; no IO task is started here.
     */
    public final void preloadAround(long startPos) {
        long nextLoadPos = getNextChapterId(startPos);
        if (isNonNegative(nextLoadPos)) {
            ReadPageInfo page = getChapter(nextLoadPos, true);
            onChapterLoadStart(nextLoadPos, page, null, true);
        }
        long prevLoadPos = getPrevChapterId(startPos);
        // The following block must lie strictly inside the text; getPrevChapterId returns -1 at
        // the end, and offset 0 never counts as a following block.
        if (prevLoadPos > 0 && isInRange(prevLoadPos)) {
            ReadPageInfo page2 = getChapter(prevLoadPos, true);
            onChapterLoadStart(prevLoadPos, page2, null, true);
        }
    }

    /**
     * Runs on the IO thread; the jump location is worked out there, and only the view call is
     * posted.
     */
    public void onChapterPagesLoaded(long chapterId, int spanLength, List<ReadPageInfo> pages) {
        PageLocation location = null;
        if (isPositionInCurrentChapter(chapterId)) {
            location = createJumpLocationWithAnchor(readPosition, pages);
            // Clearing the position means only the first load that covers it produces a jump;
            // later loads arrive with a null location.
            readPosition = null;
        }
        PageLocation finalLocation = location;
        getHandler().post(() -> dispatchLoadedPages(chapterId, finalLocation, spanLength, pages));
    }

    private void dispatchLoadedPages(long chapterId, PageLocation finalLocation, int spanLength, List<ReadPageInfo> pages) {
        scrollView.onChapterLoadSuccess(chapterId, pages, finalLocation);
        // After the view has the pages, loads spread to the text before chapterId and to the block
        // starting at chapterId + spanLength.
        preloadNeighbours(chapterId, ((long) spanLength) + chapterId);
    }

    public final void preloadNeighbours(long chapterId, long end) {
        if (isNonNegative(chapterId)) {
            preloadPage(chapterId, false);
        }
        if (isInRange(end)) {
            preloadPage(end, true);
        }
    }

    /**
     * For next, loads the block starting at pos; otherwise it preloads the block that ends at pos,
     * found through getNextChapterId, with length pos minus that start.
     */
    public final void preloadPage(long pos, boolean next) {
        if (next) {
            loadChapter(pos, true);
            return;
        }
        long nextChapterId = getNextChapterId(pos);
        preloadChapter(nextChapterId, pos - nextChapterId, true);
    }

    // Replaces a stored range sharing the start or the end, else appends the new one.
    public final void addPreloadRange(Pair<Long, Long> bufferRange) {
        Pair<Long, Long> existRange = null;
        Iterator<Pair<Long, Long>> it = preloadRanges.iterator();
        while (it.hasNext()) {
            Pair<Long, Long> range = it.next();
            // Matching on either endpoint lets a laid-out range replace the request that began or
            // ended at the same offset.
            if (range.first.longValue() == bufferRange.first.longValue() || range.second.longValue() == bufferRange.second.longValue()) {
                existRange = range;
                break;
            }
        }
        try {
            if (existRange == null) {
                preloadRanges.add(bufferRange);
            } else {
                // The loop read a snapshot of the copy-on-write list; if a clear ran meanwhile,
                // indexOf gives -1 and the range is appended instead.
                int index = preloadRanges.indexOf(existRange);
                if (index >= 0) {
                    preloadRanges.set(index, bufferRange);
                } else {
                    preloadRanges.add(bufferRange);
                }
            }
        } catch (Exception e) {
            Log.e("ReadPresenter", e.getMessage());
        }
    }

    /**
     * Builds only a loading placeholder (load state 1, page type 1) whose id is the offset; real
     * pages come later from the IO task.
     */
    @Override
    public ReadPageInfo getChapter(long chapterId, boolean isPreload) {
        ReaderTextPage pageData = new ReaderTextPage();
        pageData.setChapterId((int) chapterId);
        pageData.setLoadState(1);
        ReadPageInfo readPageInfo = new ReadPageInfo(pageData, book);
        readPageInfo.setChapterId(chapterId);
        readPageInfo.setPageType(1);
        Log.e("ReadPresenter", " get loading page id " + chapterId);
        return readPageInfo;
    }

    /**
     * Uses the first text position of the page's content line when it has one; otherwise it falls
     * back to a position at the block's start offset.
     */
    @Override
    public TextPosition getPagePosition(ReadPageInfo readPageInfo, ChapterRequest currentPage) {
        if (currentPage.line instanceof ChapterContent) {
            ChapterContent contentLine = (ChapterContent) currentPage.line;
            if (contentLine.getPositions() != null && contentLine.getPositions().length > 0) {
                return contentLine.getPositions()[0];
            }
        }
        TextPosition position = new TextPosition();
        position.setOffset(currentPage.chapterId);
        return position;
    }

    @Override
    public void loadChapter(long pos, boolean isPreload) {
        // A request for exactly the end of a long text is moved back, so the block still has
        // content to lay out.
        long endLoadPos = adjustEndPosition(pos);
        preloadChapter(endLoadPos, getPreloadLength(endLoadPos), isPreload);
    }

    /**
     * Example: textLength 3*MAX and pos 3*MAX give 2*MAX, and getPreloadLength(2*MAX) then gives
     * MAX, so the block covers the last MAX characters; any other pos is kept.
     */
    public final long adjustEndPosition(long pos) {
        return (textLength <= ((long) PageLayout.MAX_BUFFER_SIZE) || pos != textLength) ? pos : pos - ((long) PageLayout.MAX_BUFFER_SIZE);
    }

    @Override
    public void onReadPositionSet(TextPosition position) {
        readPosition = position;
        // Old ranges are dropped, because blocks from a previous position would steer the
        // neighbour lookups.
        preloadRanges.clear();
        // Removing this offset from the preloading set makes sure the jump load is not skipped as
        // already running.
        scrollView.getPreLoadingChapterSet().remove(position.getOffset());
        loadChapter(position.getOffset(), false);
    }

    /**
     * True only for a text longer than MAX_BUFFER_SIZE whose page id lies within the last
     * MAX_BUFFER_SIZE characters; short texts always give false.
     */
    @Override
    public boolean isChapterPrepared(ReadPageInfo page) {
        if (page == null) {
            return false;
        }
        if (textLength > ((long) PageLayout.MAX_BUFFER_SIZE)) {
            if (page.getChapterId() + ((long) PageLayout.MAX_BUFFER_SIZE) >= textLength) {
                return true;
            }
            return false;
        }
        return false;
    }

    public final boolean isInRange(long chapterId) {
        return chapterId >= 0 && chapterId < textLength;
    }

    public final boolean isNonNegative(long chapterId) {
        return chapterId >= 0;
    }

    /**
     * Any offset inside the text counts as loaded; no loaded state is tracked.
     */
    @Override
    public boolean isChapterLoaded(long pos) {
        return isInRange(pos);
    }

    /**
     * Any non-negative offset counts as loading.
     */
    @Override
    public boolean isChapterLoading(long pos) {
        return isNonNegative(pos);
    }

    /**
     * Only takes the view's current position again; pages are rebuilt by a later clearPages, which
     * reads it.
     */
    @Override
    public void refreshPages() {
        readPosition = scrollView.getCurrentReadPosition();
    }

    /**
     * When a page is dropped, the block ending at its start is preloaded again; a lookup that
     * lands on the page's own start would mean a zero-length request, so it is skipped.
     */
    @Override
    public void unloadChapter(ReadPageInfo page) {
        if (!(page == null || page.getPageData() == null)) {
            ReaderTextPage data = (ReaderTextPage) page.getPageData();
            long start = getNextChapterId(data.getStartPos());
            if (isNonNegative(start)) {
                if (data.getStartPos() != start) {
                    preloadChapter(start, data.getStartPos() - start, true);
                }
            }
        }
    }

    /**
     * Loads the block starting at nextId as a preload, unless it is outside the text or is the
     * page's own block.
     */
    @Override
    public void prepareChapter(ReadPageInfo page, long nextId) {
        if (page != null && page.getPageData() != null) {
            ReaderTextPage readerTextPage = (ReaderTextPage) page.getPageData();
            if (isInRange(nextId) && nextId != readerTextPage.getStartPos()) {
                loadChapter(nextId, true);
            }
        }
    }

    /**
     * Preloads the block that follows the loaded page's start, with the same guards as
     * prepareChapter.
     */
    @Override
    public void onChapterLoaded(ReadPageInfo loadingPage) {
        if (loadingPage != null && loadingPage.getPageData() != null) {
            ReaderTextPage readerTextPage = (ReaderTextPage) loadingPage.getPageData();
            long prevId = getPrevChapterId(readerTextPage.getStartPos());
            if (isInRange(prevId) && prevId != readerTextPage.getStartPos()) {
                loadChapter(getPrevChapterId(readerTextPage.getStartPos()), true);
            }
        }
    }

    @Override
    public long getCurrentChapterId() {
        // Returns the text length, not an offset taken from the read position.
        return textLength;
    }

    /**
     * Runs on the handler's thread, posted by postChapterLoaded.
     */
    private void notifyLoaded(long chapterId, List<ReadPageInfo> pages) {
        scrollView.onChapterPreLoadSucceed(chapterId, pages, null);
    }

    /**
     * Static accessors that the anonymous IO task in preloadChapter uses to reach the engine and
     * the range list.
     */
    public static PdfTtsController getEngine(LocalTxtPresenter localTxtPresenter) {
        return localTxtPresenter.pageEngine;
    }

    public static void addRange(LocalTxtPresenter localTxtPresenter, Pair bufferRange) {
        localTxtPresenter.addPreloadRange(bufferRange);
    }

    /**
     * Needs readPosition to be set, for example by refreshPages or onReadPositionSet, because
     * onChapterPagesLoaded clears it after a jump.
     */
    @Override
    public void clearPages() {
        preloadRanges.clear();
        loadChapter(readPosition.getOffset(), false);
    }

    /**
     * Gives the start of the block after the given start: the end of a recorded range starting
     * there, else that start plus getPreloadLength capped at textLength; it is -1 at the text end.
     * Example: offset 0 with nothing recorded in a long text gives DEFAULT_BUFFER_SIZE.
     */
    @Override
    public long getPrevChapterId(long curChapterId) {
        if (curChapterId == textLength) {
            return -1;
        }
        Iterator<Pair<Long, Long>> it = preloadRanges.iterator();
        while (it.hasNext()) {
            Pair<Long, Long> range = it.next();
            if (range != null && range.first.longValue() == curChapterId) {
                return range.second.longValue();
            }
        }
        return Math.min(textLength, getPreloadLength(curChapterId) + curChapterId);
    }

    /**
     * Gives the start of the block ending at the given offset: a recorded range's start, else the
     * offset minus DEFAULT_BUFFER_SIZE, floored at 0; it is -1 at offset 0 or below. Example: half
     * of DEFAULT gives 0.
     */
    @Override
    public long getNextChapterId(long curChapterId) {
        if (curChapterId <= 0) {
            return -1;
        }
        Iterator<Pair<Long, Long>> it = preloadRanges.iterator();
        while (it.hasNext()) {
            Pair<Long, Long> range = it.next();
            if (range != null && range.second.longValue() == curChapterId) {
                return range.first.longValue();
            }
        }
        return Math.max(0L, curChapterId - ((long) PageLayout.DEFAULT_BUFFER_SIZE));
    }

    /**
     * Turns a read position into a page index and an in-page offset inside freshly built pages;
     * empty pages fall back to page 0 at the raw offset.
     */
    public PageLocation createJumpLocationWithAnchor(TextPosition pos, List<ReadPageInfo> pages) {
        Log.i("ReadPresenter", "createJumpLocationWithAnchor, pos : $pos");
        if (pages == null || pages.size() == 0) {
            Log.i("ReadPresenter", "createJumpLocationWithAnchor, pages.isNullOrEmpty()");
            return new PageLocation(pos.getOffset(), 0);
        }
        long anchorPos = getAnchorPosition(pos);
        PageLocation anchorLocation = new PageLocation(anchorPos, 0);
        // A single page that is not type 3, or an anchor at the text start, needs no search and
        // opens at page 0.
        if (pages.size() == 1 && pages.get(0).getPageType() != 3) {
            return anchorLocation;
        }
        if (anchorPos == 0) {
            return anchorLocation;
        }
        long start = pos.getOffset();
        int pageOffset = 0;
        int pageIndex = 0;
        while (true) {
            // The page range check includes both ends; if no page contains the offset, the search
            // falls back to index 0.
            if (pageIndex >= pages.size()) {
                pageIndex = 0;
                break;
            }
            ReadPageInfo readPageInfo = pages.get(pageIndex);
            if (!(readPageInfo == null || readPageInfo.getPageData() == null)) {
                ReaderTextPage readerTextPage = (ReaderTextPage) readPageInfo.getPageData();
                if (start <= readerTextPage.getEndPos() && start >= readerTextPage.getStartPos()) {
                    pageOffset = getChapterOffset(start, readerTextPage);
                    break;
                }
            }
            pageIndex++;
        }
        // Index 0 with an anchor moved back from the end of the text means the target lies past
        // the block start, so the last page is used.
        if (pageIndex == 0 && anchorPos < start) {
            return new PageLocation(anchorPos, Math.max(0, pages.size() - 1));
        }
        PageLocation pageLocation = new PageLocation(anchorPos, pageIndex);
        if (pageOffset > 0) {
            pageLocation.setOffset(pageOffset);
        }
        return pageLocation;
    }

    /**
     * Same end-of-text rule as adjustEndPosition, floored at 0, so a jump to the very end anchors
     * at the start of the last MAX_BUFFER_SIZE block.
     */
    public final long getAnchorPosition(TextPosition pos) {
        if (textLength <= ((long) PageLayout.MAX_BUFFER_SIZE) || pos.getOffset() != textLength) {
            return pos.getOffset();
        }
        return Math.max(0L, textLength - ((long) PageLayout.MAX_BUFFER_SIZE));
    }

    /**
     * A missing position reads as 0 percent; otherwise the engine computes the percent from the
     * position.
     */
    @Override
    public double getPercent(ReadPageInfo readPageInfo, TextPosition position) {
        if (position == null) {
            return 0.0d;
        }
        return this.pageEngine.getPercent(position);
    }
}
