/*
 * Tracks where spoken playback is on the shown book page, and keeps the page, its highlight and
 * the footer's listen bar in step with it. The manager feeds in play positions and sentence ranges
 * through onPositionChanged, setCurrentRange and bindRange. Those are compared with the page's
 * start and last points from bookCore, and the sentence range is clamped to the page and drawn as
 * a box on markView. The page is turned when playback passes its end. Page-switcher progress
 * callbacks re-check whether the shown page is the playing one and show or hide the bar. Listen
 * mode is a static flag, so startListening and exitListenMode affect every instance, and most work
 * is skipped until isListenReady holds.
 */
package app.almenia;

import listen.ListenStateListener;
import listen.ReaderHost;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import app.config7.ReaderConfig;
import app.model.DataItem;
import app.reader.MarkUtils;

import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.readpage.PageContent;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.readpage.ReadPageStat;
import com.qq.reader.module.readpage.ReadPageView;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.talmero.utils.PositionUtils;
import com.qq.reader.talmero.view.MarkView;
import com.tencent.mars.xlog.Log;

import format.epub.view.ZLTextElementAreaArrayList;

import reader.tts.BaseTtsController2;

import threading.MainThreadRunner;

import element.TextElementArea;

import position.TextPosition;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlmeNiaController {
    /**
     * A default-built position used as the "no position" marker: start and last points that
     * compare equal to it are treated as not yet laid out.
     */
    public static final TextPosition EMPTY_POSITION = new TextPosition();
    /**
     * Static, so it is shared by every controller instance; isListenMode, isListenReady and
     * dispatchVolumeKey all read this one flag.
     */
    public static boolean listenMode = false;

    public final Handler handler;
    public final ReaderPageSwitcher pageSwitcher;
    public final PageFooter pageFooter;
    public final MarkView markView;

    /**
     * Source of the current page's start and last points. It is taken from the page switcher in
     * the constructor, and initPosition and onPositionChanged take it again from the switcher.
     */
    public BaseTtsController2 bookCore = null;
    public PageContent pageContent;
    public ReadPageView pageView;
    public ReaderHost readerHost;

    /**
     * Start point of the page that holds the play position; comparing it with bookCore's start
     * point tells whether the shown page is the playing one. It stays null until initPosition,
     * onPositionChanged or setPlayingPosition sets it, and clearPositions resets it.
     */
    public TextPosition playStartPosition;
    /**
     * The sentence range being spoken. lastRange is the one last drawn successfully, and
     * refreshHighlight compares the two by reference, not by value.
     */
    public DataItem currentRange;
    public DataItem lastRange;
    public TextPosition playPosition;
    public Mark mark;
    /**
     * Counts only page turns made while the top page runs in background; other turns leave it
     * unchanged.
     */
    public int turnCount = 0;
    public boolean lastPageOfChapter;
    /**
     * Whether the page's last point fell inside currentRange, worked out by isRangeInCurrent when
     * that range was set.
     */
    public boolean rangeVisible;

    /**
     * Copy-on-write, so the notify loops can iterate while listeners are added or cleared.
     */
    public final List<ListenStateListener> listeners = new CopyOnWriteArrayList<>();

    public final ReaderPageSwitcher.PageSwitchListener pageSwitchListener = new ReaderPageSwitcher.PageSwitchListener() {
        public void onTurnPage(int position) {
        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onJump(boolean jumpToLastPos) {

        }

        @Override
        public void onBookChanged(String id) {
        }

        // Stores whether this is the chapter's last page for onPositionChanged. The bar is shown
        // only when the stored mark's chapter matches and the shown page starts where playback
        // does. The refresh is always requested, and postRefresh drops it when not ready.
        @Override
        public void onProgress(double d, boolean isLastPage, int chapterId) {
            lastPageOfChapter = isLastPage;
            if (mark != null && mark.getCurChapterId() == chapterId) {
                if (playStartPosition == null) {
                    initPosition();
                }
                boolean show = isAtPlayingPosition();
                setListenBarVisible(show);
            } else {
                setListenBarVisible(false);
            }
            requestRefresh();
        }
    };

    /**
     * Registers pageSwitchListener and takes the switcher's bookCore. Without a switcher, the
     * application instance is the context and bookCore stays null until setBookCore.
     */
    public AlmeNiaController(ReaderPageSwitcher readerPageSwitcher, PageFooter footer, Handler handler) {
        this.pageSwitcher = readerPageSwitcher;
        if (pageSwitcher != null) {
            this.pageSwitcher.addListener(pageSwitchListener);
        }
        this.pageFooter = footer;
        Context context;
        if (readerPageSwitcher != null) {
            context = readerPageSwitcher.getApplicationContext();
            bookCore = readerPageSwitcher.getBookCore();
        } else {
            context = BaseApplication.getInstance();
        }
        this.handler = handler;
        markView = new MarkView(context, false, false, 2);
    }

    /**
     * Returns at once unless the top page runs in background, so with five background turns
     * message 200099 is sent once.
     */
    public final void keepBackgroundAlive() {
        if (pageSwitcher == null || !pageSwitcher.getTopPage().getRunInBackground()) {
            return;
        }
        // every fifth page turn while running in background, notify the handler
        turnCount++;
        if (turnCount % 5 == 0 && handler != null) {
            handler.sendEmptyMessage(200099);
        }
    }

    /**
     * Returns whether the mark belongs to the current book and chapter, and hides the listen bar
     * when it does not; it never shows the bar.
     */
    public final boolean checkMarkAndHideBar(Mark mark) {
        boolean isCurrentChapterMark = isCurrentChapterMark(mark);
        if (!isCurrentChapterMark) {
            setListenBarVisible(false);
        }
        return isCurrentChapterMark;
    }

    /**
     * The mark's id must equal the book's local id or its net id as text. Highlight marks then
     * match in any chapter. Other marks need the host's chapter id to equal the mark's, and match
     * when there is no host. Without a switcher, book core or book the result is false.
     */
    public final boolean isCurrentChapterMark(Mark mark) {
        if (mark == null) return false;

        if (getSwitcher() != null && getSwitcher().getBookCore() != null && getBook() != null) {
            String bid = mark.getId();
            int chapterId = mark.getCurChapterId();
            if (!bid.equals(getBook().getBookLocalId()) && !bid.equals(String.valueOf(getBook().getBookNetId()))) {
                return false;
            }

            if (MarkUtils.isHighlightMark(mark)) {
                return true;
            }
            return readerHost == null || readerHost.getChapterId() == chapterId;
        } else {
            Log.e("AlmeNia", "onTtsSentenceChanged, is null");
            return false;
        }
    }

    public boolean isListenMode() {
        return listenMode;
    }

    public final QRBook getBook() {
        return readerHost != null ? readerHost.getBook() : null;
    }

    public final ReaderPageSwitcher getSwitcher() {
        return readerHost != null ? readerHost.getPageSwitcher() : null;
    }

    /**
     * Sets playStartPosition only once, from the current page's start point and only if that point
     * is not EMPTY_POSITION. Later calls do nothing while a value is held, until clearPositions.
     */
    public final void initPosition() {
        if (playStartPosition != null) {
            return;
        }
        if (bookCore == null && pageSwitcher != null) {
            bookCore = pageSwitcher.getBookCore();
        }
        if (bookCore != null) {
            TextPosition startPoint = bookCore.getStartPoint();
            if (startPoint != null && startPoint.compareTo(EMPTY_POSITION) != 0) {
                playStartPosition = startPoint;
            }
        }
    }

    /**
     * Restores the configured page-turn type; a configured type 2 is not applied. The pages are
     * refreshed either way.
     */
    public final void applyViewMode() {
        if (pageSwitcher != null) {
            int pageAnimType = ReaderConfig.getPageTurnType(pageSwitcher.getApplicationContext());
            if (2 != pageAnimType) {
                pageSwitcher.setViewMode(pageAnimType);
            }
            pageSwitcher.refreshPages();
        }
    }

    /**
     * Forces view mode 2 unless the configured type already is 2, then lays out the top page
     * again; startListening calls it.
     */
    public final void resetTopPage() {
        if (pageSwitcher != null) {
            int pageAnimType = ReaderConfig.getPageTurnType(pageSwitcher.getApplicationContext());
            if (2 != pageAnimType) {
                pageSwitcher.setViewMode(2);
            }
            pageSwitcher.getTopPage().refreshLayout();
        }
    }

    /**
     * True only when both page bounds are set and playStartPosition equals the page's start point.
     * The last point only gates the check and takes no part in the comparison.
     */
    public final boolean isAtPlayingPosition() {
        if (bookCore == null) return false;
        TextPosition lastPoint = bookCore.getLastPoint();
        TextPosition startPoint = bookCore.getStartPoint();
        if (startPoint != null && lastPoint != null
                && startPoint.compareTo(EMPTY_POSITION) != 0
                && lastPoint.compareTo(EMPTY_POSITION) != 0) {
            return playStartPosition != null && playStartPosition.compareTo(startPoint) == 0;
        }
        return false;
    }

    /**
     * A mark from another book or chapter only clears the highlight. Otherwise the position is
     * stored before the readiness check, so getPlayPosition stays current even outside listen
     * mode.
     */
    public void onPositionChanged(Mark mark, TextPosition position) {
        if (!isCurrentChapterMark(mark)) {
            Log.d("AlmeNia", "not cur chapter");
            clearHighlight();
            return;
        }
        setPlayPosition(position);
        if (pageSwitcher != null && bookCore != pageSwitcher.getBookCore()) {
            bookCore = pageSwitcher.getBookCore();
        }
        if (!isListenReady()) {
            Log.d("AlmeNia", "invalid env inAlmeNiaMode: " + listenMode);
            return;
        }
        TextPosition endPos = bookCore.getLastPoint();
        TextPosition startPos = bookCore.getStartPoint();
        if (position == null || startPos == null || endPos == null
                || startPos.compareTo(EMPTY_POSITION) == 0 || endPos.compareTo(EMPTY_POSITION) == 0) {
            Log.d("AlmeNia", "empty page position");
        } else {
            // A position inside [start, last] of the shown page makes it the play page. With start
            // 100, last 400 and position 250, playStartPosition becomes 100.
            if (startPos.compareTo(position) <= 0 && position.compareTo(endPos) <= 0) {
                playStartPosition = startPos;
            }
            // The user is on a page other than the playing one, so the highlight is dropped and
            // the bar hidden, and the page is not moved.
            if (playStartPosition != null && playStartPosition.compareTo(startPos) != 0) {
                clearHighlight();
                setListenBarVisible(false);
                return;
            }
            if (playStartPosition == null) {
                playStartPosition = startPos;
            }
            refreshHighlight();
            setListenBarVisible(true);
            // Auto-turn is blocked only on a chapter's last page for a non-highlight mark; every
            // other case may turn once the position reaches the page end.
            boolean lastPageOnline = !lastPageOfChapter || MarkUtils.isHighlightMark(mark);
            // reading has reached the end of the page: turn to the next one
            if (lastPageOnline && position.compareTo(endPos) >= 0) {
                clearHighlight();
                if (pageSwitcher.getTopPage() != null) {
                    pageSwitcher.getTopPage().stopAnimation();
                }
                pageSwitcher.turnToNextPage(false, 500);
                setListenBarVisible(true);
                refreshHighlight();
                // Read again after the turn request, so later chunks are matched against the start
                // point bookCore reports now.
                playStartPosition = bookCore.getStartPoint();
                keepBackgroundAlive();
            } else {
                Log.d("AlmeNia", "highlightOrTurnPage, mIsChapterLastPage = " +
                        lastPageOfChapter + ", compareResult = " + position.compareTo(endPos));
            }
        }
    }

    /**
     * Maps visible to footer type 1 and hidden to type 2. It returns early when the footer already
     * has that type, so stats are reported only on a real change.
     */
    public void setListenBarVisible(boolean visible) {
        if (!isListenReady() || pageFooter == null) return;

        int visibleType = visible ? 1 : 2;
        if (visibleType == pageFooter.getAlmeNiaVisibleType()) return;

        if (visible) {
            ReadPageStat.reportPlayV1();
        } else {
            ReadPageStat.reportFromThisButtonV1();
            ReadPageStat.reportReadingReturn();
        }
        pageFooter.setAlmeNiaVisibleType(visibleType);
    }

    /**
     * Skips the redraw when the range is off this page and is the same object already drawn.
     * lastRange changes only on success, so a failed draw is tried again on the next refresh.
     */
    public final void refreshHighlight() {
        if (!rangeVisible && lastRange == currentRange) return;
        clearHighlight();
        if (highlightRange(currentRange)) {
            lastRange = currentRange;
        }
    }

    /**
     * Highlight the items utterance which will be playing or playing now.
     *
     * @return false if highlight failed
     */
    public final boolean highlightRange(DataItem range) {
        if (!isListenReady()) return false;

        if (range == null) return false;
        // listA and listB are used as the range's start and end positions.
        TextPosition payPos1 = range.listA;
        TextPosition payPos2 = range.listB;
        if (payPos1 == null || payPos2 == null) {
            return false;
        }
        TextPosition startPos = bookCore.getStartPoint();
        TextPosition lastPos = bookCore.getLastPoint();
        if (startPos == null || lastPos == null) {
            return false;
        }
        TextPosition payPos = new TextPosition();
        TextPosition lastPos2 = new TextPosition();
        long rangeStart;
        long rangeEnd;
        long start;
        long end;
        // clamp the range to the bounds of the current page
        if (PositionUtils.isOffsetMode(payPos1.getType())) {
            rangeStart = payPos1.getOffset();
            rangeEnd = payPos2.getOffset();
            start = startPos.getOffset();
            end = lastPos.getOffset();
            long from = Math.max(rangeStart, start);
            long to = Math.min(rangeEnd, end);
            payPos.setOffset(from);
            lastPos2.setOffset(to);
        } else {
            rangeStart = payPos1.getChapterOffset();
            rangeEnd = payPos2.getChapterOffset();
            start = startPos.getChapterOffset();
            end = lastPos.getChapterOffset();
            long from = Math.max(rangeStart, start);
            long to = Math.min(rangeEnd, end);
            int d = payPos1.getChapterIndex();
            int d2 = payPos2.getChapterIndex();
            payPos.setChapterOffset(d, from);
            lastPos2.setChapterOffset(d2, to);
        }
        // The overlap test uses the unclamped range: a range 260..300 on a page 100..250 clears
        // the highlight and returns false.
        if (rangeStart > end || rangeEnd < start) {
            clearHighlight();
            return false;
        }
        computeHighlight(payPos, lastPos2);
        return true;
    }

    /**
     * Walks the page's element areas in order. The first area at or after start gives the
     * top-left; each later area up to end moves the bottom-right, so the box ends at the last area
     * not past end. An empty list, or no area at or after start, leaves zeros. pageView must be
     * set first.
     */
    public final void computeHighlight(TextPosition start, TextPosition end) {
        if (pageContent == null) return;
        float startLeft, startTop, endLeft = 0, endBaseline = 0;
        ZLTextElementAreaArrayList elementList = pageContent.getElementAreas();
        int i = 0;
        if (!elementList.isEmpty()) {
            startLeft = startTop = 0;
            for (i = 0; i < elementList.size(); i++) {
                TextElementArea area = elementList.get(i);
                if (area.getTextPosition().compareTo(start) >= 0) {
                    startLeft = area.getLeft();
                    startTop = area.getTop();
                    break;
                }
            }
            for (; i < elementList.size(); i++) {
                TextElementArea area = elementList.get(i);
                if (area.getTextPosition().compareTo(end) > 0) {
                    break;
                }
                endLeft = area.getRight();
                endBaseline = area.getBottom();
            }
        } else {
            startLeft = startTop = endLeft = endBaseline = 0;
        }
        markView.update(startLeft, startTop, endLeft, endBaseline, elementList);
        pageView.invalidate();
    }

    /**
     * Forgets lastRange so refreshHighlight always redraws, then re-checks the stored mark if
     * asked, which can only hide the bar.
     */
    private void resetHighlight(boolean needHideBar) {
        lastRange = null;
        refreshHighlight();
        if (needHideBar && mark != null) {
            checkMarkAndHideBar(mark);
        }
    }

    public final void updateFooter() {
        if (pageFooter != null) {
            pageFooter.enterAlmeNiaMode();
        }
    }

    public final void resetFooter() {
        if (pageFooter != null) {
            pageFooter.exitAlmeNiaMode();
        }
    }

    /**
     * Listen mode on, with switcher and bookCore present; the methods guarded by it then use
     * bookCore and pageSwitcher directly.
     */
    public final boolean isListenReady() {
        return isListenMode() && pageSwitcher != null && bookCore != null;
    }

    /**
     * True when the page's last point lies inside the range, counting its start but not its end.
     * For range 200..300, a last point of 250 gives true and 300 gives false.
     */
    public final boolean isRangeInCurrent(DataItem range) {
        if (isListenReady() && range != null) {
            TextPosition endPosition = bookCore.getLastPoint();
            return endPosition != null
                    && endPosition.compareTo(range.listA) >= 0
                    && endPosition.compareTo(range.listB) < 0;
        }

        return false;
    }

    public final void notifyListenStarted() {
        for (ListenStateListener listener : listeners) {
            if (listener != null) {
                listener.onListenStart();
            }
        }
    }

    public final void notifyListenStopped() {
        for (ListenStateListener listener : listeners) {
            if (listener != null) {
                listener.onListenStop();
            }
        }
    }

    /**
     * A listener already held, by equals, is not added twice.
     */
    public void addListener(ListenStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public Mark getCurrentMark() {
        return mark;
    }

    public TextPosition getPlayPosition() {
        return playPosition;
    }

    /**
     * Sets both the play position and the play page start to the given position. A null position
     * leaves both as they were, and a null mark keeps the stored one.
     */
    public void setPlayingPosition(Mark mark, TextPosition position) {
        setMark(mark);
        if (position != null) {
            this.playPosition = position;
            this.playStartPosition = position;
        }
    }

    /**
     * Sets the static flag and the mark, switches the footer and page layout to listen mode, and
     * only then tells listeners.
     */
    public void startListening(Mark mark) {
        listenMode = true;
        setMark(mark);
        updateFooter();
        resetTopPage();
        notifyListenStarted();
    }

    public void setBookCore(BaseTtsController2 baseTtsController2) {
        bookCore = baseTtsController2;
    }

    /**
     * Consumes the volume keys only in listen mode; any other key, and any key outside listen
     * mode, returns false.
     */
    public boolean dispatchVolumeKey(int keyCode, KeyEvent event) {
        return listenMode && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
    }

    /**
     * The flag is cleared first, so later isListenReady checks fail; clearHighlight and the footer
     * and layout resets do not depend on it.
     */
    public void exitListenMode() {

        listenMode = false;
        clearHighlight();
        resetFooter();
        applyViewMode();
        notifyListenStopped();
    }

    public void setPageContent(PageContent pageContent) {
        this.pageContent = pageContent;
    }

    /**
     * Null, or the range already held, is ignored, so rangeVisible is recomputed only when a new
     * range arrives.
     */
    public void setCurrentRange(DataItem range) {
        if (range == null) return;
        if (range == currentRange) return;
        currentRange = range;
        rangeVisible = isRangeInCurrent(range);
    }

    /**
     * Unlike setCurrentRange, this accepts null and is gated on the mark matching the current
     * chapter, hiding the bar otherwise.
     */
    public void bindRange(Mark mark, DataItem range) {
        if (!checkMarkAndHideBar(mark)) return;
        currentRange = range;
        rangeVisible = isRangeInCurrent(range);
    }

    /**
     * Runs resetHighlight on the main thread; readiness is checked only when posting, not when it
     * runs.
     */
    public void postRefresh(boolean needHideBar) {
        if (!isListenReady()) return;
        MainThreadRunner.post(() -> resetHighlight(needHideBar));
    }

    public void requestRefresh() {
        postRefresh(false);
    }

    public void onMarkChanged(Mark mark) {
        checkMarkAndHideBar(mark);
    }

    public void setPageView(ReadPageView pageView) {
        this.pageView = pageView;
    }

    public void setHighlightColor(int color) {
        if (markView != null) {
            markView.setHighlightColor(color);
        }
    }

    public void setPlayPosition(TextPosition playPosition) {
        this.playPosition = playPosition;
    }

    public void clearPositions() {
        playStartPosition = null;
        playPosition = null;
    }

    /**
     * Does nothing when no areas are marked, which saves a needless invalidate.
     */
    public void clearHighlight() {
        if (markView.areas.isEmpty()) return;
        markView.clear();
        pageView.invalidate();
    }

    public void setReaderHost(ReaderHost readerHost) {
        this.readerHost = readerHost;
    }

    /**
     * Draws the marks into the page's content box, with the top moved up by the top inset and the
     * bottom at page height minus the bottom inset. Nothing is drawn before setPageView.
     */
    public void drawHighlight(Canvas canvas) {
        if (pageView == null) {
            return;
        }
        PagePaintContext pagePaintContext = pageView.getPagePaint();
        float left = PagePaintContext.getContentLeft();
        float top = PagePaintContext.getContentTop() - PagePaintContext.getTopInset();
        float right = PagePaintContext.getContentRight();
        float bottom = pagePaintContext.getHeight() - PagePaintContext.getBottomInset();
        markView.drawMarks(canvas, left, top, right, bottom, pagePaintContext.getPaint());
    }

    /**
     * Highlight marks give their start point under resultBookmark; other marks give a clone under
     * resultOnlinetag. Returns null when no mark is stored.
     */
    public Bundle buildResultBundle() {
        if (mark == null) return null;
        Bundle bundle = new Bundle();
        if (MarkUtils.isHighlightMark(mark)) {
            bundle.putLong("resultBookmark", mark.getStartPoint());
        } else {
            bundle.putParcelable("resultOnlinetag", mark.clone());
        }
        return bundle;
    }

    /**
     * Null is ignored, so the last non-null mark is kept.
     */
    public void setMark(Mark mark) {
        if (mark == null) return;
        this.mark = mark;
    }
}
