package com.qq.reader.module.readpage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.module.scroll.ReaderPageScrollContentView;
import com.qq.reader.module.scroll.core.OnlinePresenter;
import com.qq.reader.module.scroll.page.ScrollContainerPage;
import com.qq.reader.talmero.fileparse.BookFileSource;

import scrollpage.PageTypeUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import epub.reader.EpubReaderModel;
import position.TextPosition;
import reader.tts.BaseTtsController2;
import reader.tts.TtsControllerFactory;

/**
 * The reader's page container (R.id.page_switcher in readpage_content): it holds the page view
 * made by its factory and the book core that view shows, turns pages on taps and drags, runs
 * auto-read, and tells its listeners where the reader is after each turn or jump.
 */
public class ReaderPageSwitcher extends FrameLayout {

    /** Makes the page view the switcher shows. */
    public interface PageViewFactory {
        View createPageView(ReaderPageSwitcher switcher);
    }

    /** A tap in the middle of the page (the menu area); true when it was handled. */
    public interface OnAreaClickListener {
        boolean onAreaClick(View view, MotionEvent event);
    }

    /** What the switcher tells about the reading place. */
    public interface PageSwitchListener {
        /** After a turn or a jump: how far into the chapter (0 to 1), whether it is its last page. */
        default void onProgress(double percent, boolean isChapterLastPage, int chapterId) {
        }

        default void onChapterChanged(int chapterId) {
        }

        default void onBookChanged(String bookId) {
        }

        default void onPageSelected(int pageIndex) {
        }

        default void onSwitchStart() {
        }

        default void onSwitchEnd() {
        }

        default void onVisibilityChanged(boolean visible) {
        }

        default void onJump(boolean toLastPosition) {
        }

        default void onAutoReadChanged(boolean autoRead) {
        }

        default void onPageShown() {
        }

        default void onPayPageChanged(boolean isPayPage) {
        }

        default void onDownloadRequired() {
        }

        /** Text selection on the page turned on or off. */
        default void onSelectableChanged(boolean selectable) {
        }

        /** Page turning allowed or locked. */
        default void onEnableChanged(boolean enable) {
        }

        default void onChapterIdChanged(String chapterId) {
        }

        /** The page background colour of the theme now shown. */
        default void onPageColorChange(int color) {
        }
    }

    /**
     * A page turn that was asked for: done forwards or backwards, or refused at the book's edge.
     * The turn callbacks answer a code of the reader's own (0 when nothing more is to be done).
     */
    public interface PageTurnListener {
        int onTurnPrevious(int type, boolean fromChapter, int chapterId);

        int onTurnNext(int type, boolean fromChapter, int chapterId);

        void onTurnBlocked();
    }

    public interface BrightnessListener {
        boolean onBrightnessChanged(int brightness);
    }

    /** Auto-read turns a page this often, in milliseconds. */
    public static final long AUTO_READ_INTERVAL = 15000L;

    private PageViewFactory factory;
    private ReaderTextPageView topPage;
    /** The scroll reading view, over the text page while anim mode 4 (up-down scrolling) is on. */
    private ReaderPageScrollContentView scrollView;
    private MotionEvent lastTap;
    private BaseTtsController2 bookCore;
    private final ReaderPageContext pageContext = new ReaderPageContext(this);
    private final List<PageSwitchListener> listeners = new CopyOnWriteArrayList<>();
    private PageTurnListener turnListener;
    private OnAreaClickListener areaClickListener;
    private PageSwitchListener middleTouchListener;
    private Handler handler;
    private String bookId;
    private QRBook book;
    private Mark mark;
    private int viewMode;
    private boolean autoReading;
    private boolean bottomAdvEnabled = true;
    private boolean ttsEnabled;
    private int lastChapterId = -1;
    private ReaderPagerAdNoticeManager adNoticeManager;
    private ReaderDetailManager detailManager;
    private SelectionController selectionController;
    private int totalChapterCount;
    private boolean bookFinished;
    private boolean disableSwitchPage;
    private com.qq.reader.module.readendpage.ReaderEndPager endPager;

