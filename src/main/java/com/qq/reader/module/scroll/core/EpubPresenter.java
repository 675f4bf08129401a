/*
 * Drives scroll-mode reading of an EPUB book: chapters are opened through a shared engine on
 * background tasks, the engine's current pages are turned into page records, and those records are
 * handed to the scroll view through the presenter's handler. A load starts from a position or a
 * chapter id and runs playFrom to open that chapter, then reads the engine's page list, so each
 * page read must follow the open that produced it. The scroll view's pre-loading set marks
 * chapters in flight and stops the same chapter from loading twice. Neighbouring chapters are
 * chained in after each delivery, and a pending read position is turned once into a jump location
 * when its chapter arrives. Touches on coupon-flag elements open a tip popup or an image viewer,
 * and bookmarks and titles are built from the current position.
 */
package com.qq.reader.module.scroll.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import layout.TextLine;
import position.TextPosition;

import chapter.ChapterPage;

import touch.TouchEvent;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.model.book.entity.book.QREPubBook;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;
import com.qq.reader.module.scroll.page.ReaderBasePageView;
import com.qq.reader.module.scroll.page.ReaderChapterContentPageView;
import com.qq.reader.module.scroll.page.ScrollContainerPage;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.utils.ElementUtil;
import com.qq.reader.view.PagePopupWindow;
import com.qq.reader.widget.picbrowser.PictureActivity;
import com.tencent.mars.xlog.Log;
import com.ixlefen.readbase.model.Chapter;

import app.reader.page.BookProgressSource;
import app.reader.page.OfflineResource;
import app.reader.page.ReadPageInfo;

import format.epub.common.chapter.EPubChapter;
import format.epub.view.ZLTextElementAreaArrayList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import textpage.ReaderTextPage;
import online.OnlinePagePaintContext;
import bookmark.BookmarkCodec;
import xs.ContentElement;
import xs.CouponFlags;
import xs.TextAnchor;
import element.TextElementArea;
import za.BookPathUtil;

public class EpubPresenter extends ScrollReadPresenter {
    /**
     * Highest chapter index reported by the layout, refreshed only by updateMaxChapter; it bounds
     * isChapterLoaded, decides isChapterPrepared and is returned by getCurrentChapterId.
     */
    public int maxChapter = 0;
    public final long bookLength;
    public BookProgressSource layout;
    /**
     * Holds the most recent tip popup; each tip touch creates a new one and overwrites this
     * reference.
     */
    public PagePopupWindow popupWindow;
    /**
     * One builder serves every page; its chapter index and name are set again before each page is
     * built.
     */
    public OfflineResource pageBuilder;

    public EpubPresenter(ReaderPageScrollContentView scrollContentView, Mark mark, QRBook book) {
        this.scrollView = scrollContentView;
        this.mark = mark;
        this.book = book;
        this.bookLength = book.getLength();
        // The reader comes from the view's page painter, and its engine is the chapter source
        // whose page list loadChapterPages reads.
        this.bufferManager = scrollContentView.getPagePaint().getBookReader();
        this.chapterManager = this.bufferManager.getEngine();
        // The layout is the same object as chapterManager, seen through its BookProgressSource
        // interface.
        this.layout = (BookProgressSource) this.chapterManager;
        pageBuilder = new OfflineResource(book);
    }