    private final Handler autoReadHandler = new Handler(Looper.getMainLooper());
    private final Runnable autoReadTurn = new Runnable() {
        @Override
        public void run() {
            if (!autoReading) {
                return;
            }
            if (turnToNextPage()) {
                autoReadHandler.postDelayed(this, AUTO_READ_INTERVAL);
            } else {
                setAutoPaging(false);
            }
        }
    };

    public ReaderPageSwitcher(Context context) {
        this(context, null);
    }

    public ReaderPageSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        bookCore = TtsControllerFactory.create(false);
    }

    public void setFactory(PageViewFactory factory) {
        this.factory = factory;
        removeAllViews();
        scrollView = null;
        View view = factory.createPageView(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        topPage = (ReaderTextPageView) view;
    }

    public ReaderTextPageView getTopPage() {
        return topPage;
    }

    public ReaderPageScrollContentView getScrollView() {
        return scrollView;
    }

    public BaseTtsController2 getBookCore() {
        return bookCore;
    }

    public ReaderPageContext getmPageContext() {
        return pageContext;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        bookCore.setHandler(handler);
    }

    public Handler getHandler() {
        return handler;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    /** The page-turn animation (the anim mode of the settings). */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        if (topPage != null) {
            topPage.setAnimationProvider(null);
        }
        // Anim mode 4 reads by scrolling: the scroll reading view is laid over the text page.
        if (CommonConfig.getAnimMode() == 4 && scrollView == null && topPage != null) {
            scrollView = new ReaderPageScrollContentView(getContext(), bookId, this);
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (CommonConfig.getAnimMode() != 4 && scrollView != null) {
            // The pages go on from where the scrolling stopped.
            TextPosition place = scrollView.getCurrentReadPosition();
            removeView(scrollView);
            scrollView.destroy();
            scrollView = null;
            setReadPosition(place);
            if (mark != null && place != null && topPage != null && topPage.isPayPage()) {
                mark.setFetchChapterId(place.getChapterIndex()); // a state page left under it: the pages go on from the scrolled place's chapter, fetched on reopening
            }
        }
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setTurnPageListener(PageTurnListener listener) {
        turnListener = listener;
    }

    public void addListener(PageSwitchListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PageSwitchListener listener) {
        listeners.remove(listener);
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        areaClickListener = listener;
    }

    /** Told onPageShown when a tap in the middle of the page finds no area listener to take it. */
    public void setOnMiddleTouchListener(PageSwitchListener listener) {
        middleTouchListener = listener;
    }

    public void setReaderPagerAdNoticeManager(ReaderPagerAdNoticeManager manager) {
        adNoticeManager = manager;
    }

    public void setReaderBookDetailManager(ReaderDetailManager manager) {
        detailManager = manager;
    }

    /**
     * Gives the switcher the book's text. An EPUB model gets the EPUB book core, anything else
     * the text one; the handler, the load listeners and paint context move over to the new core.
     */
    public void setInput(BookFileSource input) {
        boolean epub = input instanceof EpubReaderModel;
        boolean coreIsText = bookCore instanceof localtts.LocalTtsController;
        if (epub == coreIsText) {
            BaseTtsController2 core = TtsControllerFactory.create(epub);
            core.setHandler(handler);
            core.getLoadNotifier().addListeners(bookCore.getLoadNotifier());
            bookCore = core;
            if (topPage != null) {
                topPage.bindBookCore(core);
            }
        }
        bookCore.setBook(input);
    }

    public void bindBook(QRBook book, Mark mark) {
        this.book = book;
        this.mark = mark;
    }

    public QRBook getBook() {
        return book;
    }

    public Mark getMark() {
        return mark;
    }

    /** The book is open: listeners hear of it and the first page is drawn. */
    public void onBookOpened(QRBook book, int startChapter, int bookType) {
        this.book = book;
        for (PageSwitchListener listener : listeners) {
            listener.onBookChanged(bookId);
        }
        // An EPUB (opened by its core, not through loadChapterPosition) gets its scroll presenter
        // here and goes to the mark.
        if (scrollView != null && !scrollView.hasPresenter() && mark != null) {
            scrollView.initPresenter(book, mark);
            scrollView.updateEpubMark(mark);
        }
        refreshPages();
    }

    /**
     * Opens the page at the place. Returns false when the book core could not show it.
     */
    public boolean loadChapterPosition(TextPosition position, boolean directReturn, boolean isLoadContent,
            boolean useOfa) throws IOException {
        boolean shown = bookCore.playFrom(position, directReturn, isLoadContent, useOfa);
        if (scrollView != null && position != null && book != null) {
            if (!scrollView.hasPresenter()) {
                scrollView.initPresenter(book, mark);
            }
            scrollView.jumpToPosition(position, false, false, false);
        }
        for (PageSwitchListener listener : listeners) {
            listener.onJump(position != null && position.isForceJump());
        }
        refreshPages();
        return shown;
    }

    /** Lays the page on screen out again (after a change of font, spacing or size) and redraws. */
    public void refreshPages() {
        if (scrollView != null) {
            scrollView.refreshVisiblePages();
        }
        if (topPage != null) {
            topPage.refreshPage();
        }
        notifyPosition();
    }

    /**
     * Drops what was laid out and drawn and takes the layout settings (line spacing, font) again;
     * the next refresh lays the page out anew.
     */
    public void clearCache() {
        if (topPage != null) {
            topPage.getPagePaint().setSpacing(format.FormatStyleHelper.getLineSpacing());
            topPage.getPagePaint().applyFont();
            topPage.resetPage();
        }
    }

    /** Drops the drawn pages, so they are drawn again from the book. */
    public void resetPages() {
        if (topPage != null) {
            topPage.resetPage();
        }
    }

    public void abortAnimation() {
        if (topPage != null && topPage.getAnimationProvider() != null
                && topPage.getAnimationProvider().isAnimating()) {
            topPage.getAnimationProvider().stopAnimation();
        }
    }

    public boolean isAnimating() {
        return topPage != null && topPage.getAnimationProvider() != null
                && (topPage.getAnimationProvider().isAnimating() || topPage.getAnimationProvider().isDragging());
    }

    /**
     * Turns to the next page; false at the end of the book or at a chapter's state page. In scroll
     * mode a tap turns it: one in the middle third opens the menu, any other scrolls a screen down.
     */
    public boolean turnToNextPage() {
        if (scrollView != null) {
            MotionEvent tap = lastTap;
            lastTap = null;
            if (tap != null && Math.abs(tap.getX() - getWidth() / 2f) < getWidth() / 6f && onMiddleTap(this, tap)) {
                return true;
            }
            for (int i = 0; i < scrollView.recyclerView.getChildCount(); i++) {
                View page = scrollView.recyclerView.getChildAt(i);
                if (page instanceof ScrollContainerPage && PageTypeUtil.isNextBoundaryPage(((ScrollContainerPage) page).getReadPageInfo())) {
                    // a chapter's state page or the book's end: brought up below the header, reading goes no further
                    scrollView.recyclerView.smoothScrollBy(0, Math.max(0, page.getTop() - scrollView.getHeaderMaskHeight()));
                    return false;
                }
            }
            if (!scrollView.recyclerView.canScrollVertically(1) && scrollView.isAtEndOfBook()) {
                showReadEndPage(); // the book's last page: its end page, as a drag there brings it
                return false;
            }
            scrollView.scrollPageDown();
            return true;
        }
        return topPage != null && topPage.turnPage(true);
    }

    /** The scroll reading view hands on its touches: the last lift is where its tap fell. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollView != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
            lastTap = MotionEvent.obtain(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Turns to the next page after delay ms (at once for 0); with animate false the page is
     * swapped without the turn animation.
     */
    public void turnToNextPage(final boolean animate, int delay) {
        Runnable turn = new Runnable() {
            @Override
            public void run() {
                if (topPage == null) {
                    return;
                }
                if (animate) {
                    topPage.turnPage(true);
                } else {
                    topPage.stopAnimation();
                    topPage.turnPageWithoutAnimation(true);
                }
            }
        };
        if (delay > 0) {
            autoReadHandler.postDelayed(turn, delay);
        } else {
            turn.run();
        }
    }

    /**
     * Opens the page the mark points at. The scroll view first gets the book, and a mark of its
     * own, so its loader's mark, which it hands back here when a chapter has loaded, is only kept,
     * and handed to the reader as 1110 (the chapter, and the chapter list that lets it load the next).
     */
    public boolean jumpToMark(Mark mark) {
        this.mark = mark;
        if (scrollView != null) {
            if (scrollView.presenter instanceof OnlinePresenter && ((OnlinePresenter) scrollView.presenter).normalLoader.getMark() == mark) {
                handler.obtainMessage(1110, mark).sendToTarget();
                return true;
            }
            scrollView.openBook(mark, false, scrollView.isBookOpened ? mark : mark.clone(), book);
        }
        boolean shown = bookCore.openBook(mark);
        refreshPages();
        return shown;
    }

    /** Binds the book and opens it at the mark; with fromEntry the book's start mark is kept too. */
    public void openMark(Mark mark, boolean fromEntry, Mark startMark, QRBook book) {
        // laid over a page: the chapter it showed; a state page's (login, buy ...) is the one the reader's mark last fetched
        int shown = topPage != null && topPage.isPayPage() ? mark.getFetchChapterId() : this.mark == null ? 0 : this.mark.getFetchChapterId();
        if (scrollView != null && !scrollView.isBookOpened && this.mark != null && this.mark.getBookId() == mark.getBookId()
                && shown > 0 && shown != mark.getCurChapterId()) {
            mark.setCurChapterId(shown).setStartPoint(0);
        }
        bindBook(book, fromEntry && startMark != null ? startMark : mark);
        mark.setFetchChapterId(mark.getCurChapterId()); // the chapter kept, fetched as loadNextChapter fetches it in page mode
        jumpToMark(mark);
    }

    public boolean hasContent() {
        return bookCore.getEngine().hasContent();
    }

    /** The book is open and its page laid out. */
    public boolean isReady() {
        return bookCore.getEngine().hasContent() && bookCore.getEngine().getStartPoint() != null;
    }

    public boolean canTurnPage() {
        return !disableSwitchPage && bookCore.canTurnPage();
    }

    /** While an ad layer holds the page, pages are not turned. */
    public void setDisableSwitchPage(boolean disable) {
        disableSwitchPage = disable;
    }

    /** A finger put down on the page ends a running turn animation. */
    public void handleTouchDown() {
        if (isAnimating()) {
            abortAnimation();
        }
    }

    public int getCurChapterIndex() {
        return currentChapterId();
    }

    public void setReadPosition(TextPosition position) {
        try {
            loadChapterPosition(position, false, true, false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Turns count pages forwards or backwards at once. */
    public void scrollPage(boolean forward, int count) {
        for (int i = 0; i < count && topPage != null; i++) {
            if (!topPage.turnPageWithoutAnimation(forward)) {
                break;
            }
        }
    }

    /** While the menu is open auto-read holds; it goes on when the menu closes. */
    public void onMenuShown() {
        autoReadHandler.removeCallbacks(autoReadTurn);
    }

    public void setPayStatus(int status) {
        bookCore.getReadState().setStatus(status);
        refreshPages();
    }

    /** Messages for the reader page go through the reader's handler. */
    public void sendPageMessage(android.os.Message message) {
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public void setAlmeNiaModeController(app.almenia.AlmeNiaController controller) {
        if (topPage != null) {
            topPage.setAlmeNiaModeController(controller);
        }
    }

    public boolean isTtsPlaying() {
        return topPage != null && topPage.getTtsModeController().isStarted();
    }

    public void setTotalChapterCount(int count) {
        totalChapterCount = count;
    }

    public int getTotalChapterCount() {
        return totalChapterCount;
    }

    public void setBookFinished(boolean finished) {
        bookFinished = finished;
    }

    public boolean isBookFinished() {
        return bookFinished;
    }

    public void setReaderEndPage(com.qq.reader.module.readendpage.ReaderEndPager endPager) {
        this.endPager = endPager;
    }

    /** The end of the book was reached: the reader shows its end page. */
    public void showEndPage() {
        showReadEndPage();
    }

    /** Scrolled past the book's last chapter: the reader shows its end page (its message 1259). */
    public void showReadEndPage() {
        sendPageMessage(android.os.Message.obtain(null, 1259));
    }

    public Context getApplicationContext() {
        return getContext().getApplicationContext();
    }

    public boolean turnToPreviousPage() {
        return topPage != null && topPage.turnPage(false);
    }

    /** Called by the page view once a turn is done. */
    void onPageTurned(boolean forward) {
        if (turnListener != null) {
            int chapter = currentChapterId();
            if (forward) {
                turnListener.onTurnNext(viewMode, false, chapter);
            } else {
                turnListener.onTurnPrevious(viewMode, false, chapter);
            }
        }
        for (PageSwitchListener listener : listeners) {
            listener.onSwitchEnd();
        }
        notifyPosition();
    }

    /** Called by the page view when a turn starts. */
    void onPageTurnStarted() {
        for (PageSwitchListener listener : listeners) {
            listener.onSwitchStart();
        }
    }

    /**
     * The page view is at the end of its text: the listener loads the next chapter (type 8, online
     * books). Past a finished book's last chapter there is none: false, and the page view shows the
     * end page (1259), as the scroll view does at its list's end.
     */
    boolean onChapterEndReached() {
        if ((bookFinished || mark != null && mark.isFinished()) && totalChapterCount > 0 && currentChapterId() >= totalChapterCount) {
            return false;
        }
        return turnListener != null && turnListener.onTurnNext(8, false, currentChapterId()) == 8;
    }

    /** The page view is at the start of its text: the listener loads the previous chapter (type 8, online books). */
    boolean onChapterStartReached() {
        return turnListener != null && turnListener.onTurnPrevious(8, false, currentChapterId()) == 8;
    }

    /** Called by the page view when there is no page to turn to. */
    void onPageTurnBlocked() {
        if (turnListener != null) {
            turnListener.onTurnBlocked();
        }
    }

    /** Called by the page view for a tap in the middle of the page; the listener gets the switcher. */
    boolean onMiddleTap(View view, MotionEvent event) {
        if (areaClickListener != null && areaClickListener.onAreaClick(this, event)) {
            return true;
        }
        if (middleTouchListener != null) {
            middleTouchListener.onPageShown();
            return true;
        }
        return false;
    }

    private int currentChapterId() {
        TextPosition start = bookCore.getStartPoint();
        return start != null && start.getType() == TextPosition.TYPE_CHAPTER ? start.getChapterIndex() : 0;
    }

    /** The chapter on screen has no content on the device: listeners fetch or buy it. */
    public void onDownloadRequired() {
        for (PageSwitchListener listener : listeners) {
            listener.onDownloadRequired();
        }
    }

    public ReaderPageStatus getTtsModeController() {
        return topPage == null ? null : topPage.getTtsModeController();
    }

    public SelectionController getSelectionController() {
        if (selectionController == null) {
            selectionController = new SelectionController();
        }
        return selectionController;
    }

    /** Tells the listeners how far into the text the page on screen is. */
    public void notifyPosition() {
        if (!bookCore.getEngine().hasContent()) {
            return;
        }
        Double progress = bookCore.getProgress();
        double percent = progress == null ? 0 : progress;
        boolean last = topPage != null && topPage.isLastPage();
        int chapter = currentChapterId();
        for (PageSwitchListener listener : listeners) {
            if (chapter != lastChapterId) {
                listener.onChapterChanged(chapter);
            }
            listener.onProgress(percent, last, chapter);
            listener.onPageSelected(bookCore.getStartPage());
            listener.onPageShown();
        }
        lastChapterId = chapter;
    }

    public TextPosition getCurReadPosition() {
        TextPosition start = scrollView != null ? scrollView.getCurrentReadPosition() : bookCore.getStartPoint();
        if (start == null && topPage != null && topPage.isPayPage() && getContext() instanceof ReaderPageActivity) {
            start = new TextPosition(); // a chapter's state page (login, buy, failed ...): the reader is at the start of the chapter its mark last fetched
            start.setChapterOffset(((ReaderPageActivity) getContext()).pageController.getMark().getFetchChapterId(), 0);
        }
        return start;
    }

    public double getCurReadPagePercent() {
        if (scrollView != null) {
            return scrollView.getCurReadPagePercent();
        }
        Double progress = bookCore.getProgress();
        return progress == null ? 0 : progress;
    }

    /** The number of the page on screen, as the footer's battery bar shows it. */
    public String getCurReadPageNumber() {
        return String.valueOf(bookCore.getStartPage());
    }

    /** Auto-read on or off: while on, a page is turned every AUTO_READ_INTERVAL ms. */
    public void setAutoPaging(boolean on) {
        if (autoReading == on) {
            return;
        }
        autoReading = on;
        autoReadHandler.removeCallbacks(autoReadTurn);
        if (on) {
            autoReadHandler.postDelayed(autoReadTurn, AUTO_READ_INTERVAL);
        }
        for (PageSwitchListener listener : listeners) {
            listener.onAutoReadChanged(on);
        }
    }

    public boolean isAutoReading() {
        return autoReading;
    }

    public void startAutoRead() {
        setAutoPaging(true);
    }

    /** Auto-read holds its next turn (a dialog is over the page) until resumed. */
    public void onAutoReadPause() {
        autoReadHandler.removeCallbacks(autoReadTurn);
    }

    public void onAutoReadResume() {
        if (autoReading) {
            autoReadHandler.removeCallbacks(autoReadTurn);
            autoReadHandler.postDelayed(autoReadTurn, AUTO_READ_INTERVAL);
        }
    }

    /** A passage is being selected on the page. */
    /** The book's level check found level 8 (the page then keeps its level lock). */
    public boolean mIsCheckLevel8;

    public void setmIsCheckLevel8(boolean checkLevel8) {
        mIsCheckLevel8 = checkLevel8;
    }

    public boolean isInSelectMode() {
        return selectionController != null && selectionController.isInEditModeFlag();
    }

    public boolean isSelectionActive() {
        return isInSelectMode();
    }

    /** The popup of a marked passage (note, quote) is showing. */
    public boolean isHighlightActive() {
        return selectionController != null && selectionController.isMarkPopShowing();
    }

    /** A bookmark of the page on screen (type 21 for a local book, 22 for an online one), or null without a book. */
    public Mark createMark(int type) {
        if (bookCore == null || book == null) {
            return null;
        }
        Mark mark = bookCore.getMark(0);
        if (mark != null) {
            mark.setType(type);
            mark.setBookId(book.getBookNetId());
        }
        return mark;
    }

    /**
     * How far into the book a place is, from 0 to 1: by chapter for a place in a chapter (chapter 3
     * of 10 gives 0.2), otherwise by offset in the book's length.
     */
    public double getReadPercent(TextPosition position) {
        if (position == null) {
            return 0;
        }
        if (position.getType() == TextPosition.TYPE_CHAPTER && totalChapterCount > 0) {
            return Math.min(1d, Math.max(0, position.getChapterIndex() - 1) / (double) totalChapterCount);
        }
        long length = book == null ? 0 : book.getLength();
        return length <= 0 ? 0 : Math.min(1d, position.getOffset() / (double) length);
    }

    /**
     * The bookmark of the page on screen as the reader's toggleBookmark keeps it, of the mark type
     * the button stands for: 21 local (in the reader's chapter of the place), 22 online.
     */
    public Mark getMarkForButton(int buttonId) {
        Mark mark = createMark(buttonId);
        if (mark != null && buttonId == 21 && getContext() instanceof ReaderPageActivity) {
            mark.setCurChapterId(((ReaderPageActivity) getContext()).getChapterPageOffsets(mark.getStartPoint(), false)[0]);
        }
        return mark;
    }

    /** Jumps to the start of the chapter in msg.arg1. */
    public void jumpToChapter(android.os.Message msg) {
        TextPosition position = new TextPosition();
        position.setChapterOffset(msg.arg1, 0L);
        position.setForceJump(true);
        try {
            loadChapterPosition(position, false, true, false);
        } catch (IOException e) {
            android.util.Log.e("ReaderPageSwitcher", "jumpToChapter", e);
        }
    }

    /** The bottom ad bar takes page room: the pages are laid out again when it comes or goes. */
    public void setBottomAdvEnabled(boolean enabled) {
        if (bottomAdvEnabled == enabled) {
            return;
        }
        bottomAdvEnabled = enabled;
        refreshPages();
    }

    public boolean isBottomAdvEnabled() {
        return bottomAdvEnabled;
    }

    /** The book's shelf state changed: the page (with its add-to-shelf entry) is drawn again. */
    public void setShelfStatus() {
        refreshPages();
    }

    /** New text for the book (an online chapter came in): shown from its start when reset. */
    public void setText(BookFileSource input, boolean readNext, boolean reset) {
        setInput(input);
        if (reset) {
            resetPages();
        }
        refreshPages();
    }

    public void setTtsEnabled(boolean enabled) {
        ttsEnabled = enabled;
    }

    public boolean isTtsEnabled() {
        return ttsEnabled;
    }

    /**
     * The menu key: the switcher holds no menu of its own, so the key goes on to the page's
     * options menu (false).
     */
    public boolean toggleMenu(boolean show) {
        return false;
    }

    public void stopAutoRead() {
        setAutoPaging(false);
    }

    /** Stops auto-read; true when it was running. */
    public boolean stopAutoRead(boolean notify) {
        boolean wasReading = autoReading;
        setAutoPaging(false);
        return wasReading;
    }

    /** The pages named (one page, or both halves in double-page mode) are laid out and drawn again. */
    public void refreshPages(com.qq.reader.talmero.kernel.PageIndex... pages) {
        refreshPages();
    }

    public void refreshPages(boolean relayout, com.qq.reader.talmero.kernel.PageIndex... pages) {
        if (relayout) {
            clearCache();
        }
        refreshPages();
    }

    /** The reader theme changed: the page takes the new colours and is drawn again. */
    public void applyStyle(int style) {
        CommonConfig.setStyle(style);
        if (topPage != null) {
            topPage.applyStyle();
            for (PageSwitchListener listener : listeners) {
                listener.onPageColorChange(topPage.getBackgroundColor());
            }
        }
    }

    /** The text size changed: the page is laid out again from where it starts. */
    public void setTextSize(float size) {
        CommonConfig.setTextSize(size);
        if (topPage != null && topPage.getPagePaint() != null) {
            topPage.getPagePaint().setTextSize(size);
        }
        refreshPages();
    }

    public void onPause() {
        autoReadHandler.removeCallbacks(autoReadTurn);
        for (PageSwitchListener listener : listeners) {
            listener.onVisibilityChanged(false);
        }
    }

    public void onResume() {
        if (autoReading) {
            autoReadHandler.removeCallbacks(autoReadTurn);
            autoReadHandler.postDelayed(autoReadTurn, AUTO_READ_INTERVAL);
        }
        for (PageSwitchListener listener : listeners) {
            listener.onVisibilityChanged(true);
        }
    }

    public void release() {
        autoReadHandler.removeCallbacks(autoReadTurn);
        listeners.clear();
        if (topPage != null) {
            topPage.release();
        }
        bookCore.stop();
    }
}