    /**
     * Opens the position's chapter on a background task and, on success, continues with
     * loadChapter on that same worker thread, so loadChapter takes its direct path and reads the
     * pages just opened. When playFrom returns false, a refresh load ends quietly while a normal
     * load reports onLoadFailed; an IOException is only printed, and the chapter never enters the
     * pre-loading set.
     */
    public void loadPosition(TextPosition textPosition, final boolean refresh) {
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                try {
                    if (bufferManager.playFrom(textPosition, true, true,
                            true)) {
                        loadChapter(chapterIdOf(EpubPresenter.this, textPosition), refresh);
                    } else {
                        if (refresh) {
                            return;
                        }
                        onLoadFailed(chapterIdOf(EpubPresenter.this, textPosition), null, null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void reset() {
        // Releases the engine's layout; state held here, such as maxChapter, is left as it is.
        layout.release();
    }

    @Override
    public void onReadPositionSet(TextPosition textPosition) {
        // The chapter is dropped from the in-flight set first, so the duplicate check in
        // loadChapter does not skip this reload.
        scrollView.getPreLoadingChapterSet().remove(getChapterId(textPosition));
        loadPosition(textPosition, false);
    }

    @Override
    public void loadChapter(final long chapterId, final boolean refresh) {
        // A chapter already in the pre-loading set is in flight, and returning here stops a second
        // load; the paths below remove the id again when the load ends or fails.
        if (scrollView.getPreLoadingChapterSet().contains(chapterId)) {
            return;
        }
        if (!refresh) {
            // Neighbour placeholders are shown only for a normal load; refresh loads are the
            // neighbour loads themselves and skip this.
            preloadAdjacent(chapterId);
        }
        scrollView.getPreLoadingChapterSet().add(chapterId);
        // A loading placeholder from getChapter is shown before the real pages exist.
        onChapterLoadStart(chapterId, getChapter(chapterId, refresh), null, refresh);
        // On the main thread the engine has not opened this chapter yet, so a background task
        // first opens the chapter start and then reads the pages; on any other thread the caller
        // must have just opened it, as loadPosition does.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                @Override
                public void run() {
                    // The layout's pages are those of the chapter this thread opened last.
                    TextPosition chapterStart = new TextPosition();
                    // The encoded offset points at the chapter start, with paragraph, element and
                    // char all 0.
                    chapterStart.setOffset(BookmarkCodec.encode((int) chapterId, 0, 0, 0));
                    try {
                        bufferManager.playFrom(chapterStart, true, true, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Clearing the in-flight mark lets a later request retry this chapter.
                        scrollView.getPreLoadingChapterSet().remove(chapterId);
                        onLoadFailed(chapterId, null, e);
                        return;
                    }
                    loadChapterPages(chapterId, refresh);
                }
            });
        } else {
            loadChapterPages(chapterId, refresh);
        }
    }

    @Override
    public void onChapterLoaded(ReadPageInfo data) {
        if (data == null || data.getPageData() == null) {
            return;
        }
        // Once a chapter is loaded, its "previous" neighbour (id + 1 here, if within
        // 0..maxChapter) is loaded as a refresh.
        loadNeighbor(data.getChapterId(), true);
    }

    @Override
    public boolean handleTouchEvent(final TouchEvent ev, ReadPageInfo readPageInfo, Vector<ReadPageInfo> pageList) {
        if (readPageInfo == null || !(readPageInfo.getPageData() instanceof ChapterPage)) {
            return false;
        }
        View pageView = scrollView.findViewOfPage(readPageInfo);

        if (!(pageView instanceof ScrollContainerPage)) {
            return false;
        }

        ScrollContainerPage scrollPageView = (ScrollContainerPage) pageView;
        ReaderBasePageView pagePaint = scrollPageView.getPageView();

        if (!(pagePaint instanceof ReaderChapterContentPageView)) {
            return false;
        }

        ReaderChapterContentPageView contentPageView = (ReaderChapterContentPageView) pagePaint;
        ZLTextElementAreaArrayList textElementAreas = contentPageView.getUsingTextElementAreaList();
        if (textElementAreas == null) {
            return false;
        }
        // The element under the touch point is found by binary search over the page's element
        // areas.
        TextElementArea zlTextElementArea = textElementAreas.binarySearch(ev.getPagePoint().x, ev.getPagePoint().y);
        // Only coupon-flag elements get special handling; other hits fall through to super.
        if (zlTextElementArea != null && zlTextElementArea.getElement() instanceof CouponFlags) {
            CouponFlags flags = (CouponFlags) zlTextElementArea.getElement();
            Activity ac = ActivityUtils2.getActivity(scrollView.getContext());
            // Without an activity neither a popup nor a new screen can open, so the touch is not
            // consumed.
            if (ac == null) {
                return false;
            }
            String showStr = flags.tipText;
            // A non-blank tip takes precedence over an image click.
            if (showStr != null && showStr.trim().length() > 0) {
                popupWindow = new PagePopupWindow(ac,
                        scrollView);
                // The parent area is the screen minus the page paddings, e.g. a width of 1080 with
                // 40 left and 40 right padding gives 1000.
                popupWindow.setParentViewDate(
                        AppConstant.screenWidth
                                - PagePaintContext.getLeftPadding()
                                - PagePaintContext.getRightPadding(),
                        AppConstant.screenHeight
                                - PagePaintContext.getTopPadding()
                                - PagePaintContext.getBottomPadding());
                popupWindow.setBaseRect((int) zlTextElementArea.getLeft(),
                        (int) zlTextElementArea.getTop(), (int) zlTextElementArea.getRight(), (int) zlTextElementArea.getBottom());
                popupWindow.setShowStr(flags.tipText);
                return true;
            } else if (flags.isImageClickable()) {
                // The rect holds left, top + 8, width and height + 8; an area from (100,200) to
                // (300,350) gives {100, 208, 200, 158}.
                int[] rect = {
                        (int) zlTextElementArea.getLeft(),
                        (int) zlTextElementArea.getTop() + 8,
                        (int) zlTextElementArea.getRight()
                                - (int) zlTextElementArea.getLeft(),
                        (int) zlTextElementArea.getBottom()
                                - (int) zlTextElementArea.getTop() + 8};
                Intent intent = new Intent();
                intent.setClass(ac, PictureActivity.class);
                intent.putExtra("EXTRA_IMAGE_VIEW_POSITION", rect);
                intent.putExtra("zipkey", BookPathUtil.getZipKey());
                intent.setData(Uri.parse(flags.uri));
                ac.startActivity(intent);
                return true;
            }
        }

        return super.handleTouchEvent(ev, readPageInfo, pageList);
    }

    @Override
    public void unloadChapter(ReadPageInfo data) {
        if (data == null || data.getPageData() == null) {
            return;
        }
        // Unloading a chapter starts a refresh load of its "next" neighbour, id - 1, when that id
        // is not negative.
        loadNeighbor(data.getChapterId(), false);
    }

    /**
     * Delegates to getChapterId; the task in loadPosition calls it with the enclosing presenter.
     */
    public static long chapterIdOf(EpubPresenter presenter, TextPosition position) {
        return presenter.getChapterId(position);
    }

    public static void loadChapterPagesOf(EpubPresenter presenter, long chapterId, boolean refresh) {
        presenter.loadChapterPages(chapterId, refresh);
    }

    /**
     * Shows loading placeholders for both neighbours before the chapter's own pages arrive. The
     * next id is chapterId - 1 and only has to be non-negative; the previous id is chapterId + 1
     * and must not exceed maxChapter. For example, chapter 0 with maxChapter 3 gets a placeholder
     * only for chapter 1.
     */
    public final void preloadAdjacent(long chapterId) {
        long nextChapter = getNextChapterId(chapterId);
        if (isChapterLoading(nextChapter) && nextChapter != chapterId) {
            onChapterLoadStart(nextChapter, getChapter(nextChapter, true), null, true);
        }
        long preChapter = getPrevChapterId(chapterId);
        if (isChapterLoaded(preChapter)) {
            onChapterLoadStart(preChapter, getChapter(preChapter, true), null, true);
        }
    }

    public final int findAnchorOffset(TextPosition position, ChapterPage pageInfo) {
        for (int i = 0; i < pageInfo.getLineCount(); i++) {
            TextLine line = pageInfo.getLine(i);
            if (line == null) {
                continue;
            }
            ContentElement element = (ContentElement) line;

            if (position.getOffset() <= layout.toPoint(element.getEndCursor())
                    && position.getOffset() >= layout.toPoint(element.getStartCursor())) {
                if (i == 0) {
                    return 0;
                }
                return (int) getLineStart(element);
            }
        }
        return 0;
    }

    public final void insertHeaderPage(long chapterId, List<ReadPageInfo> result) {
        // A header page (type 5, tag 100) is added only for chapter 0 or below, and only when
        // the book is null or has a nonzero net id.
        if (chapterId <= 0 && (book == null || book.getBookNetId() != 0)) {
            ReaderTextPage textPage = new ReaderTextPage();
            textPage.setPageType(5);
            textPage.setChapterId((int) chapterId);
            ReadPageInfo header = new ReadPageInfo<>(
                    textPage, book);
            header.setPageType(5);
            header.setChapterId(chapterId);
            header.getExtras().setTag(100);
            // The header goes in at index 0 before createJumpLocation runs, so the page indexes it
            // returns count the header.
            result.add(0, header);
        }

    }

    // Resolves the chapter index and offset for a position that only carries a point
    public void fillChapterInfo(TextPosition position) {
        // Runs only when neither chapter index nor chapter offset is set but a positive point is;
        // other positions are left as they are.
        if (position.getChapterIndex() <= 0 && position.getChapterOffset() <= 0 && position.getOffset() > 0) {
            int[] chapterInfo = scrollView.getChapterLocationRange(position.getOffset(), false);
            if (chapterInfo == null) {
                return;
            }
            // The point is cleared even when the range is empty, and in that case no chapter
            // offset is set.
            position.setOffset(0);
            if (chapterInfo.length > 1) {
                // Two or more entries supply chapter index and offset from the first two; a single
                // entry uses offset 0.
                position.setChapterOffset(chapterInfo[0], chapterInfo[1]);
            }
            if (chapterInfo.length == 1) {
                position.setChapterOffset(chapterInfo[0], 0);
            }
        }
    }

    /**
     * Builds page records from whatever pages the layout holds now, so the engine must have opened
     * chapterId just before. A null page list ends the load silently: the in-flight mark is
     * cleared and no failure is reported. Refresh loads go out as preloaded pages; normal loads go
     * through postPageUpdate, which may attach a jump location.
     */
    public final void loadChapterPages(long chapterId, boolean refresh) {
        List<ChapterPage> pageViews = layout.getPages();
        if (pageViews == null) {
            scrollView.getPreLoadingChapterSet().remove(chapterId);
            return;
        }
        List<ReadPageInfo> pages = new ArrayList<ReadPageInfo>();
        for (int i = 0; i < pageViews.size(); i++) {
            pageBuilder.setChapterIndex((int) chapterId);
            pageBuilder.setChapterName(getBookShortName((int) chapterId));
            pages.add(pageBuilder.buildPage(pageViews.get(i)));
        }

        // The in-flight mark is cleared before delivery is posted, so a new request for this
        // chapter can start while delivery is pending.
        scrollView.getPreLoadingChapterSet().remove(chapterId);
        insertHeaderPage(chapterId, pages);
        if (refresh) {
            postDeliverPages(chapterId, pages);
        } else {
            postPageUpdate(chapterId, pages);
        }
    }

    @Override
    public double getPercent(ReadPageInfo page, TextPosition position) {
        // Progress comes from the layout for chapter pages; a null page or any other page data
        // gives 0.
        if (page != null && page.getPageData() != null && page.getPageData() instanceof ChapterPage) {
            return layout.getPercent(page, (ChapterPage) page.getPageData());
        }
        return 0.0D;
    }

    /**
     * The bookmark's start point becomes the pending readPosition, which postPageUpdate turns into
     * a jump location once this chapter's pages are built. maxChapter is refreshed before
     * loadChapter so the neighbour range checks use the current value.
     */
    public void jumpToBookmark(Mark mark) {
        this.mark = mark;
        long position = mark.getStartPoint();
        TextPosition jPos = new TextPosition();
        jPos.setOffset(position);
        jPos.setChapterOffset(BookmarkCodec.getChapterIndex(position), 0);
        readPosition = jPos;
        updateMaxChapter();
        loadChapter(jPos.getChapterIndex(), false);
    }

    public final void updateMaxChapter() {
        maxChapter = layout.getMaxChapterIndex();
    }

    @Override
    public TextPosition getPagePosition(ReadPageInfo page, ChapterRequest pageLine) {
        TextPosition position = new TextPosition();
        if (pageLine == null) {
            adjustPosition(page, position);
            return position;
        }
        long paragraphIndex = resolvePageChapterId(pageLine);
        if (paragraphIndex < 0) {
            adjustPosition(page, position);
            return position;
        }
        ContentElement element = (ContentElement) pageLine.line;
        position.setOffset(
                BookmarkCodec.encode((int) paragraphIndex,
                        element.getStartCursor().getParagraphIndex(), element.getStartCursor().getElementIndex(),
                        element.getStartCursor().getCharIndex()));
        return position;
    }

    /**
     * A non-negative chapterId on the request wins; otherwise the chapter is decoded from the
     * start position of the line's first element area. The result is -1 when the request is null,
     * the line has no areas, or the first area is null.
     */
    public final long resolvePageChapterId(ChapterRequest pageLine) {
        if (pageLine == null) {
            return -1;
        }

        if (pageLine.chapterId >= 0) {
            return pageLine.chapterId;
        }

        ContentElement line = (ContentElement) pageLine.line;
        long paragraphIndex = -1;

        if (line.getElementAreas() != null
                && line.getElementAreas().size() != 0) {
            TextElementArea area = (TextElementArea) line.getElementAreas().get(0);
            if (area == null) {
                return -1;
            }
            paragraphIndex = BookmarkCodec.getChapterIndex(area.getStartPosition());
        }

        return paragraphIndex;
    }

    /**
     * Loads the "next" neighbour (id - 1), then the "previous" one (id + 1), each as a refresh
     * with its own range check.
     */
    public final void refreshNeighbors(long chapterId) {
        loadNeighbor(chapterId, false);
        loadNeighbor(chapterId, true);
    }

    @Override
    public void clearPages() {
        // Reloads the chapter of the pending read position; with none pending, getChapterId gives
        // 0, so chapter 0 is loaded.
        loadChapter(getChapterId(readPosition), false);
    }

    @Override
    public void adjustPosition(ReadPageInfo page, TextPosition position) {
        // Points at the start of the page's chapter, or of chapter 0 when the page is null.
        position.setOffset(
                BookmarkCodec.encode((int) (page == null ? 0 : page.getChapterId()), 0, 0, 0));
    }

    @Override
    public void refreshPages() {
        // Only records the view's position as pending; no load starts here, and the next normal
        // delivery of that chapter uses it as its jump target.
        readPosition = scrollView.getCurrentReadPosition();
    }

    /**
     * preLoad picks the "previous" neighbour, id + 1, which must lie in 0..maxChapter; otherwise
     * it picks the "next" one, id - 1, which must be non-negative. For chapter 2 with maxChapter
     * 2, preLoad gives 3 and stops, while the other branch loads chapter 1. The load is a refresh,
     * so a chapter that fails to open is dropped without onLoadFailed.
     */
    public final void loadNeighbor(long chapterId, boolean preLoad) {
        long neighbor;
        if (preLoad) {
            neighbor = getPrevChapterId(chapterId);
            if (!isChapterLoaded(neighbor))
                return;
        } else {
            neighbor = getNextChapterId(chapterId);
            if (!isChapterLoading(neighbor))
                return;
        }
        if (neighbor == chapterId)
            return;
        TextPosition position = new TextPosition();
        position.setOffset(BookmarkCodec.encode((int) neighbor, 0, 0, 0));
        position.setFromChapter((int) chapterId);

        loadPosition(position, true);
    }

    @Override
    public float getLineEnd(TextLine line) {
        if (!(line instanceof ContentElement)) {
            return 0F;
        }
        ContentElement content = (ContentElement) line;

        if (content.getElementAreas() == null
                || content.getElementAreas().size() == 0) {
            return 0F;
        }

        TextElementArea area = (TextElementArea) content.getElementAreas().get(0);
        return area.getBottom();
    }

    @Override
    public float getLineStart(TextLine line) {
        if (!(line instanceof ContentElement)) {
            return 0F;
        }
        ContentElement content = (ContentElement) line;

        if (content.getElementAreas() == null
                || content.getElementAreas().size() == 0) {
            return 0F;
        }

        TextElementArea area = (TextElementArea) content.getElementAreas().get(0);
        return area.getTop();
    }

    @Override
    public ReadPageInfo getChapter(long chapterId, boolean refresh) {
        ReaderTextPage textPage = new ReaderTextPage();
        textPage.setChapterId((int) chapterId);
        textPage.setPageType(1);
        ReadPageInfo loading = new ReadPageInfo<>(
                textPage, book);
        loading.setChapterId(chapterId);
        loading.setPageType(1);
        Log.e("ReadPresenter", " get loading page id " + chapterId);
        return loading;
    }

    @Override
    public long getPrevChapterId(long chapterId) {
        return chapterId + 1;
    }

    @Override
    public long getNextChapterId(long chapterId) {
        return chapterId - 1;
    }

    @Override
    public boolean isChapterLoaded(long chapterId) {
        return chapterId >= 0 && chapterId <= maxChapter;
    }

    @Override
    public boolean isChapterLoading(long chapterId) {
        return chapterId >= 0;
    }

    @Override
    public boolean isChapterPrepared(ReadPageInfo data) {
        if (data == null) {
            return false;
        }
        return data.getChapterId() >= maxChapter;
    }

    @Override
    public void prepareChapter(ReadPageInfo data, long chapterId) {
        onChapterLoaded(data);
    }

    public final long getChapterId(TextPosition textPosition) {
        // Decodes the chapter from the position's encoded offset; a null position maps to chapter
        // 0.
        if (textPosition == null) {
            return 0;
        }
        return BookmarkCodec.getChapterIndex(textPosition.getOffset());
    }

    /**
     * Scans the lines of the page holding the position and asks the layout for the title at the
     * start of the first content line that contains it. An empty string means no page, no lines or
     * no matching line; buildBookmark then uses a default description.
     */
    public final String getAnchorTitle(TextPosition pos) {
        ReadPageInfo page = scrollView.findPageOfPosition(pos);
        if (page == null || page.getPages() == null || page.getPages().size() == 0) {
            return "";
        }

        ArrayList<TextLine> lines = page.getPages();
        for (int i = 0; i < lines.size(); i++) {
            TextLine line = lines.get(i);
            if (!(line instanceof ContentElement)) {
                continue;
            }
            if (ElementUtil.containsPosition(line, pos)) {
                TextAnchor anchor = new TextAnchor();
                anchor.setCursor(((ContentElement) line).getStartCursor());
                return layout.getChapterTitle(anchor);
            }
        }
        return "";
    }

    /**
     * Picks the page index, and an optional offset inside that page, where reading resumes within
     * a chapter's pages. Index 0 is used for no pages, a single page not of type 3, a zero offset,
     * or no chapter page containing the position. Otherwise the first chapter page containing it
     * gives the index and findAnchorOffset gives the offset; for pages [header, p1, p2] with the
     * position on a later line of p2 whose top is 420, the result is index 2 with offset 420.
     */
    public PageLocation createJumpLocation(TextPosition pos, List<ReadPageInfo> pages) {
        Log.i("ReadPresenter", "createJumpLocationWithAnchor, pos : $pos");
        if (pages == null || pages.size() == 0) {
            Log.i("ReadPresenter", "createJumpLocationWithAnchor, pages.isNullOrEmpty()");
            return new PageLocation(getChapterId(pos), 0);
        }
        long chapterId = getChapterId(pos);

        PageLocation position = new PageLocation(chapterId, 0);

        if (pages.size() == 1 && pages.get(0).getPageType() != 3) {
            return position;
        }

        if (pos.getOffset() == 0) {
            return position;
        }

        int anchorOffset = 0;
        int anchorIndex = 0;
        for (int i = 0; i < pages.size(); i++) {
            ReadPageInfo page = pages.get(i);
            if (page == null || page.getPageData() == null) {
                continue;
            }
            if (!(page.getPageData() instanceof ChapterPage)) {
                continue;
            }
            if (layout.containsPosition(pos, (ChapterPage) page.getPageData())) {
                anchorOffset = findAnchorOffset(pos, (ChapterPage) page.getPageData());
                anchorIndex = i;
                break;
            }
        }
        position = new PageLocation(chapterId, anchorIndex);
        // Zero from findAnchorOffset means the top of the page, so no offset is set.
        if (anchorOffset > 0) {
            position.setOffset(anchorOffset);
        }
        return position;
    }

    @Override
    public String getBookShortName(int chapterIndex) {
        List<EPubChapter> chapters = ((QREPubBook) book).getChaptersList();
        TextPosition textPosition = new TextPosition();
        textPosition.setOffset(BookmarkCodec.encode(chapterIndex, 0, 0, 0));
        Chapter chapter = OnlinePagePaintContext.findChapter(chapters, textPosition);
        if (chapter == null) {
            return book.getBookShortName();
        }
        return chapter.getChapterName();
    }

    @Override
    public long getCurrentChapterId() {
        return maxChapter;
    }

    /**
     * Failure hook with an empty body here; the load paths above call it with the id of the
     * chapter that failed.
     */
    public void onLoadFailed(long chapterId, List<ReadPageInfo> pages, Exception e) {
    }

    @Override
    public Mark buildBookmark(int type) {
        Mark citeMark = null;
        try {
            QRBook bookInfo = book;
            TextPosition pos = scrollView.getCurrentReadPosition();
            long fileId = pos.getOffset();
            double percent = scrollView.getCurReadPagePercent();
            String info = getAnchorTitle(pos);
            if (info.length() == 0) {
                info = CommonUtility.getStringById(R.string.bookmark_default_description);
            }
            // The percent is capped at 1 so the formatted text cannot go past the whole book.
            if (percent > 1) {
                percent = 1;
            }
            String strPercent = CommonUtility.formatPercent(percent);
            if (type == 21 || type == 22) {
                citeMark = new UserMark(bookInfo.getBookNetId(), bookInfo.getBookPath(), bookInfo.getBookName(), 0, 0L, fileId, type, System.currentTimeMillis(), strPercent, info);
            }
            String trim = bookInfo.getAuthor();
            citeMark.setStartPoint(fileId).setDescriptionStr(info).setPercentStr(strPercent).setAuthor(trim).setEncoding(101).setBookId(bookInfo.getBookNetId());
            return citeMark;
        } catch (Exception e) {
            Log.printErrStackTrace("QBookCoreEPub", e, null, null);
            Log.e("YT", "bulidBookmark Exception : " + e.toString());
        }
        return null;
    }


    /**
     * The jump location is worked out before posting, and only when the pending readPosition falls
     * in this chapter; the pending position is then cleared so it is used once. Pages of other
     * chapters are delivered with a null location.
     */
    public void postPageUpdate(final long chapterId, final List<ReadPageInfo> pages) {
        final PageLocation position;
        if (readPosition != null && chapterId == getChapterId(readPosition)) {
            position = createJumpLocation(readPosition, pages);
            readPosition = null;
        } else
            position = null;

        // Delivery to the scroll view is posted through the presenter's handler instead of running
        // on the loading thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                deliverPages(chapterId, pages, position);
            }
        });
    }

    /**
     * After the view takes the pages, both neighbours are loaded as refreshes, which chains
     * loading outward from the chapter being read.
     */
    private void deliverPages(long chapterId, List pages, PageLocation position) {
        scrollView.onChapterLoadSuccess(chapterId, pages, position);
        refreshNeighbors(chapterId);
    }

    /**
     * Refresh loads end here: the pages reach the view as preloaded, with no jump location and no
     * neighbour loading started from this path.
     */
    public void postDeliverPages(final long chapterId, final List<ReadPageInfo> result) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyPagesLoaded(chapterId, result);
            }
        });
    }

    private void notifyPagesLoaded(long chapterId, List result) {
        scrollView.onChapterPreLoadSucceed(chapterId, result, null);
    }
}
