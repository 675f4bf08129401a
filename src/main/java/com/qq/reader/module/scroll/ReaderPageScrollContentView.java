/*
 * Shows a book as one continuous vertical list. A RecyclerView holds one item per buffered
 * ReadPageInfo, and its buffer (ReadPageDataAdapter) is filled chapter by chapter by a
 * ScrollReadPresenter: online, EPUB or local text, chosen from the book or the mark. Presenter
 * callbacks push page lists into that buffer, and PresenterDataObserver turns the buffer's change
 * events into RecyclerView notifications. As the list scrolls, PageScrollListener moves
 * curIndexInAdapter and calls dispatchPageChanged, which re-centres the retained chapter window,
 * trims the buffer and preloads neighbouring chapters; chapter ads two items ahead or behind are
 * requested too. AutoScrollRunner steps the list once per animation frame for auto reading, touch
 * handling pauses and resumes it, and the header, footer, loading overlay and pay page follow the
 * current page. Nearly everything is built by initPresenters, which the three-argument constructor
 * calls, so the other constructors leave the view without its list.
 */
package com.qq.reader.module.scroll;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.adv.AdvManager;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.model.book.entity.book.QRBook;
import com.qq.reader.model.book.entity.book.QREPubBook;
import com.qq.reader.model.book.entity.book.QRTxtBook;
import com.qq.reader.module.readpage.AnimationHostDefaults;
import com.qq.reader.module.readpage.OfflineResource;
import com.qq.reader.module.readpage.PageContent;
import com.qq.reader.module.readpage.PageFooter;
import com.qq.reader.module.readpage.PagePaintContext;
import com.qq.reader.module.readpage.PageViewDefaults;
import com.qq.reader.module.readpage.ReadPageView;
import com.qq.reader.module.readpage.ReaderPageController;
import com.qq.reader.module.readpage.ReaderPageStatus;
import com.qq.reader.module.readpage.ReaderPageSwitcher;
import com.qq.reader.module.readpage.ReaderPagerAdNoticeManager;
import com.qq.reader.module.readpage.SelectionController;
import com.qq.reader.module.readpage.view.model.UnlockModel;
import com.qq.reader.module.scroll.core.BufferComparator;
import com.qq.reader.module.scroll.core.EpubPresenter;
import com.qq.reader.module.scroll.core.LocalTxtPresenter;
import com.qq.reader.module.scroll.core.OnlinePresenter;
import com.qq.reader.module.scroll.core.PageDataCallback;
import com.qq.reader.module.scroll.core.ScrollAdapter;
import com.qq.reader.module.scroll.core.ChapterRequest;
import com.qq.reader.module.scroll.core.PageLocation;
import com.qq.reader.module.scroll.core.ReadPageDataAdapter;
import com.qq.reader.module.scroll.core.ScrollReadPresenter;
import com.qq.reader.module.scroll.page.ReaderBasePageView;
import com.qq.reader.module.scroll.page.ReaderChapterContentPageView;
import com.qq.reader.module.scroll.page.ReaderDetailPageView;
import com.qq.reader.module.scroll.page.ScrollContainerPage;
import com.qq.reader.module.scroll.page.pay.PayPageView;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.fileparse.BookFileSource;
import com.qq.reader.talmero.selection.SelectionHost;
import com.qq.reader.talmero.selection.SelectionListener;
import com.qq.reader.talmero.selection.SelectionTouchHandler;
import com.qq.reader.talmero.textselect.ZLRectNoteArrayList;
import com.qq.reader.talmero.utils.LineUtils;
import com.qq.reader.talmero.utils.ReaderLog;
import com.qq.reader.talmero.utils.ReaderThemeUtils;
import com.qq.reader.view.PageHeaderViewV2;
import com.qq.reader.view.animation.AnimationProvider;
import com.qq.reader.view.animation.AutoScrollReader;
import com.qq.reader.view.animation.NoneAnimation;
import com.qq.reader.widget.CooperateLoadingView;
import com.tencent.mars.xlog.Log;

import adconfig.AdConfigStore;
import util.AdContentProvider;
import util.Stats;
import app.reader.adlayer.ReaderPageLayerAdv;
import autoread.AutoReader;
import autoread.AutoScrollStepper;
import app.playback.BookFileUtils;
import bookstate.BookStateUtil;
import chapterad.ChapterAd;
import anim.AnimationHelper;
import gesture.DefaultGestureDispatcher;
import turnpage.ScrollTask;
import gesture.GestureDispatcher;
import gesture.GestureListener;
import gesture.GestureListenerDefaults;
import gesture.PageGestureListener;
import touch.TouchEvent;
import app.almenia.AlmeNiaController;
import app.model3.BookRecord;
import pagehost.PageHost;
import app.reader.page.ReadPageInfo;
import pageturn.TurnPageCallback;
import purchase.PurchaseInfo;
import app.config7.ReaderConfig;
import scrollpage.PageTypeUtil;
import app.settings.SettingsStore;
import layout.TextLine;
import position.TextPosition;
import textpage.ReaderTextPage;
import touchdispatch.DefaultDispatcherCallback;
import touchdispatch.DispatcherCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Implements the reader's page-view, selection, gesture, auto-read and page-host interfaces in one
 * object, so the adapters, the selection controller, the gesture dispatcher and AutoReader are all
 * handed this view as their callback. Many of those interface methods return fixed values or do
 * nothing in this class.
 */
public class ReaderPageScrollContentView extends FrameLayout implements ReadPageView, BufferComparator,
        PageDataCallback, scrollpage.AdvManager, SelectionHost, SelectionListener, PageGestureListener,
        GestureListener, AutoReader.Listener, PageHost {

    private static final String TAG = "ScrollContentV";

    /**
     * Touch handler shared by the talmero selection controller and the RecyclerView adapter; built
     * in buildGestureDispatcher.
     */
    public SelectionTouchHandler selectionTouchHandler;
    /**
     * Optional listener that PageScrollListener forwards every scroll state change and scroll
     * delta to, after its own handling.
     */
    public RecyclerView.OnScrollListener externalScrollListener;
    /**
     * True from dragging or settling until the list is idle again, as handleScrollState sets it;
     * isDrawing reports this value.
     */
    public boolean isScrolling;
    public LinearLayoutManager layoutManager;
    /**
     * Latches on the first openBook; after that, openBook only jumps to the given mark.
     */
    public boolean isBookOpened;
    /**
     * False until the first load callback; each load callback derives its firstLoad argument from
     * it before setting it to true.
     */
    public boolean isFirstChapterLoaded;
    public boolean isHeaderShown;
    /**
     * Latches once the book-end page becomes the first visible item, so onVisibleIndexChanged acts
     * a single time per view.
     */
    public boolean hasShownFirstPage;
    /**
     * Touch-down point from onDown; downY is the base from which onTouchEvent measures
     * dragDistance.
     */
    public float downX;
    public float downY;
    /**
     * downY minus the latest unconsumed touch Y, so it is positive when the finger moved up.
     * checkAndLoadNextChapter acts only above 150 px: a finger that went down at 900 and is now at
     * 700 gives 200.
     */
    public float dragDistance;
    /**
     * Starts at 0; updateCurrentPageOnScroll compares it with the edge position before picking a
     * page, and sets it to -1 once it has picked one.
     */
    public int pendingIndex;
    /**
     * Page treated as current for the header, the bar and read positions. setCurrentPage and the
     * visibility tracker both set it, so it can differ from the page at curIndexInAdapter.
     */
    public ReadPageInfo currentReadPageInfo;
    public PageFooter pageFooter;
    /**
     * Time in ms of the last end-of-book trigger. checkAndLoadNextChapter ignores triggers within
     * 1500 ms of it, and resetPageTurnTime clears it to 0.
     */
    public long lastPageTurnTime;
    public View loadingView;
    /**
     * True while a finger drags the list during auto scroll; AutoScrollRunner keeps its frame loop
     * going but takes no step while it is set.
     */
    public boolean isTouchScrollMode;
    /**
     * Y of the touch-down during auto scroll, the base for the 5 px move threshold in
     * dispatchTouchEvent.
     */
    public int touchStartY;
    /**
     * Set by pauseAutoScrollByUser. While it is true, neither a finger lift nor the list going
     * idle resumes auto scroll; resumeAutoScroll clears it.
     */
    public boolean isAutoScrollInterrupted;
    /**
     * When true, AutoScrollRunner.run returns without scheduling another frame, which ends the
     * frame loop.
     */
    public boolean isAutoScrollStopped;
    /**
     * Auto scroll mode as a whole. It stays true through pauses, and only stopAutoScroll clears
     * it.
     */
    public boolean isAutoScrolling;
    /**
     * Runner of the current auto scroll; each startAutoScroll replaces it, and stopAutoScroll sets
     * it to null.
     */
    public AutoScrollRunner autoScrollRunner;
    /**
     * Taken from the switcher's view in initPresenters; getHandler returns it and fetches it from
     * the switcher when it is still null.
     */
    public Handler pageHandler;
    public View bottomBar;
    public ReaderPageScrollRecycleView recyclerView;
    /**
     * Set by markPendingRefresh when the presenter is not online; afterChapterLoaded then
     * dismisses the activity's menu.
     */
    public boolean isEpubRefreshPending;
    public ReaderPageScrollAdapter adapter;
    public ReaderPageLayerAdv advLayer;
    public PageVisibilityTracker scrollWatcher;
    public AdContentProvider adManager;
    public PagePaintContext paintContext;
    /**
     * Index into a page list from which ad preloading continues; the preload methods move it to
     * the page whose ad they just requested.
     */
    public int preLoadAdStartPageIndex;
    public PayPageView payPageView;
    public QRBook book;
    public TextView loadingTextView;
    public View retryButton;
    /**
     * Position of the current page in pageAdapter.getPages(). Readers bound-check it, so a value
     * past the end yields null or no location rather than an exception.
     */
    public int curIndexInAdapter;
    public View loadingProgressView;
    public int currentScrollPos;
    /**
     * Header background in non-colour themes, set through setHeaderViewBg; applyPageBackground
     * draws it and destroy recycles it.
     */
    public Bitmap headerBitmap;
    /**
     * While true, onSizeChanged skips setSize, so the global screen size and the paint page size
     * keep their old values.
     */
    public boolean isRunInBackground;
    /**
     * Footer counterpart of headerBitmap, with the same life cycle.
     */
    public Bitmap footerBitmap;
    public AutoReader autoReader;
    /**
     * The readpage SelectionController, distinct from selectionManager below: it draws selections
     * in dispatchDraw and is handed to the shared paint context.
     */
    public SelectionController pageSelection;
    /**
     * Created lazily by getmPageCache and shared with the listen-mode controller.
     */
    public PageContent pageCache;
    public ReaderPageStatus ttsController;
    public AlmeNiaController listenModeController;
    /**
     * Buffer of chapter page lists behind the RecyclerView; its changes reach the list through
     * presenterObserver.
     */
    public ReadPageDataAdapter pageAdapter;
    /**
     * Chooses and loads chapters; null until initPresenter, initPresenterIfNeeded or
     * readOnlineChapter creates one.
     */
    public ScrollReadPresenter presenter;
    public PageHeaderViewV2 header;
    /**
     * Built by buildGestureDispatcher; onTouchEvent feeds it every event after the page switcher
     * has seen it.
     */
    public GestureDispatcher gestureDispatcher;
    /**
     * The talmero selection controller, fed touches by the gesture dispatcher; clearing selections
     * and adding notes go through it.
     */
    public com.qq.reader.talmero.selection.SelectionController selectionManager;
    /**
     * Chapter named in the header. setCurrentPage moves it to the current page's chapter id, and
     * setPageHeader reads it.
     */
    public int currentChapterIndex = 1;
    /**
     * Bridges data-adapter change events to the RecyclerView adapter; registered in
     * initPresenters.
     */
    public PresenterDataObserver presenterObserver = new PresenterDataObserver();
    /**
     * Wrapped with Collections.synchronizedSet, so single add, remove and contains calls lock the
     * set; iterating over it still needs a manual lock on the set.
     */
    public Set<Long> preLoadingChapterSet = Collections.synchronizedSet(new HashSet<>());
    /**
     * Turns taps into switcher page turns; onTapTurnPage calls it.
     */
    public TurnPageCallback pageTurnListener = new PageTurnListener();
    /**
     * Edge positions from the previous onScrolled. They start at -2 because RecyclerView's
     * no-position value is -1, so the first scroll can never look like an unchanged edge and
     * always runs the full page check.
     */
    public int lastFirstVisiblePos = -2;
    public int lastLastVisiblePos = -2;
    /**
     * Chapters the reader currently sees. getRetainedChapterIds widens them by one neighbour on
     * each side to form the window that is kept buffered and preloaded.
     */
    public List<Long> centerChapterIds = new ArrayList<>();
    /**
     * Header and footer colours for colour-theme styles 0 to 6, filled in initPresenters and read
     * by applyViewBackground.
     */
    public final HashMap<Integer, Integer> styleBackgroundColors = new HashMap<>();
    /**
     * Lazily set to a NoneAnimation over the shared page cache by getAnimationProvider.
     */
    public AnimationProvider animationProvider = null;
    public Context context;
    public String bookId;
    /**
     * Paged reader this view works alongside: it supplies the handler, the paint, the book core,
     * the stop of auto reading and the position notices.
     */
    public ReaderPageSwitcher pageSwitcher;

    /**
     * The only constructor that wires the view: initPresenters builds the list, the adapters, the
     * header and footer hookup, the loading overlay and gesture handling. context must be a
     * ReaderPageActivity, whose header and footer views initHeaderFooter takes.
     */
    public ReaderPageScrollContentView(Context context, String bookId, ReaderPageSwitcher pageSwitcher) {
        super(context);
        this.context = context;
        this.bookId = bookId;
        this.pageSwitcher = pageSwitcher;
        initPresenters();
    }

    /**
     * Used by inflation. It sets neither context, bookId nor pageSwitcher, and none of the list
     * pieces, so only calls that don't touch the list work on a view made this way.
     */
    public ReaderPageScrollContentView(@NonNull Context context) {
        super(context);
    }

    public ReaderPageScrollContentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderPageScrollContentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adapter position of the first visible item, or -1 when no view is laid out there.
     */
    private int getFirstVisiblePosition() {
        int firstVisibleItemPosition = -1;
        try {
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        } catch (NullPointerException e) {
        }

        View viewAt = layoutManager.findViewByPosition(firstVisibleItemPosition);
        if (viewAt == null) {
            Log.d(TAG, "getFirstVisiblePosition(),firstVisibleItemPosition view is null:" + firstVisibleItemPosition);
            return -1;
        }

        // Example: the data shrank to 10 items, and the layout manager, not yet laid out again,
        // still reports 12. The view found at 12 carries its current absolute adapter position,
        // which then replaces the stale number.
        if (firstVisibleItemPosition > adapter.getItemCount() - 1) {
            // position is stale, the adapter changed before relayout
            int absoluteAdapterPosition = ((RecyclerView.LayoutParams) viewAt.getLayoutParams()).getAbsoluteAdapterPosition();
            Log.d(TAG, "Adapter already updated,but get firstVisibleItemPosition before reLayout! Wrong pos:" + firstVisibleItemPosition + " AbsolutePos:" + absoluteAdapterPosition + " adapter size: " + adapter.getItemCount());
            firstVisibleItemPosition = absoluteAdapterPosition;
        }

        return firstVisibleItemPosition;
    }

    /**
     * Height of the header only while it is visible. A hidden or missing header gives 0, which
     * turns off every header-mask adjustment that goes through getHeaderMaskHeight.
     */
    private int getHeaderHeight() {
        View headerView = header;
        if (headerView != null && headerView.getVisibility() == View.VISIBLE) {
            return header.getMeasuredHeight();
        }
        return 0;
    }

    /**
     * Same as getFirstVisiblePosition for the last visible item, with the same stale-position
     * correction.
     */
    private int getLastVisiblePosition() {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        View viewAt = layoutManager.findViewByPosition(lastVisibleItemPosition);

        if (viewAt == null)  return -1;

        if (lastVisibleItemPosition > adapter.getItemCount() - 1) {
            // position is stale, the adapter changed before relayout
            int absoluteAdapterPosition = ((RecyclerView.LayoutParams) viewAt.getLayoutParams()).getAbsoluteAdapterPosition();
            Log.d(TAG,
                    "Adapter already updated,but get lastVisibleItemPosition before reLayout! Wrong pos:" + lastVisibleItemPosition + " AbsolutePos: " + absoluteAdapterPosition + " adapter size: " + adapter.getItemCount());
            lastVisibleItemPosition = absoluteAdapterPosition;
        }

        return lastVisibleItemPosition;
    }

    /**
     * Distinct chapter ids of the visible pages, in list order; dispatchPageChanged uses them as
     * the new centre chapters. Pages the data adapter can't place are left out.
     */
    private List<Long> getVisibleBuffIds() {
        List<Long> ids = new ArrayList<>();
        if (pageAdapter != null) {
            for (ReadPageInfo pageInfo : getVisiblePageList(false)) {
                PageLocation location = pageAdapter.findLocation(pageInfo);
                // contains boxes the long before comparing, so ids are compared by value, not by
                // reference.
                if (location != null && !ids.contains(location.getChapterId())) {
                    ids.add(Long.valueOf(location.getChapterId()));
                }
            }
        }
        return ids;
    }

    /**
     * Runs 700 ms after checkAndLoadNextChapter fires: it clears the debounce time and asks the
     * switcher for the read-end page.
     */
    private void resetPageTurnTime() {
        lastPageTurnTime = 0;
        if (pageSwitcher == null) return;
        pageSwitcher.showReadEndPage();
    }

    /**
     * Reloads a changed chapter, not as a preload, and posts a full data-set refresh so the bound
     * pages draw again.
     */
    @Override
    public void onChapterUpdated(long chapterId) {
        presenter.loadChapter(chapterId, false);
        notifyAdapterChanged();
    }

    /**
     * Acts once: when the first visible item is the book-end page, it latches hasShownFirstPage
     * and calls the activity's onEnterBackground. A negative position, as with an empty list, is
     * ignored.
     */
    public final void onVisibleIndexChanged(int firstVisiblePosition) {
        if (!hasShownFirstPage && firstVisiblePosition >= 0) {
            ReadPageInfo pageInfo = adapter.getPageItem(firstVisiblePosition);
            if (pageInfo != null && PageTypeUtil.isBookEndPage(pageInfo)) {
                hasShownFirstPage = true;
                if (context instanceof ReaderPageActivity) {
                    ((ReaderPageActivity) context).onEnterBackground();
                }
            }
        }
    }

    /**
     * Shared tail of the load callbacks. If an EPUB-style refresh was marked, the menu is
     * dismissed at once. The rest waits 100 ms and then reads the layout as it stands: when the
     * last visible position also indexes into the page list just loaded, ad preloading restarts
     * there and the footer percent is refreshed.
     */
    public final void afterChapterLoaded(boolean firstLoad, long buffId, List<ReadPageInfo> readPageInfoList) {
        if (isEpubRefreshPending && (context instanceof ReaderPageActivity)) {
            ((ReaderPageActivity) context).dismissMenu();
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                if (readPageInfoList != null && lastItemPosition >= 0 && lastItemPosition < readPageInfoList.size()) {
                    preLoadAdStartPageIndex = lastItemPosition;
                    Log.d("AdPreload", "loadChapterFinish preLoadAdStartPageIndex = " + preLoadAdStartPageIndex);
                    preloadNextAdInPages(readPageInfoList);
                    updateFooterPercent();
                }
            }
        }, 100L);
    }

    /**
     * Keeps curIndexInAdapter on the page at pageLocation. A page no longer in the buffer gives
     * index -1, and the index is then left as it was.
     */
    public final void syncCurrentPage(PageLocation pageLocation) {
        ReadPageInfo pageInfo = pageAdapter.getPageInfo(pageLocation);
        int indexInAdapter = pageAdapter.getPages().indexOf(pageInfo);
        if (indexInAdapter >= 0 && indexInAdapter != getCurIndexInAdapter()) {
            setCurIndexInAdapter(indexInAdapter);
        }
        logScrolledPage(pageLocation);
    }

    /**
     * Jumps the list to a buffered page and makes it current. Returns false, without moving, when
     * the page isn't buffered or hasn't been laid out. The offset is how far into the page to
     * start: adjustOffsetForHeader may lower it in place, and scrollToPositionWithOffset takes its
     * negation. With offset 0 and a 60 px header, the offset becomes -60, so the page top lands 60
     * px down, below the header.
     */
    public boolean moveToLocation(@NonNull PageLocation pageLocation) {
        Log.d(TAG, "try moveToLocation(),pageLocation:" + pageLocation);
        // Captured before the index changes, so dispatchPageChanged sees the page being left.
        PageLocation curPageLocation = getCurPageLocation();
        ReadPageInfo pageInfo = pageAdapter.getPageInfo(pageLocation);
        if (pageInfo != null && pageInfo.getPageLayout() != null) {
            int index = pageAdapter.getPages().indexOf(pageInfo);
            updatePageLocations(curPageLocation, pageLocation);
            setCurIndexInAdapter(index);
            Log.i(TAG, "moveToLocation succee : readPageInfo:" + pageInfo);
            setCurrentPageInfo(pageInfo);
            // Records the read page, re-centres the buffer window on the visible chapters, trims
            // the buffer outside it and preloads around the new chapter.
            dispatchPageChanged(curPageLocation, pageLocation);
            if (layoutManager != null) {
                ReadPageInfo targetPage = pageAdapter.getPageInfo(pageLocation);
                if (targetPage != null) {
                    // This writes the adjusted offset back into the caller's pageLocation object.
                    adjustOffsetForHeader(targetPage, pageLocation);
                    int targetIndex = pageAdapter.getPages().indexOf(targetPage);
                    if (targetIndex >= 0) {
                        Log.i(TAG, "scrollToPositionWithOffset,index:" + targetIndex + ",pageLocation.getOffset():" + pageLocation.getOffset());
                        layoutManager.scrollToPositionWithOffset(targetIndex, -pageLocation.getOffset());
                        // Sets the header and bar state for the target page; the index is then set
                        // again from the target's own position in the buffer.
                        setCurrentPage(targetPage);
                        setCurIndexInAdapter(targetIndex);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clears the talmero selection and dismisses its mark popup and selection popup.
     */
    @Override
    public void clearSelection() {
        selectionManager.clearSelectionState();
        selectionManager.hideMarkPop();
        selectionManager.dismissSelectionPop();
    }

    /**
     * Creates the dispatcher with the callback and adds the given listeners. Then it builds the
     * touch handler and the talmero selection controller, initialised with this view as host and
     * listener, and adds that controller as a listener too. initPresenters afterwards adds this
     * view as well; the created pieces stay in fields for the adapter.
     */
    public final GestureDispatcher buildGestureDispatcher(Context context, List<GestureListener> listeners,
                                                          DispatcherCallback callback, TurnPageCallback turnPageCallback) {
        gestureDispatcher = new DefaultGestureDispatcher(context, callback);
        for (GestureListener listener : listeners) {
            gestureDispatcher.addListener(listener);
        }
        selectionTouchHandler = new SelectionTouchHandler(getContext());
        selectionManager = new com.qq.reader.talmero.selection.SelectionController(this.context, this);
        selectionManager.init(null, this, selectionTouchHandler, this);
        gestureDispatcher.addListener(selectionManager);
        return gestureDispatcher;
    }

    /**
     * Edge check used when a scroll leaves the edge item unchanged, working on the page shown at
     * showPageIndex. Going forward (preNext), it goes on only if that page is the buffer's last
     * page and the presenter reports its chapter loaded, then preloads the next chapter. Going
     * back, it needs the buffer's first page and the presenter reporting that chapter loading,
     * then preloads the previous one. Views other than page containers are ignored.
     */
    public final void preloadForPosition(int showPageIndex, boolean preNext) {
        View childView = layoutManager.findViewByPosition(showPageIndex);

        if (!(childView instanceof ScrollContainerPage)) return;

        ReadPageInfo curShowPageInfo = ((ScrollContainerPage) childView).getReadPageInfo();

        if (curShowPageInfo == null) return;

        if (preNext) {
            //如果当前是尾部页（尾部页码在缓存大集合的尾部），则加载下一段缓存章节
            if (!pageAdapter.isTail(curShowPageInfo)) {
                return;
            }
            if (presenter.isChapterLoaded(curShowPageInfo.getChapterId())) {
                preloadNextBuffer(curShowPageInfo.getChapterId());
            }
        } else {
            //如果当前是头部页（头部页码在缓存大集合的头部），则加载前一段缓存章节
            if (!pageAdapter.isHead(curShowPageInfo)) {
                return;
            }
            if (presenter.isChapterLoading(curShowPageInfo.getChapterId())) {
                preloadPrevBuffer(curShowPageInfo.getChapterId());
            }
        }
    }

    /**
     * Hit-tests the laid-out children with (x, y) in list coordinates, which match this view's
     * because the list fills it from the origin. Slot 0 holds the page of the last container hit,
     * or null.
     */
    public Object[] findPageAt(float x, float y) {
        Object[] view = new Object[1];
        int count = recyclerView.getChildCount();
        Rect rect = new Rect();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            int left = child.getLeft();
            int right = child.getRight();
            rect.set(left, child.getTop(), right, child.getBottom());
            if (rect.contains((int) x, (int) y)) {
                if (child instanceof ScrollContainerPage) {
                    view[0] = ((ScrollContainerPage) child).getReadPageInfo();
                }
            }
        }
        return view;
    }

    /**
     * Posts notifyDataSetChanged to the handler instead of calling it inline, so it does not run
     * inside the current layout or scroll callback, which RecyclerView refuses. It is silently
     * skipped when no adapter or no handler exists.
     */
    public void notifyAdapterChanged() {
        if (adapter == null || getHandler() == null) {
            return;
        }
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Adjusts pageLocation's offset in place for the header mask. Headerless pages get offset 0
     * and no shift. Otherwise, with a visible header and the presenter asking for it, the header
     * height is subtracted: offset 20 with a 60 px header becomes -40.
     */
    public final void adjustOffsetForHeader(ReadPageInfo pageInfo, PageLocation pageLocation) {
        int headerHeight = getHeaderMaskHeight();

        if (pageInfo != null && PageTypeUtil.isHeaderlessPage(pageInfo)) {
            headerHeight = 0;
            pageLocation.setOffset(0);
        }
        if (headerHeight > 0 && presenter.needsHeaderOffset(pageLocation)) {
            pageLocation.setOffset(pageLocation.getOffset() - headerHeight);
        }
    }

    /**
     * Reloads the chapter of the current page; nothing happens when there is no current page.
     */
    public void reloadCurrentPage() {
        ReadPageInfo page = getCurrentPage();
        if (page == null) {
            return;
        }
        presenter.loadChapter(page.getChapterId(), false);
    }

    /**
     * With a pay page on screen, sends an empty message with this code to the activity's handler;
     * with none, nothing is sent.
     */
    @Override
    public void onPayPageUpdate() {
        if (payPageView != null) {
            Context ctx = context;
            if (ctx != null && ctx instanceof ReaderPageActivity) {
                ((ReaderPageActivity) ctx).getHandler().sendEmptyMessage(202241805);
            }
        }
    }

    /**
     * Stops the local runner and the line scroll, then tells the switcher to stop auto reading, so
     * both sides leave the mode.
     */
    public final void stopAutoScrollAndNotify() {
        stopAutoScroll();
        pageSwitcher.stopAutoRead();
    }

    @Override
    public void onRechargeRequested() {
        if (getContext() != null && getContext() instanceof ReaderPageActivity) {
            ((ReaderPageActivity) getContext()).startRecharge();
        }
    }

    /**
     * Handles a failed load the same way as a success: the pages given for the chapter still enter
     * the buffer, and the jump still happens. firstLoad is computed before the flag flips, so only
     * the first load callback of any kind gets true.
     */
    public void onChapterLoadError(long chapterId, List<ReadPageInfo> pages, @Nullable PageLocation jumpLocation,
                                   @Nullable Exception error) {
        Log.e(TAG, "onChapterLoadError,chapterId:" + chapterId);
        boolean firstLoad = !isFirstChapterLoaded;
        isFirstChapterLoaded = true;
        ReadPageDataAdapter dataAdapter = this.pageAdapter;
        if (dataAdapter != null) {
            dataAdapter.onNewBuffComing(chapterId, pages);
            if (jumpLocation != null) {
                moveToLocation(jumpLocation);
            }
        }
        afterChapterLoaded(firstLoad, chapterId, pages);
    }

    /**
     * Percent for a text position. The EPUB presenter first fills in chapter data on the position;
     * then the page containing it (or the current page) and the position go to the presenter.
     * Returns 0.0 without a presenter or a position.
     */
    public Double getPagePercentAt(TextPosition position) {
        ScrollReadPresenter readPresenter = this.presenter;
        if (readPresenter != null && position != null) {
            if (readPresenter instanceof EpubPresenter) {
                ((EpubPresenter) readPresenter).fillChapterInfo(position);
            }
            ReadPageInfo pageInfo = findPageOfPosition(position);
            return this.presenter.getPercent(pageInfo, position);
        }
        return 0.0;
    }

    /**
     * Puts the single page in as the chapter's buffer, but only when the buffer holds at most one
     * page, so an already loaded chapter is not replaced. Unless keepCenter is set, the chapter
     * becomes the sole centre chapter and the list jumps to jumpLocation when one is given.
     */
    public void onChapterPageReady(long chapterId, ReadPageInfo pageInfo, PageLocation jumpLocation, boolean keepCenter) {
        List<Long> ids = new ArrayList<>();
        ids.add(Long.valueOf(chapterId));
        if (!keepCenter) {
            setCenterPoints(ids);
        }
        ReadPageDataAdapter dataAdapter = this.pageAdapter;
        if (dataAdapter != null) {
            List<ReadPageInfo> pages = dataAdapter.getBufferPages(chapterId);
            if (pages == null || pages.isEmpty() || pages.size() == 1) {
                Vector<ReadPageInfo> vector = new Vector<>();
                vector.add(pageInfo);
                this.pageAdapter.onNewBuffComing(chapterId, vector);
                if (!keepCenter && jumpLocation != null) {
                    moveToLocation(jumpLocation);
                }
            }
        }
    }

    /**
     * Finds the first line of item itemPos+offset that lies below both the list's top padding and
     * the header mask, measured in page coordinates. Example: view top -300, header 60, padding 0
     * give y = max(0, 60 + 300) = 360, so lines above page y 360 are skipped. Returns null when
     * the item or its view is missing.
     */
    @Nullable
    public final ChapterRequest getCompletelyVisibleLineAt(int itemPos, int offset) {
        if (itemPos >= 0 && itemPos + offset < adapter.getItemCount()) {
            ReadPageInfo item = adapter.getPageItem(itemPos + offset);
            View view = layoutManager.findViewByPosition(itemPos + offset);
            if (item != null && view != null) {
                return findLineAtOffset(item, Math.max(recyclerView.getPaddingTop(), getHeaderMaskHeight() - view.getTop()));
            }
        }
        return null;
    }

    /**
     * Puts the chapter's pages into the buffer and jumps when asked. Null pages skip both steps
     * but still reach afterChapterLoaded. firstLoad is true only for the first load callback.
     */
    public void onChapterLoadSuccess(long chapterId, List<ReadPageInfo> pages, PageLocation jumpLocation) {
        boolean firstLoad = !isFirstChapterLoaded;
        isFirstChapterLoaded = true;
        if (pages != null) {
            Log.i(TAG, "onChapterLoadSuccess(),size:" + pages.size() + ",chapterId:" + chapterId + ",jumpLocation:" + jumpLocation);
            pageAdapter.onNewBuffComing(chapterId, pages);
            if (jumpLocation != null) {
                moveToLocation(jumpLocation);
            }
        }
        afterChapterLoaded(firstLoad, chapterId, pages);
    }

    /**
     * Scans the lines top-down and returns the presenter's request for the first line that has
     * word elements and that isLineAtOffset2 matches with offset. Returns null for a missing or
     * unlaid page, a page with no lines, or no match.
     */
    @Nullable
    public final ChapterRequest findLineAtOffset(@Nullable ReadPageInfo pageInfo, int offset) {
        if (pageInfo != null && pageInfo.getPageLayout() != null
                && pageInfo.getPageLayout().getLineCount() != 0) {
            for (int index = 0; index < pageInfo.getPageLayout().getLineCount(); index++) {
                TextLine line = pageInfo.getPageLayout().getLine(index);
                if (line != null && line.getWordElement() != null && presenter.isLineAtOffset2(line, offset)) {
                    return presenter.createPageLine(pageInfo, index);
                }
            }
        }
        return null;
    }

    /**
     * EPUB only: the presenter jumps to the bookmark and the header chapter name is refreshed;
     * other presenters ignore the mark.
     */
    public void updateEpubMark(Mark mark) {
        ScrollReadPresenter readPresenter = this.presenter;
        if (readPresenter instanceof EpubPresenter) {
            ((EpubPresenter) readPresenter).jumpToBookmark(mark);
            setPageHeader();
        }
    }

    /**
     * Page of the first visible item, or null. With ignoreMaskArea, a first page ending at or
     * above the bottom of the header mask is swapped for the next one: offsetY -700 and height 760
     * end at 60, which a 60 px mask hides, so the next page is returned. Only one step forward is
     * taken.
     */
    @Nullable
    public ReadPageInfo getFirstVisiblePage2(boolean ignoreMaskArea) {
        int firstVisiblePosition = getFirstVisiblePosition();
        Log.d(TAG, "getFirstVisiblePage(),firstVisiblePosition" + firstVisiblePosition);
        if (firstVisiblePosition < 0 || firstVisiblePosition >= adapter.getItemCount()) {
            return null;
        }

        ReadPageInfo readPageInfo = adapter.getPageItem(firstVisiblePosition);

        if (ignoreMaskArea) {
            if (readPageInfo != null && readPageInfo.getOffsetY() + readPageInfo.getPageHeight() <= getHeaderMaskHeight()) {
                //如果当前页被遮罩挡住了，取下一页
                firstVisiblePosition++;
                if (firstVisiblePosition < adapter.getItemCount()) {
                    readPageInfo = adapter.getPageItem(firstVisiblePosition);
                }
            }
        }

        return readPageInfo;
    }

    /**
     * Last line fully above the list bottom less padding, trying the last visible item and then up
     * to two items above it. findLineBeforeBottom returns a request, possibly with a null line, as
     * soon as a page has lines, so the loop usually stops at the first page that has any layout.
     */
    public ChapterRequest findLastVisibleLine(int padding) {
        int lastVisiblePosition = getLastVisiblePosition();
        ChapterRequest pageLine = null;

        for (int i = 0; i < 3 && pageLine == null; i++) {
            int backVisiblePosition = lastVisiblePosition - i;
            if (backVisiblePosition >= 0 && backVisiblePosition < adapter.getItemCount()) {
                ReadPageInfo lastPageInfo = adapter.getPageItem(backVisiblePosition);
                View lastChild = layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition() - i);

                if (lastPageInfo != null && lastChild != null) {
                    // bottom is in page coordinates: this view's bottom less the list's bottom
                    // padding, less the page's top, less padding. With a view bottom of 2000,
                    // padding 0 and a page top of 1200, lines must end by 800.
                    pageLine = findLineBeforeBottom(lastPageInfo,
                            getBottom() - recyclerView.getPaddingBottom() - lastChild.getTop() - padding);
                }
            }
        }

        return pageLine;
    }

    /**
     * Online presenters only. For each buffered chapter that AdvManager marks as an ad chapter, it
     * checks the chapter's pages for ad pages; if any chapter has them, all chapters are reloaded
     * through reloadChapters.
     */
    public void checkAdPagesInChapters() {
        if (!(presenter instanceof OnlinePresenter)) return;
        boolean hasAdPages = false;
        for (Long buffId : pageAdapter.getBufferIds()) {
            if (buffId == null || !AdvManager.getInstance().isAdChapter(buffId)) continue;

            Log.d(TAG, " 扫描章节id " + buffId + " ， 看是否误入了广告页面 ");
            // |= keeps the flag true once any chapter hits, while the scan goes on logging the
            // remaining chapters.
            hasAdPages |= PageTypeUtil.containsAdPages(pageAdapter.getBufferPages(buffId));
        }
        if (hasAdPages) {
            reloadChapters();
        }
    }

    /**
     * Scans lines from the bottom up for the last content line ending at or above bottom. If none
     * qualifies, a ChapterRequest whose line is null is still returned for the page's chapter. A bottom
     * of 0 or less, or an empty line list, falls back to the page's first line.
     */
    @Nullable
    public final ChapterRequest findLineBeforeBottom(@Nullable ReadPageInfo pageInfo, int bottom) {
        TextLine mextLine = null;

        if (pageInfo != null && pageInfo.getPageLayout() != null
                && pageInfo.getPageLayout().getLineCount() != 0) {

            if (bottom > 0) {
                List lineList = pageInfo.getPages();
                if (lineList != null && !lineList.isEmpty()) {
                    for (int indx = lineList.size() - 1; indx >= 0; indx--) {
                        TextLine textLine = (TextLine) lineList.get(indx);
                        // Example: a content line with top 900 and height 40 ends at 940. With
                        // bottom 950 it is taken; with bottom 930 the scan moves on to the line
                        // above.
                        if (LineUtils.isContentLine(textLine)
                                && LineUtils.getLineTop(textLine) + LineUtils.getLineHeight(textLine) <= bottom) {
                            mextLine = textLine;
                            break;
                        }
                    }

                    // Reached even when no line matched, so the caller gets a request for the
                    // page's chapter with a null line instead of null.
                    ChapterRequest pageLine = new ChapterRequest();
                    pageLine.chapterId = pageInfo.getChapterId();
                    pageLine.line = mextLine;
                    return pageLine;
                }
            }

            return presenter.createPageLine(pageInfo, 0);
        }

        return null;
    }

    /**
     * Marks the EPUB-style refresh only for non-online presenters; afterChapterLoaded acts on the
     * mark.
     */
    public void markPendingRefresh(TextPosition currentPosition) {
        if (presenter instanceof OnlinePresenter) return;
        isEpubRefreshPending = true;
    }

    /**
     * Trims the buffer to the retained window, then inserts the chapter's pages.
     */
    public void resetChapterPages(int chapterId, List<ReadPageInfo> pages, Object extra) {
        pageAdapter.trim2();
        pageAdapter.onNewBuffComing(chapterId, pages);
    }

    /**
     * Note rectangles of the content page view currently bound to exactly this page object; null
     * when that page is off screen or is not a chapter content page.
     */
    public ZLRectNoteArrayList getRectNoteList(ReadPageInfo pageInfo) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof ScrollContainerPage) {
                ScrollContainerPage page = (ScrollContainerPage) child;
                if (page.getReadPageInfo() == pageInfo && page.getPageView() instanceof ReaderChapterContentPageView) {
                    return ((ReaderChapterContentPageView) page.getPageView()).getRectNoteArrayList();
                }
            }
        }
        return null;
    }

    /**
     * An empty result for a finished book gets a trailing end page. A single page for the last
     * chapter of the window is reported loaded, so the presenter pulls in the chapter after it.
     */
    public void onChapterPreLoadSucceed(long chapterId, List<ReadPageInfo> pages, PageLocation jumpLocation) {
        // Trims before inserting, so the new chapter lands in a buffer already cut to the current
        // window.
        pageAdapter.trim2();
        if (pages != null) {
            Log.d(TAG, "onChapterPreLoadSucceed,chapterId:" + chapterId + ",size:" + pages.size() + " pageLoc:" + jumpLocation);
            pageAdapter.onNewBuffComing(chapterId, pages);
            if (jumpLocation != null) {
                moveToLocation(jumpLocation);
            }
            if (pages.isEmpty()) {
                ScrollReadPresenter readPresenter = this.presenter;
                // An empty list for a book whose state counts as finished ends the buffer with the
                // end page.
                if (readPresenter != null && BookStateUtil.isFinished(readPresenter.getMark())) {
                    pageAdapter.appendEndPage();
                }
            } else if (pages.size() == 1) {
                // A one-page result counts only when its chapter is the last id of the retained
                // window; e.g. with the window [p, 12, 13, n], only a single page of chapter n is
                // reported loaded.
                List<Long> retainedIds = getRetainedChapterIds();
                if (retainedIds != null && retainedIds.size() > 0
                        && retainedIds.get(retainedIds.size() - 1).longValue() == pages.get(0).getChapterId()) {
                    this.presenter.onChapterLoaded(pages.get(0));
                }
            }
        }
    }

    /**
     * Visible height of a page inside the list, from max(0, view top) down to the lower of the
     * list's content bottom and the page's bottom. List bottom 1800, view top -200, page height
     * 1000: min(1800, 800) - 0 = 800. Without a view it returns -1 << 30 (-1073741824), which is
     * below the starting maximum of -1 in updateCurrentPageOnScroll, so such pages never win.
     */
    public final int getPageHeightInContainer(ReadPageInfo readPageInfo, View view) {
        if (view == null) {
            return -1 << 30;
        }

        int viewTop = view.getTop();
        //可用的显示高度底
        int recyclerViewBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
        //view的总高度底
        int pageViewBottom = readPageInfo.getPageHeight() + viewTop;
        int min = Math.min(recyclerViewBottom, pageViewBottom);
        int viewTopInContainer = Math.max(0, viewTop);
        return min - viewTopInContainer;
    }

    /**
     * On idle, it refreshes child offsets 100 ms later if anything is laid out, clears isScrolling
     * and runs the end-of-book check 100 ms later. Dragging and settling set isScrolling.
     */
    public final void handleScrollState(int newState) {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (firstVisibleItemPosition >= 0) {
                postDelayed(this::updateChildOffsets, 100L);
            }
            isScrolling = false;
            postDelayed(this::checkAndLoadNextChapter, 100L);
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
            isScrolling = true;
        }
    }

    @Override
    public void cancelSelection() {
        selectionManager.clearSelectionState();
        selectionManager.hideMarkPop();
        selectionManager.dismissSelectionPop();
    }

    /**
     * Works only during auto scroll. It walks the visible items from the first up to, but not
     * including, the last. The first item whose top is within 100 dp of the list top decides: a
     * previous-boundary page shows toast A1, a next-boundary page shows B1, and either one stops
     * auto scroll everywhere; any other page there ends the walk without a toast.
     */
    public final void showChapterBoundaryToast() {
        if (!isAutoScrollActive()) return;
        int i = layoutManager.findFirstVisibleItemPosition();
        int j = layoutManager.findLastVisibleItemPosition();
        for (int k = i; k < j; k++) {
            View viewAt = layoutManager.findViewByPosition(k);
            if (viewAt instanceof ScrollContainerPage) {
                ReadPageInfo readPageInfo = ((ScrollContainerPage) viewAt).getReadPageInfo();
                if (viewAt.getTop() < CommonUtility.dip2px(100.0F)) {
                    String tipStr;
                    if (PageTypeUtil.isPrevBoundaryPage(readPageInfo)) {
                        tipStr = context.getResources().getString(R.string.A1);
                    } else {
                        if (!PageTypeUtil.isNextBoundaryPage(readPageInfo)) {
                            return;
                        }
                        tipStr = context.getResources().getString(R.string.B1);
                    }

                    if (!TextUtils.isEmpty(tipStr)) {
                        ((ReaderBaseActivity) context).showToast(tipStr);
                    }

                    stopAutoScrollAndNotify();
                }
            }
        }
    }

    /**
     * Container view bound to this exact page object, or null when that page isn't laid out.
     */
    public View findViewOfPage(ReadPageInfo pageInfo) {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof ScrollContainerPage && pageInfo == ((ScrollContainerPage) child).getReadPageInfo()) {
                return child;
            }
        }
        return null;
    }

    /**
     * Reapplies theme colours to the header, the footer and the loading overlay, then re-renders
     * the visible pages and passes the book to the adapter through prepareLayout.
     */
    public void refreshTheme() {
        applyViewBackground(header);
        applyViewBackground(pageFooter);
        applyPageBackground();

        View view = loadingView;
        if (view != null) {
            view.setBackgroundColor(ReaderThemeUtils.getBackgroundColor(getContext()));
            loadingTextView.setTextColor(ReaderThemeUtils.getTextColor());
        }

        prepareLayout();
    }

    /**
     * Page holding the position among the visible pages not hidden by the header. Falls back to
     * the current page when the position is null, nothing is visible or no page matches.
     */
    public ReadPageInfo findPageOfPosition(TextPosition position) {
        if (position == null) {
            return getCurrentPage();
        }
        List<ReadPageInfo> pages = getVisiblePageList(true);
        if (pages != null && pages.size() != 0) {
            for (ReadPageInfo pageInfo : pages) {
                if (PageTypeUtil.containsPosition(presenter, pageInfo, position)) {
                    return pageInfo;
                }
            }
            return getCurrentPage();
        }
        return getCurrentPage();
    }

    /**
     * Runs whenever the current page moves. Both locations must resolve to buffered pages, or
     * nothing happens. The centres are set from the visible chapters before the trim and the
     * preload, because getRetainedChapterIds, which the preload methods read, is built from them.
     */
    public final void dispatchPageChanged(PageLocation oldLocation, PageLocation newLocation) {
        long start = SystemClock.uptimeMillis();
        ReadPageDataAdapter dataAdapter = this.pageAdapter;
        if (dataAdapter != null) {
            ReadPageInfo oldPage = dataAdapter.getPageInfo(oldLocation);
            ReadPageInfo newPage = this.pageAdapter.getPageInfo(newLocation);
            if (oldPage == null || newPage == null) {
                return;
            }
            recordReadPage(oldPage, newPage);
            setCenterPoints(getVisibleBuffIds());
            this.pageAdapter.trim2();
            if (newLocation != null) {
                preloadAroundChapter(newLocation.getChapterId());
            }
        }
        Log.i(TAG, " pageChanged handle time " + (SystemClock.uptimeMillis() - start));
    }

    /**
     * Visible pages in list order, or an empty list when the edge views aren't laid out. If
     * curIndexInAdapter lies outside the visible range, only that current page is returned. With
     * ignoreMask, pages whose bottom sits at or above the header mask are dropped: offsetY -900,
     * height 940 and mask 60 give 40 - 60 = -20, so that page goes.
     */
    public List<ReadPageInfo> getVisiblePageList(boolean ignoreMask) {
        List<ReadPageInfo> result = new ArrayList<>();
        int firstIndex = layoutManager.findFirstVisibleItemPosition();
        View firstPage = layoutManager.findViewByPosition(firstIndex);
        int lastIndex = layoutManager.findLastVisibleItemPosition();
        View lastPage = layoutManager.findViewByPosition(lastIndex);
        if (firstPage == null || lastPage == null) {
            return result;
        }
        int curIndex = getCurIndexInAdapter();

        if (curIndex < firstIndex || curIndex > lastIndex) {
            if (curIndex >= 0 && curIndex < adapter.getItemCount()) {
                ReadPageInfo readPageInfo = adapter.getPageItem(curIndex);
                if (readPageInfo != null) {
                    result.add(readPageInfo);
                }
            } else {
                Log.e(TAG, "getVisiblePages(),curIndexInAdapter:" + curIndex + ",mAdapter.getItemCount():" + adapter.getItemCount());
            }
        } else {
            for (int index = firstIndex; index <= lastIndex; index++) {
                if (index >= 0 && index < adapter.getItemCount()) {
                    ReadPageInfo readPageInfo = adapter.getPageItem(index);
                    if (readPageInfo != null) {
                        result.add(readPageInfo);
                    }
                }
            }
        }

        if (ignoreMask && getHeaderMaskHeight() > 0 && result.size() > 0) {
            Iterator<ReadPageInfo> it = result.iterator();
            while (it.hasNext()) {
                ReadPageInfo readPageInfo = it.next();
                int layoutTop = (int) readPageInfo.getOffsetY();
                // drop pages that are fully covered by the header mask
                if (readPageInfo.getPageHeight() + layoutTop - getHeaderMaskHeight() <= 0) {
                    it.remove();
                }
            }
        }

        return result;
    }

    /**
     * The presenter carries out the jump; this view only moves the header chapter index first.
     */
    public void jumpToPosition(TextPosition position, boolean smooth, boolean fromMenu, boolean record) {
        setCurrentShowChapterIndex(position.getChapterIndex());
        presenter.setReadPosition(position);
    }

    /**
     * Skipped for EPUB presenters. From preLoadAdStartPageIndex onward, it finds the first text
     * page carrying a chapter ad of an allowed type, requests that ad, moves the start index to
     * that page and returns, so one call makes at most one request. Pages before the start index
     * are not looked at.
     */
    public final void preloadNextAdInPages(List<ReadPageInfo> readPageList) {
        if (isEpubPresenter()) return;
        for (int i = preLoadAdStartPageIndex; i < readPageList.size(); i++) {
            ReadPageInfo readPageInfo = readPageList.get(i);
            if (readPageInfo == null) continue;
            if (readPageInfo.getPageLayout() != null
                    && readPageInfo.getPageLayout() instanceof ReaderTextPage) {
                final ReaderTextPage textPage = (ReaderTextPage) readPageInfo.getPageLayout();
                if (!textPage.hasChapterAd()) continue;
                ChapterAd chapterAd = textPage.getChapterAd();
                if (chapterAd == null || !isTypeAllowed(chapterAd)) continue;

                long positionId = chapterAd.getPositionId();
                // The callbacks below store the returned style, report each showing and fill in
                // report parameters.
                adManager.loadAd(positionId, true, new AdContentProvider.ReportParams() {
                    @Override
                    public void onAdLoaded(long positionId, boolean isValid,
                                              boolean isSymbol,
                                              LinearLayout advLayout,
                                              int tpType) {
                        Log.d("AdPreload", "onAdvComplete" + " positionId = " + positionId + " styleId = " + tpType + " chapterIndex = " + textPage.getChapterId() + " preLoadAdStartPageIndex = " + preLoadAdStartPageIndex);
                        // Stores the returned tpType on the ChapterAd as its style id.
                        chapterAd.setStyleId(tpType);
                    }

                    @Override
                    public void onAdShown(long positionId, int tpType) {
                        int currentUserGrade = AdvManager.getInstance().getUserGrade();
                        // Each showing reports a reading stat carrying the book id, the ad
                        // strategy and the user grade from AdvManager.
                        new StatEvent.Builder("reading")
                                .setDataType("bid")
                                .setDataId(bookId)
                                .setStyle("picture")
                                .setSource(String.valueOf(AdConfigStore.getAdStrategy()))
                                .setGrade(String.valueOf(currentUserGrade))
                                .build().report();
                    }

                    @Override
                    public void fillReportParams(Map<String, String> params) {
                        Stats.report(this, params);
                    }
                });
                preLoadAdStartPageIndex = i;
                Log.d("AdPreload", "preLoadCurrentAd preLoadAdStartPageIndex = " + preLoadAdStartPageIndex);
                return;
            }
        }
    }

    /**
     * Clears both pause flags and restarts the runner's stepper and frame loop. isAutoScrolling is
     * left as it is, so this only resumes a mode that is still on.
     */
    @Override
    public void resumeAutoScroll() {
        isAutoScrollStopped = false;
        isAutoScrollInterrupted = false;
        AutoScrollRunner runner = this.autoScrollRunner;
        if (runner != null) {
            runner.start();
        }
    }

    /**
     * Picks the page filling most of the list as current on each scroll frame. newState is the
     * scroll direction, not a RecyclerView state: 1 after dy > 0, 2 after dy < 0, and 0 before any
     * move, which picks nothing. Going forward it scans last to first, going back first to last,
     * and only a strictly larger height replaces a candidate, so on equal heights the page in the
     * direction of travel wins: two 600 px halves going forward pick the lower page.
     */
    public final void updateCurrentPageOnScroll(int newState, int firstVisiblePosition, int lastVisiblePosition) {
        ReadPageInfo pageInfo = null;
        if (newState == 2 && pendingIndex != firstVisiblePosition) {
            // Clamped so that a stale last position past the end of the data can't index the
            // adapter.
            int lastPosition = Math.min(adapter.getItemCount() - 1, lastVisiblePosition);
            int maxVisibleHeight = -1;
            for (int position = firstVisiblePosition; position <= lastPosition; position++) {
                ReadPageInfo candidate = adapter.getPageItem(position);
                int visibleHeight = getPageHeightInContainer(candidate, layoutManager.findViewByPosition(position));
                if (visibleHeight > maxVisibleHeight) {
                    pageInfo = candidate;
                    maxVisibleHeight = visibleHeight;
                }
            }

            setCurrentPage(pageInfo);
            pendingIndex = -1;
        } else if (newState == 1 && pendingIndex != lastVisiblePosition) {
            // Clamped to 0 because the first position is -1 when nothing is laid out.
            int firstPosition = Math.max(0, firstVisiblePosition);
            int maxVisibleHeight = -1;
            for (int position = lastVisiblePosition; position >= firstPosition; position--) {
                ReadPageInfo candidate = adapter.getPageItem(position);
                int visibleHeight = getPageHeightInContainer(candidate, layoutManager.findViewByPosition(position));
                if (visibleHeight > maxVisibleHeight) {
                    pageInfo = candidate;
                    maxVisibleHeight = visibleHeight;
                }
            }

            setCurrentPage(pageInfo);
            pendingIndex = -1;
        }

        onVisibleIndexChanged(firstVisiblePosition);
    }

    /**
     * Skipped for EPUB presenters. It looks at the buffer item two past adJudgingIndex, so index 5
     * checks item 7. If that is a text page with an allowed chapter ad, the ad is requested and
     * preLoadAdStartPageIndex moves to 7. Nothing happens when that index falls outside the
     * buffer.
     */
    public final void preloadNextAd(int adJudgingIndex) {
        if (isEpubPresenter()) return;

        int thrishold = adJudgingIndex + 2;

        if (thrishold > 0 && thrishold < pageAdapter.getPages().size()) {
            ReadPageInfo pageInfo = (ReadPageInfo) pageAdapter.getPages().get(thrishold);
            if (pageInfo != null && pageInfo.getPageLayout() != null
                    && pageInfo.getPageLayout() instanceof ReaderTextPage) {
                final ReaderTextPage textPage = (ReaderTextPage) pageInfo.getPageLayout();
                if (!textPage.hasChapterAd()) return;
                ChapterAd chapterAd = textPage.getChapterAd();
                if (chapterAd == null || !isTypeAllowed(chapterAd)) return;

                long positionId = chapterAd.getPositionId();
                adManager.loadAd(positionId, true, new AdContentProvider.ReportParams() {
                    @Override
                    public void onAdLoaded(long positionId, boolean isValid,
                                              boolean isSymbol,
                                              LinearLayout advLayout,
                                              int tpType) {
                        Log.d("AdPreload", "onAdvComplete" + " positionId = " + positionId + " styleId = " + tpType + " chapterIndex = " + textPage.getChapterId() + " preLoadAdStartPageIndex = " + preLoadAdStartPageIndex);
                        chapterAd.setStyleId(tpType);
                    }

                    @Override
                    public void onAdShown(long positionId, int tpType) {
                        int currentUserGrade = AdvManager.getInstance().getUserGrade();
                        new StatEvent.Builder("reading")
                                .setDataType("bid")
                                .setDataId(bookId)
                                .setStyle("picture")
                                .setSource(String.valueOf(AdConfigStore.getAdStrategy()))
                                .setGrade(String.valueOf(currentUserGrade))
                                .build().report();
                    }

                    @Override
                    public void fillReportParams(Map<String, String> params) {
                        Stats.report(this, params);
                    }
                });
                preLoadAdStartPageIndex = thrishold;
                Log.d("AdPreload", "preLoadNextAd preLoadAdStartPageIndex = " + preLoadAdStartPageIndex);
            }
        }
    }

    /**
     * Runs 100 ms after scrolling stops. It acts only when isAtEndOfBook holds, the list can't
     * scroll further down and the last drag moved the finger up by more than 150 px, and not
     * within 1500 ms of the previous trigger. A book with net id 0 only gets a toast and stores no
     * time; for a non-imported file, a server switch value of 1 ends it, otherwise a toast shows.
     * Then the time is stored and resetPageTurnTime runs 700 ms later.
     */
    public final void checkAndLoadNextChapter() {
        if (isAtEndOfBook() && !recyclerView.canScrollVertically(1) && dragDistance > 150.0F) {
            final long now = System.currentTimeMillis();
            if (now - lastPageTurnTime < 1500L) return;
            if (context instanceof ReaderBaseActivity) {
                if (book == null) return;
                if (0L == book.getBookNetId()) {
                    ((ReaderBaseActivity) context).showToast("已经读到最后了");
                    return;
                }
                if (!BookFileUtils.isImportedFile(book.getBookPath())) {
                    if (remoteconfig.ServerConfig.getEndPageSwitch() == 1) return;
                    ((ReaderBaseActivity) context).showToast("即将进入阅读尾页");
                }
            }

            lastPageTurnTime = now;
            postDelayed(this::resetPageTurnTime, 700L);
        }
    }

    /**
     * Asks for both neighbours of chapterId; each side checks the retained window on its own.
     */
    public final void preloadAroundChapter(long chapterId) {
        preloadNextBuffer(chapterId);
        preloadPrevBuffer(chapterId);
    }

    /**
     * The chapter window kept buffered: the id from prevBuffIdOf the first centre chapter when the
     * presenter reports it loading, then all the centres, then the id from nextBuffIdOf the last
     * centre when it is positive and reported loaded. Centres [12, 13] with both checks passing
     * give [p, 12, 13, n]; no centres give an empty list.
     */
    @Override
    public List<Long> getRetainedChapterIds() {
        ArrayList<Long> ids = new ArrayList<>();
        if (centerChapterIds.isEmpty()) return ids;

        //首个缓存章节
        long prevId = prevBuffIdOf(centerChapterIds.get(0));
        if (presenter.isChapterLoading(prevId)) {
            ids.add(Long.valueOf(prevId));
        }

        ids.addAll(centerChapterIds);

        //最后一个缓存章节
        long nextId = nextBuffIdOf(centerChapterIds.get(centerChapterIds.size() - 1));
        if (nextId > 0L && presenter.isChapterLoaded(nextId)) {
            ids.add(Long.valueOf(nextId));
        }

        return ids;
    }

    /**
     * Notifies the switcher of the new position for every presenter. Except for local TXT, a text
     * page whose type is not 1, 2 or 9 then records its chapter id, as both key and value, in the
     * activity's static cachedPageMaps.
     */
    public final void recordReadPage(ReadPageInfo oldPage, ReadPageInfo newPage) {
        pageSwitcher.notifyPosition();
        if (presenter instanceof LocalTxtPresenter) return;
        if (newPage != null && newPage.getPageLayout() != null && newPage.getPageLayout() instanceof ReaderTextPage) {
            int pageType = ((ReaderTextPage) newPage.getPageLayout()).getPageType();
            if (pageType != 2 && pageType != 9 && pageType != 1) {
                ReaderPageActivity.cachedPageMaps.put(newPage.getChapterId(), newPage.getChapterId());
            }
        }
    }

    /**
     * Preloads the chapter that findNextBuffId gives for curBuffId. It goes ahead only when the
     * retained window is not empty, the neighbour differs from the current chapter and lies in the
     * window, the neighbour's buffered pages are not a pay chapter or the mark auto-pays, and the
     * current chapter has buffered pages. Since the window reaches only one chapter past the
     * centres, preloading never goes beyond that neighbour.
     */
    public final void preloadNextBuffer(long curBuffId) {
        List bufIds = getRetainedChapterIds();
        Log.d(TAG, "preload preloadNextIfNecessary,curBuffId:" + curBuffId + " retainedIds " + bufIds);
        if (pageAdapter == null || bufIds == null || bufIds.size() <= 0) return;
        long nextBuffId = findNextBuffId(curBuffId);
        if (nextBuffId == curBuffId) {
            Log.e(TAG, "preload preloadNextIfNecessary(),nextBuffId：" + nextBuffId + " 和 currentId 相同");
            return;
        }

        //下一个 buff id 不在滑窗中
        if (!bufIds.contains(nextBuffId)) {
            Log.e(TAG, "preload 下一个 buff id 不在滑窗中，退出循环" + nextBuffId);
            return;
        }

        if (!PageTypeUtil.isPayChapter(pageAdapter.getBufferPages(nextBuffId))
                || (presenter != null && presenter.getMark() != null && presenter.getMark().isAutoPay())) {
            Log.i(TAG, "preload preloadNextIfNecessary(),nextBuffId：" + nextBuffId + "需要预加载");
            List<ReadPageInfo> curBuffPageList = pageAdapter.getBufferPages(curBuffId);
            if (curBuffPageList != null && curBuffPageList.size() > 0) {
                ReadPageInfo readPageInfo = curBuffPageList.get(0);
                this.presenter.loadChapter(nextBuffId, true);
            } else {
                Log.e(TAG, "preload preloadNextIfNecessary(), curBuffPageList is empty!!!");
            }
        }
    }

    /**
     * Mirror of preloadNextBuffer for the chapter that findPrevBuffId gives, with the same window,
     * pay and empty-buffer checks.
     */
    public final void preloadPrevBuffer(long curBuffId) {
        List bufIds = getRetainedChapterIds();
        Log.d(TAG, "preload preloadPreIfNecessary,curBuffId:" + curBuffId + " retainedIds " + bufIds);
        if (pageAdapter == null || bufIds == null || bufIds.size() <= 0) return;
        long prevBuffId = findPrevBuffId(curBuffId);
        if (prevBuffId == curBuffId) {
            Log.e(TAG, "preload preloadPreIfNecessary(),prevBuffId：" + prevBuffId + " 和 currentId 相同");
            return;
        }

        //前一个 buff id 不在滑窗中
        if (!bufIds.contains(prevBuffId)) {
            Log.e(TAG, "前一个 buff id 不在滑窗中，退出循环 " + prevBuffId);
            return;
        }

        if (!PageTypeUtil.isPayChapter(pageAdapter.getBufferPages(prevBuffId))
                || (presenter != null && presenter.getMark() != null && presenter.getMark().isAutoPay())) {
            Log.i(TAG, "preload preloadPreIfNecessary(),prevBuffId：" + prevBuffId + "需要预加载");
            List<ReadPageInfo> curBuffPageList = pageAdapter.getBufferPages(curBuffId);
            if (curBuffPageList != null && curBuffPageList.size() > 0) {
                ReadPageInfo readPageInfo = curBuffPageList.get(0);
                this.presenter.loadChapter(prevBuffId, true);
            } else {
                Log.e(TAG, "preload preloadPreIfNecessary(),curBuffPageList is empty!!!");
            }
        }
    }

    /**
     * Forwarded to the pay page on screen; ignored when there is none.
     */
    @Override
    public void onUnlockItemClick(UnlockModel unlockModel, View view, int price) {
        if (payPageView == null) {
            return;
        }
        payPageView.onUnlockItemClick(unlockModel, view, price);
    }

    /**
     * Hides the loading overlay and puts its inner views back to progress and text with no retry
     * button, so the next showing starts in the loading look.
     */
    public final void showContentState() {
        if (loadingView == null) return;

        loadingProgressView.setVisibility(VISIBLE);
        loadingTextView.setVisibility(VISIBLE);
        retryButton.setVisibility(GONE);
        loadingView.setVisibility(GONE);
    }

    /**
     * Backward counterpart of preloadNextAd: it checks the buffer item two before adJudgingIndex,
     * so index 5 checks item 3. Because that index must be above 0, calls with adJudgingIndex 2 or
     * less do nothing.
     */
    public final void preloadPrevAd(int adJudgingIndex) {
        if (isEpubPresenter()) return;

        int thrishold = adJudgingIndex - 2;

        if (thrishold > 0 && thrishold < pageAdapter.getPages().size()) {
            ReadPageInfo pageInfo = (ReadPageInfo) pageAdapter.getPages().get(thrishold);
            if (pageInfo != null && pageInfo.getPageLayout() != null
                    && pageInfo.getPageLayout() instanceof ReaderTextPage) {
                final ReaderTextPage textPage = (ReaderTextPage) pageInfo.getPageLayout();
                if (!textPage.hasChapterAd()) return;
                ChapterAd chapterAd = textPage.getChapterAd();
                if (chapterAd == null || !isTypeAllowed(chapterAd)) return;

                final long positionId = chapterAd.getPositionId();
                adManager.loadAd(positionId, true, new AdContentProvider.ReportParams() {
                    @Override
                    public void onAdLoaded(long positionId, boolean isValid,
                                              boolean isSymbol,
                                              LinearLayout advLayout,
                                              int tpType) {
                        Log.d("AdPreload", "onAdvComplete" + " positionId = " + positionId + " styleId = " + tpType + " chapterIndex = " + textPage.getChapterId() + " preLoadAdStartPageIndex = " + preLoadAdStartPageIndex);
                        chapterAd.setStyleId(tpType);
                    }

                    @Override
                    public void onAdShown(long positionId, int tpType) {
                        int currentUserGrade = AdvManager.getInstance().getUserGrade();
                        new StatEvent.Builder("reading")
                                .setDataType("bid")
                                .setDataId(bookId)
                                .setStyle("picture")
                                .setSource(String.valueOf(AdConfigStore.getAdStrategy()))
                                .setGrade(String.valueOf(currentUserGrade))
                                .build().report();
                    }

                    @Override
                    public void fillReportParams(Map<String, String> params) {
                        Stats.report(this, params);
                    }
                });
                preLoadAdStartPageIndex = thrishold;
                Log.d("AdPreload", "preloadPrevAd preLoadAdStartPageIndex = " + preLoadAdStartPageIndex);
            }
        }
    }

    /**
     * Hit-tests the point and returns the page found there, or null.
     */
    @Override
    public ReadPageInfo findPageAtPoint(PointF point) {
        return (ReadPageInfo) findPageAt(point.x, point.y)[0];
    }

    /**
     * Builds everything the view needs from the switcher, in the order the pieces depend on. The
     * paint context and the data adapter come before the RecyclerView adapter, which takes them,
     * and so does the ad layer; the selection pieces from buildGestureDispatcher exist before they
     * go to the adapter. With no switcher it returns and everything stays null. Presenters are
     * created later by the open and init methods.
     */
    public final void initPresenters() {
        View switcherView = pageSwitcher;
        if (switcherView == null) return;
        pageHandler = switcherView.getHandler();
        // One paint context, from the switcher's top page, is shared with the adapter and every
        // page view.
        paintContext = pageSwitcher.getTopPage().getPagePaint();
        autoReader = new AutoReader(getContext(), null, pageSwitcher);
        autoReader.setListener(this);

        if (pageSelection == null) {
            pageSelection = new SelectionController(getContext(), ActivityUtils2.getActivity(context), this,
                    pageSwitcher.getBookCore());
        }

        if (ttsController == null) {
            ttsController = new ReaderPageStatus(
                    (ReaderPageActivity) ActivityUtils2.getActivity(getContext()),
                    this, pageCache);
        }
        // Lets the shared paint context draw selections through pageSelection.
        paintContext.setSelectionController(getSelectionController());
        // This view serves as all three callbacks of the data adapter.
        pageAdapter = new ReadPageDataAdapter(this, this, this);
        pageAdapter.registerDataObserver(presenterObserver);

        advLayer = new ReaderPageLayerAdv(getContext(), bookId);
        adManager = advLayer.getAdController();

        initRecyclerView();
        initHeaderFooter();
        addBottomBar();
        initLoadingView();
        // createGestureListeners gives an empty list, so the dispatcher gets the selection
        // controller and then this view as its listeners.
        buildGestureDispatcher(getContext(), createGestureListeners(), buildDispatcherCallback(), pageTurnListener);
        gestureDispatcher.setPageListener(this);
        gestureDispatcher.addListener(this);
        adapter.setSelectionController(selectionManager);
        adapter.setSelectionContext(selectionTouchHandler);
        // Fixed header and footer colours for styles 0 to 6; other colour styles are handled in
        // applyViewBackground.
        styleBackgroundColors.put(0, Color.parseColor("#F0F0F0"));
        styleBackgroundColors.put(1, Color.parseColor("#E3DBCC"));
        styleBackgroundColors.put(2, Color.parseColor("#CDE1CA"));
        styleBackgroundColors.put(3, Color.parseColor("#2F3942"));
        styleBackgroundColors.put(4, Color.parseColor("#F1DBB8"));
        styleBackgroundColors.put(5, Color.parseColor("#F8D8D3"));
        styleBackgroundColors.put(6, Color.parseColor("#B5CED1"));
    }

    public final void logScrolledPage(PageLocation pageLocation) {
        ReadPageInfo readPageInfo = pageAdapter.getPageInfo(pageLocation);
        Log.d(TAG, "onScrolled page index " + pageAdapter.getPages().indexOf(readPageInfo) + ", txtPage" + readPageInfo);
    }

    @Override
    public void refreshPayPage() {
        PayPageView payPage = this.payPageView;
        if (payPage != null) {
            payPage.refreshPayPage();
        }
    }

    /**
     * Ends auto scroll completely: it clears the mode and touch flags, stops and drops the runner,
     * and cancels any selection line scroll, so no scroller is left posting frames.
     */
    @Override
    public void stopAutoScroll() {
        ReaderLog.debug("ScrollFlipView", "stopAutoScroll()");
        isAutoScrolling = false;
        isAutoScrollStopped = true;
        isTouchScrollMode = false;
        if (autoScrollRunner != null) {
            autoScrollRunner.stop();
            autoScrollRunner = null;
        }
        if (lineScroll != null) {
            removeCallbacks(lineScroll);
            lineScroll = null;
        }
    }

    /** The line scroll of a selection dragged against an edge, while it runs. */
    public Runnable lineScroll;

    /**
     * True when readPageInfo has a following page in the buffer; the list then smoothly scrolls
     * one screen height, which need not land exactly on that page. The last buffered page, e.g.
     * index 9 of 10, gives false.
     */
    @Override
    public boolean turnToNextPage(ReadPageInfo readPageInfo) {
        List<ReadPageInfo> pages = getPageBuff();
        int index = pages == null ? -1 : pages.indexOf(readPageInfo);
        if (index < 0 || index + 1 >= pages.size()) {
            return false;
        }
        scrollPageDown();
        return true;
    }

    /**
     * True when readPageInfo is in the buffer and is not its first page; the list then scrolls one
     * screen height back.
     */
    @Override
    public boolean turnToPrevPage(ReadPageInfo readPageInfo) {
        List<ReadPageInfo> pages = getPageBuff();
        int index = pages == null ? -1 : pages.indexOf(readPageInfo);
        if (index < 1) {
            return false;
        }
        scrollPageUp();
        return true;
    }

    /**
     * Scrolls the text a line at a time (direction 2 on, 1 back) while a selection is dragged
     * against an edge, until stopAutoScroll, the task refusing a step, the chapter buffId leaving
     * the view or the list's end.
     */
    @Override
    public void startTurnPageScroll(final int direction, final long buffId, final ScrollTask task) {
        // Ends auto scroll and any earlier line scroll first, so only this line scroll runs.
        stopAutoScroll();
        lineScroll = new Runnable() {
            @Override
            public void run() {
                ReadPageInfo page = getCurrentPage();
                // One line height of the current paint per step, e.g. 48 px every 300 ms, negative
                // for direction 1.
                int step = (int) AnimationHelper.getLineHeight(paintContext.getPaint());
                int dy = direction == 2 ? step : -step;
                // canScrollVertically takes the signed step, so it checks the end of the list in
                // the direction of travel.
                if (page == null || page.getChapterId() != buffId || !recyclerView.canScrollVertically(dy)
                        || !task.shouldScroll()) {
                    task.onSkipped();
                    lineScroll = null;
                    return;
                }
                recyclerView.scrollBy(0, dy);
                postDelayed(this, 300);
            }
        };
        // The first step runs as a later message, not inline.
        post(lineScroll);
    }

    /**
     * Reports true while the RecyclerView is computing a layout, when child positions can't be
     * relied on.
     */
    @Override
    public boolean isComputingSelection() {
        return recyclerView.isComputingLayout();
    }

    /**
     * The bar is inflated without a parent, so its layout params are built here: bottom centre, 16
     * dp above the bottom edge. AutoReader uses it as its control view.
     */
    public final void addBottomBar() {
        bottomBar = LayoutInflater.from(context).inflate(R.layout.f, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.bottomMargin = CommonUtility.dip2px(16.0F);
        addView(bottomBar, layoutParams);
        autoReader.setControlView(bottomBar);
    }

    /**
     * The header and footer views are owned by the activity, so context must be a
     * ReaderPageActivity; their backgrounds then follow the current theme.
     */
    public final void initHeaderFooter() {
        header = ((ReaderPageActivity) context).headerView;
        pageFooter = ((ReaderPageActivity) context).pageFooter;
        applyViewBackground(header);
        applyViewBackground(pageFooter);
        applyPageBackground();
    }

    /**
     * Moves the header to the mark's fetch chapter, creates an online presenter for a mark of type
     * 2 when none exists, and has the presenter jump to the mark. If there is still no presenter,
     * it logs and returns.
     */
    public void readOnlineChapter(Mark mark, boolean isFirst) {
        setCurrentShowChapterIndex(mark.getFetchChapterId());
        if (this.presenter == null) {
            initPresenterIfNeeded(mark);
        }
        ScrollReadPresenter readPresenter = this.presenter;
        if (readPresenter == null) {
            Log.e(TAG, "readOnlineChapter skipped, readPresenter is null, mark type=" + mark.getType());
            return;
        }
        readPresenter.jumpToMark(mark);
    }

    /**
     * The backgrounds are detached before the bitmaps are recycled, because a view must not draw a
     * recycled bitmap.
     */
    @Override
    public void destroy() {
        View headerView = this.header;
        if (headerView != null) {
            headerView.setBackground(null);
            this.header = null;
        }
        View footerView = pageFooter;
        if (footerView != null) {
            footerView.setBackground(null);
            pageFooter = null;
        }
        Bitmap headerBg = this.headerBitmap;
        if (headerBg != null && !headerBg.isRecycled()) {
            this.headerBitmap.recycle();
            this.headerBitmap = null;
        }
        Bitmap footerBg = this.footerBitmap;
        if (footerBg != null && !footerBg.isRecycled()) {
            this.footerBitmap.recycle();
            this.footerBitmap = null;
        }
    }

    /**
     * The selection is drawn after the children, so it lies over the page content.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Log.d(TAG, " scroll content call dispatchDraw");
        getSelectionController().drawSelection(canvas);
    }

    /**
     * During auto scroll, a touch that moves 5 px or more from its down point switches to touch
     * scroll mode and pauses the runner, unless the user had paused it: down at 400 and a move to
     * 406 qualifies. On up or cancel in touch mode, auto scroll resumes at once if the list is
     * already idle; if it is still flinging, PageScrollListener resumes it when the list goes
     * idle. Every event still goes through the normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isAutoScrolling && !isTouchScrollMode) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                touchStartY = (int) event.getY();
                return super.dispatchTouchEvent(event);
            }
            if (action == MotionEvent.ACTION_MOVE && Math.abs((int) (event.getY() - touchStartY)) >= 5 && !isTouchScrollMode) {
                ReaderLog.debug("ScrollFlipView",
                        "dispatchTouchEvent,ACTION_MOVE,change to AutoScrollMode,pauseAutoRead.");
                isTouchScrollMode = true;
                if (!isAutoScrollInterrupted) {
                    pauseAutoScroll();
                }
            }
        }
        if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && isTouchScrollMode) {
            int scrollState = recyclerView.getScrollState();
            ReaderLog.debug("ScrollFlipView",
                    "dispatchTouchEvent,getScrollState:" + scrollState + ",mAutoScrollMode:" + isAutoScrolling + ",mTouchScrollMode:"
                    + isTouchScrollMode);
            if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                isTouchScrollMode = false;
                if (!isAutoScrollInterrupted) {
                    resumeAutoScroll();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Log.d(TAG, " scroll content call draw");
    }

    /**
     * Full-size overlay added after the list and the bottom bar, so it covers both while visible.
     * The retry button fetches the bookmark again and sets the book core's read status to 100.
     */
    public final void initLoadingView() {
        loadingView = LayoutInflater.from(getContext()).inflate(R.layout.h, null);
        loadingView.setBackgroundColor(ReaderThemeUtils.getBackgroundColor(getContext()));
        addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingTextView = (TextView) loadingView.findViewById(R.id.O5);
        loadingProgressView = loadingView.findViewById(R.id.P5);
        retryButton = loadingView.findViewById(R.id.l0);

        loadingTextView.setTextColor(ReaderThemeUtils.getTextColor());
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof ReaderPageActivity) {
                    ((ReaderPageActivity) context).fetchBookmark();
                    pageSwitcher.getBookCore().getReadState().setStatus(100);
                }
            }
        });
    }

    public void setHeaderShown(boolean headerShown) {
        if (isHeaderShown == headerShown) return;
        isHeaderShown = headerShown;
    }

    /**
     * Creates an EPUB presenter for EPUB books and a local text presenter for any other book,
     * replacing any existing presenter, and hides the loading overlay.
     */
    public void initPresenter(QRBook qrBook, Mark curMark) {
        this.book = qrBook;
        showContentState();
        if (qrBook instanceof QREPubBook) {
            presenter = new EpubPresenter(this, curMark, book);
        } else {
            presenter = new LocalTxtPresenter(this, curMark, book);
        }
    }

    /**
     * Re-renders each visible page container. If either edge position is invalid, as with an empty
     * list or stale positions, nothing is refreshed.
     */
    public void refreshVisiblePages() {
        int firstVisible = getFirstVisiblePosition();
        int lastVisible = getLastVisiblePosition();

        if (firstVisible < 0 || firstVisible >= adapter.getItemCount()
                || lastVisible < 0 || lastVisible >= adapter.getItemCount()) {
            return;
        }
        for (int i = firstVisible; i <= lastVisible; i++) {
            View view = layoutManager.findViewByPosition(i);
            if (view instanceof ScrollContainerPage) {
                ScrollContainerPage container = (ScrollContainerPage) view;
                container.refreshContent();
            }
        }
    }

    /**
     * The first call stores the book and creates an online presenter if the offline mark calls for
     * one; every call then jumps to offlineMark.
     */
    public void openBook(Mark curMark, boolean saveState, Mark offlineMark, QRBook qrBook) {
        if (isBookOpened) {
            readOnlineChapter(offlineMark, true);
            return;
        }
        isBookOpened = true;
        this.book = qrBook;
        initPresenterIfNeeded(offlineMark);
        readOnlineChapter(offlineMark, true);
    }

    /**
     * Rebuilds everything: it pauses auto scroll, resets the presenter, empties and redraws the
     * adapter, and has the presenter clear its pages. Without a presenter, only the pause happens.
     */
    public void reloadChapters() {
        if (isAutoScrollActive()) {
            pauseAutoScroll();
        }
        if (presenter == null) return;

        onPresenterPause();

        adapter.refresh();
        adapter.notifyDataSetChanged();
        presenter.clearPages();
    }

    @Override
    public AnimationProvider getAnimationProvider() {
        if (animationProvider == null) {
            animationProvider = new NoneAnimation(getmPageCache(), getContext(), null);
        }
        return animationProvider;
    }

    /**
     * Page count of the current chapter's buffer, or 0 when there is no current location.
     */
    public int getCurChapterListSize() {
        PageLocation curLocation = getCurPageLocation();
        if (curLocation != null) {
            return pageAdapter.getPageCount(curLocation.getChapterId());
        }
        return 0;
    }

    /**
     * Location of the page at curIndexInAdapter, or null, with an error log, when the index is
     * outside the buffer.
     */
    public PageLocation getCurPageLocation() {
        if (curIndexInAdapter >= 0 && curIndexInAdapter < pageAdapter.getPages().size()) {
            ReadPageInfo pageInfo = pageAdapter.getItem(curIndexInAdapter);
            PageLocation pl = pageAdapter.findLocation(pageInfo);
            Log.d(TAG, "getCurPageLocation(),pageLocation:" + pl + " curIndex " + curIndexInAdapter);
            return pl;
        }
        Log.e(TAG, "getCurPageLocation() illeageState!!!,curIndexInAdapter:" + curIndexInAdapter + ",data size:" + pageAdapter.getPages().size());
        return null;
    }

    public Double getCurReadPagePercent() {
        TextPosition currentPagePosition = getCurrentPagePosition();
        if (presenter == null) {
            return 0D;
        }
        return getPagePercentAt(currentPagePosition);
    }

    /**
     * Page at curIndexInAdapter, bound-checked; null when there is no data adapter.
     */
    @Override
    @Nullable
    public ReadPageInfo getCurrentPage() {
        ReadPageDataAdapter dataAdapter = this.pageAdapter;
        if (dataAdapter != null && curIndexInAdapter >= 0 && curIndexInAdapter < dataAdapter.getPages().size()) {
            return this.pageAdapter.getItem(curIndexInAdapter);
        }
        return null;
    }

    /**
     * Copy of the unfiltered visible page list in a Vector, for callers expecting one.
     */
    @Override
    public Vector<ReadPageInfo> getCurrentPageList() {
        Vector<ReadPageInfo> result = new Vector<>();
        List<ReadPageInfo> readPageInfoList = getVisiblePageList(false);
        if (readPageInfoList != null && readPageInfoList.size() > 0) {
            result.addAll(readPageInfoList);
        }
        return result;
    }

    /**
     * Position of currentReadPageInfo, not of curIndexInAdapter. Page types other than 3 take the
     * presenter's adjusted page position; type 3 takes its first line's position and falls back to
     * the adjusted one. With no current page it defers to getCurrentReadPosition, which calls back
     * here only when a current page exists, so the two never nest more than once.
     */
    public TextPosition getCurrentPagePosition() {
        ReadPageInfo readPageInfo = this.currentReadPageInfo;
        if (readPageInfo == null) {
            return getCurrentReadPosition();
        }
        TextPosition ret = new TextPosition();
        if (readPageInfo.getPageType() != 3) {
            setCurrentPositionOf(readPageInfo, ret);
            return ret;
        }

        ChapterRequest pageLine = presenter.createPageLine(readPageInfo, 0);
        if (pageLine != null) {
            TextPosition position = presenter.getPagePosition(readPageInfo, pageLine);
            if (position != null) {
                return position;
            }
        }

        setCurrentPositionOf(readPageInfo, ret);
        return ret;
    }

    /**
     * Ad pages report the page position, since they have no text line. Otherwise the first fully
     * visible line is used. If both fail, the current page is used: its own position, or for page
     * type 3 (text with no whole line on screen) the position of its first line.
     */
    public TextPosition getCurrentReadPosition() {
        TextPosition result = new TextPosition();
        ChapterRequest pageLine = getFirstCompletelyVisibleLine();
        // Mask-filtered, so entry 0 is the first page not hidden by the header.
        List<ReadPageInfo> visiblePageList = getVisiblePageList(true);

        if (visiblePageList != null && visiblePageList.size() > 0) {
            ReadPageInfo firstVisibleReadPageInfo = visiblePageList.get(0);
            if (PageTypeUtil.isAdPage(firstVisibleReadPageInfo)) {
                setCurrentPositionOf(firstVisibleReadPageInfo, result);
                return result;
            }
            if (pageLine != null) {
                TextPosition ret = presenter.getPagePosition(firstVisibleReadPageInfo, pageLine);
                if (ret != null) return ret;
            }
        } else if (pageLine != null) {
            // There is no visible page list but a line was found, so the presenter resolves the
            // line on its own.
            TextPosition ret = presenter.getPagePosition(null, pageLine);
            if (ret != null) return ret;
        }

        ReadPageInfo readPageInfo = this.currentReadPageInfo;
        if (readPageInfo != null && readPageInfo.getPageType() != 3) {
            setCurrentPositionOf(readPageInfo, result);
        } else if (readPageInfo != null) {
            return getCurrentPagePosition();
        }
        return result;
    }

    /**
     * Tries the first visible item, then the next two, and takes the first line found; null if
     * none of the three gives one.
     */
    @Nullable
    @Override
    public ChapterRequest getFirstCompletelyVisibleLine() {
        int firstVisiblePosition = getFirstVisiblePosition();
        ChapterRequest pageLine = null;

        for (int i = 0; i < 3 && pageLine == null; i++) {
            pageLine = getCompletelyVisibleLineAt(firstVisiblePosition, i);
        }

        return pageLine;
    }

    /**
     * Overrides View.getHandler to return the switcher's handler, cached in pageHandler. View.post
     * and postDelayed, used elsewhere in this class, do not go through this method.
     */
    @Override
    public Handler getHandler() {
        if (pageHandler == null) {
            pageHandler = pageSwitcher.getHandler();
        }
        return pageHandler;
    }

    /**
     * Page of the last visible item, or null when that position is outside the adapter.
     */
    @Nullable
    public ReadPageInfo getLastVisiblePage() {
        int lastVisiblePosition = getLastVisiblePosition();
        Log.d(TAG, "getLastVisiblePage(),lastVisiblePosition" + lastVisiblePosition);
        if (lastVisiblePosition >= 0 && lastVisiblePosition < adapter.getItemCount()) {
            return adapter.getPageItem(lastVisiblePosition);
        }
        return null;
    }

    /**
     * Location of the buffered page after the current index; null at the end of the buffer.
     */
    public PageLocation getNextPageLocation() {
        int nextIndex = curIndexInAdapter + 1;

        Log.d(TAG, "getNextPageLocation(),nextIndex:" + nextIndex);
        if (nextIndex < 0 || nextIndex >= pageAdapter.getPages().size()) {
            return null;
        }

        ReadPageInfo pageInfo = pageAdapter.getItem(nextIndex);
        PageLocation pl = pageAdapter.findLocation(pageInfo);

        Log.d(TAG, "getNextPageLocation(),pageLocation:" + pl);
        return pl;
    }

    public ReaderPageController getOnlinePayPage() {
        PayPageView payPage = this.payPageView;
        if (payPage == null) {
            return null;
        }
        return payPage.getOnlinePayPage();
    }

    /**
     * Location of the buffered page before the current index; null at the start of the buffer.
     */
    public PageLocation getPrePageLocation() {
        int preIndex = curIndexInAdapter - 1;

        Log.d(TAG, "getPrePageLocation(),preIndex:" + preIndex);
        if (preIndex < 0 || preIndex >= pageAdapter.getPages().size()) {
            return null;
        }

        ReadPageInfo pageInfo = pageAdapter.getItem(preIndex);
        PageLocation pl = pageAdapter.findLocation(pageInfo);

        Log.d(TAG, "getPrePageLocation(),pageLocation:" + pl);
        return pl;
    }

    public int getReadType() {
        if (presenter instanceof OnlinePresenter) {
            return 1;
        } else if (presenter instanceof EpubPresenter) {
            return 0;
        }
        return 0;
    }

    /**
     * How far the first visible item has scrolled above the list top, not the total scroll: a
     * first item top of -250 gives 250, and nothing laid out gives 0.
     */
    public int getScrollYDistance() {
        int scrollY = 0;
        if (layoutManager != null) {
            int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
            View firstVisibleView = layoutManager.findViewByPosition(firstVisiblePos);
            if (firstVisibleView != null) {
                scrollY = (-firstVisibleView.getTop());
            }
        }
        return scrollY;
    }

    /**
     * Created on first request, with the shared paint context.
     */
    @Override
    public PageContent getmPageCache() {
        if (pageCache == null) {
            pageCache = new PageContent(paintContext, 6);
        }
        return pageCache;
    }

    public void dismissPayLoading() {
        PayPageView payPage = this.payPageView;
        if (payPage != null) {
            payPage.dismissPayLoading();
        }
    }

    /**
     * Hides the loading overlay and, only when no presenter exists, creates an online one for a
     * mark of type 2; other marks leave the presenter null.
     */
    public final void initPresenterIfNeeded(Mark mark) {
        showContentState();
        if (this.presenter == null && mark != null && mark.getType() == 2) {
            this.presenter = new OnlinePresenter(this, mark, this.book);
        }
    }

    /**
     * Has the presenter drop its pages; does nothing without a presenter.
     */
    public void refreshPresenter() {
        if (this.presenter == null) return;
        this.presenter.clearPages();
    }

    /**
     * Re-renders the visible pages, fills in book from the paint context's book reader when it
     * isn't known yet, and tells the adapter which book is shown.
     */
    @Override
    public void prepareLayout() {
        refreshVisiblePages();

        if (adapter != null) {
            if (book == null && paintContext != null && paintContext.getBookReader() != null) {
                BookFileSource bookFileSource = paintContext.getBookReader().getBook();
                if (bookFileSource != null) {
                    book = (QRBook) bookFileSource.getModel();
                }
            }

            adapter.onBookChanged(book);
        }
    }

    /**
     * Builds the list, its layout manager, its adapter and the visibility tracker.
     */
    public final void initRecyclerView() {
        recyclerView = new ReaderPageScrollRecycleView(getContext(), bookId);
        layoutManager = new SafeLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size: changes to the items don't trigger a relayout of the list's own size.
        recyclerView.setHasFixedSize(true);
        // Children may draw beyond their own bounds.
        recyclerView.setClipChildren(false);
        recyclerView.addOnScrollListener(new PageScrollListener());
        // View type 2 gets a pool size of 0, so its holders are never reused from the pool and new
        // ones are created when needed.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(2, 0);

        adapter = new ReaderPageScrollAdapter(context, bookId, this,
                pageAdapter, paintContext, advLayer, this);
        recyclerView.setAdapter(adapter);
        // No item animations, so chapters inserted above the visible page don't animate the list.
        disableItemAnimations(recyclerView);
        addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // When the tracker reports a selected item that is a page container, its page becomes
        // currentReadPageInfo. The pay page reference follows that item: a pay page view when the
        // item is one, null otherwise.
        scrollWatcher = new PageVisibilityTracker(recyclerView, new PageVisibilityTracker.PageSelectedListener() {
            @Override
            public void onPageSelected(int index, View item) {
                ReadPageInfo readPageInfo = null;
                PayPageView payPage = null;
                if (item instanceof ScrollContainerPage) {
                    ReaderBasePageView pageContainer = ((ScrollContainerPage) item).getPageView();
                    if (pageContainer != null) {
                        readPageInfo = pageContainer.getReadPageInfo();
                        if (readPageInfo != null) {
                            currentReadPageInfo = readPageInfo;
                        }
                    }

                    if (pageContainer instanceof PayPageView) {
                        payPage = (PayPageView) pageContainer;
                    }
                }
                Log.d(TAG, "onMaxVisibleItemChanged, position:" + index + ", readPageInfo:" + readPageInfo);
                setIPayPageView(payPage);
            }
        });
    }

    public final void onPresenterPause() {
        if (presenter == null) return;
        presenter.reset();
    }

    /**
     * Starts a fresh runner with a reset stepper; the flags are set first because run checks them
     * on every frame.
     */
    @Override
    public void startAutoScroll() {
        ReaderLog.debug("ScrollFlipView", "startAutoScroll()");
        isAutoScrolling = true;
        isAutoScrollStopped = false;
        autoScrollRunner = new AutoScrollRunner();
        autoScrollRunner.start();
    }

    /**
     * Temporary pause, as for a drag: isAutoScrolling stays true and isAutoScrollInterrupted stays
     * false, so a finger lift or the list going idle resumes it.
     */
    public final void pauseAutoScroll() {
        if (isAutoScrollActive()) {
            isAutoScrollStopped = true;
        }
        if (autoScrollRunner != null) {
            autoScrollRunner.stop();
        }
    }

    /**
     * Zero durations for add, change, move and remove, and no change animation, so range updates
     * redraw without cross-fades.
     */
    public final void disableItemAnimations(RecyclerView tabRecyclerView) {
        RecyclerView.ItemAnimator itemAnimator = tabRecyclerView.getItemAnimator();
        if (itemAnimator == null) {
            return;
        }

        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * Runs on detach and when the view is set GONE: it clears the adapter, makes the header and
     * footer transparent, resets the presenter and shows the loading overlay for the next showing.
     */
    public final void clearBackgroundsAndAdapter() {
        if (adapter != null) {
            adapter.refresh();
            adapter.notifyDataSetChanged();
        }
        if (header != null) {
            header.setBackgroundColor(0);
        }
        if (pageFooter != null) {
            pageFooter.setBackgroundColor(0);
        }
        if (presenter != null) {
            presenter.reset();
        }
        if (loadingView != null)
            loadingView.setVisibility(VISIBLE);
    }

    /**
     * Shows the overlay in its loading look and sets the book core's read status to 999.
     */
    @Override
    public void showLoading() {
        if (loadingView == null) {
            return;
        }
        retryButton.setVisibility(View.GONE);
        loadingProgressView.setVisibility(View.VISIBLE);
        loadingTextView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        pageSwitcher.getBookCore().getReadState().setStatus(999);
    }

    /**
     * True when the current chapter's buffered pages contain a pay page; chapter index 0 gives
     * false. isUnlocked and isBuyShowing are built on it.
     */
    public boolean isNightModeFlag() {
        long currentChapterIndex = getCurrentChapterIndex();
        if (currentChapterIndex == 0L) {
            return false;
        }
        return PageTypeUtil.hasPayPage(pageAdapter.getBufferPages(currentChapterIndex));
    }

    /**
     * Overlay showing only the retry button; onAdapterStateChanged calls this for state -1.
     */
    public final void hideLoadingState() {
        if (loadingView == null) return;
        loadingView.setVisibility(VISIBLE);
        loadingProgressView.setVisibility(GONE);
        loadingTextView.setVisibility(GONE);
        retryButton.setVisibility(VISIBLE);
    }

    /**
     * Reports a monitor event, adding the book's net id as bid only when it is positive; empty
     * event names are dropped.
     */
    public void reportMonitorEvent(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        if (book == null || book.getBookNetId() <= 0) {
            RdmServiceHelper.stat(eventName, null);
        } else {
            HashMap<String, String> custom = new HashMap<String, String>();
            custom.put("bid", String.valueOf(book.getBookNetId()));
            RdmServiceHelper.stat(eventName, custom);
        }
    }

    /**
     * Bitmap backgrounds apply only outside night mode and outside colour themes, where
     * applyViewBackground left the views alone. If building the drawables throws, both views fall
     * back to the theme background colour.
     */
    public final void applyPageBackground() {
        if (CommonConfig.isNightMode) return;
        if (!ReaderThemeUtils.isColorTheme(CommonConfig.getStyle())) {
            try {
                if (headerBitmap != null && !headerBitmap.isRecycled()
                        && header != null) {
                    header.setBackground(new BitmapDrawable(getResources(), headerBitmap));
                }
                if (footerBitmap != null && !footerBitmap.isRecycled()
                        && pageFooter != null) {
                    pageFooter.setBackground(new BitmapDrawable(getResources(), footerBitmap));
                }
            } catch (Exception e) {
                int defaultBg = ReaderThemeUtils.getBackgroundColor(getContext());
                if (header != null) {
                    header.setBackgroundColor(defaultBg);
                }
                if (pageFooter != null) {
                    pageFooter.setBackgroundColor(defaultBg);
                }
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearBackgroundsAndAdapter();
    }

    /**
     * The default handling runs first; a null event then leaves the stored down point as it was.
     */
    @Override
    public void onDown(MotionEvent e) {
        GestureListenerDefaults.onDown(this, e);
        if (e == null) {
            return;
        }
        downX = e.getX();
        downY = e.getY();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d(TAG, " scroll content call on draw");
    }

    /**
     * An exception from laying out the children is logged and swallowed instead of propagating.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * After FrameLayout has measured its children, the list is measured once more, directly with
     * the specs this view received.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View listView = recyclerView;
        if (listView != null) {
            listView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Passes the new size to setSize unless the view runs in the background.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isRunInBackground) {
            setSize(w, h);
        }
    }

    /**
     * The switcher sees every event first, then the gesture dispatcher; both are always called.
     * Only when neither consumes the event does the drag distance update: down at 900 and an event
     * at 600 give 300. The event counts as handled if either of them or the frame itself takes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ReaderPageSwitcher switcher = pageSwitcher;
        boolean switcherConsumed;
        if (switcher != null) {
            switcherConsumed = switcher.onTouchEvent(event);
        } else {
            switcherConsumed = false;
        }
        boolean dispatcherConsumed = gestureDispatcher.dispatchTouchEvent(event);
        if (!dispatcherConsumed && !switcherConsumed) {
            dragDistance = downY - event.getY();
        }
        return switcherConsumed || dispatcherConsumed || super.onTouchEvent(event);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        PayPageView payPage = this.payPageView;
        if (payPage != null) {
            payPage.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Night mode uses a fixed dark colour. In colour themes, the style's table colour wins, style
     * 8 takes its entry of PAGE_BACKGROUNDS, and any other colour style takes the theme
     * background. Non-colour themes leave the view as it is, for applyPageBackground's bitmaps.
     */
    public final void applyViewBackground(@NonNull View view) {
        if (CommonConfig.isNightMode) {
            view.setBackgroundColor(Color.parseColor("#1D1D1D"));
        } else {
            int style = CommonConfig.getStyle();
            if (!ReaderThemeUtils.isColorTheme(style)) {
                return;
            }
            Integer backgroundColor = styleBackgroundColors.get(style);
            if (backgroundColor != null) {
                view.setBackgroundColor(backgroundColor);
            } else if (style == 8) {
                view.setBackgroundColor(ReaderThemeUtils.PAGE_BACKGROUNDS[8]);
            } else {
                view.setBackgroundColor(ReaderThemeUtils.getBackgroundColor(getContext()));
            }
        }
    }

    /**
     * Hands the activity's online chapter handle to each detail page on screen.
     */
    public void updateDetailPages() {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof ScrollContainerPage) {
                ReaderBasePageView basePageView = ((ScrollContainerPage) child).getPageView();
                if (basePageView instanceof ReaderDetailPageView && getContext() instanceof ReaderPageActivity) {
                    OnlineChapterHandle onlineChapterHandle = ((ReaderPageActivity) getContext()).getOnlineChapterHandle();
                    ((ReaderDetailPageView) basePageView).setChapterHandle(onlineChapterHandle);
                }
            }
        }
    }

    /**
     * True when the last visible item is the last page of its chapter's buffer, that page's
     * offsetY is 0, and it is the adapter's last item. Pages of type 1 never count. Exceptions are
     * logged and give false.
     */
    public final boolean isAtEndOfBook() {
        int itemCount = layoutManager.getItemCount();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        boolean atEnd = false;
        if (lastPos >= 0) {
            try {
                ReadPageInfo readPageInfo = adapter.getPageItem(lastPos);
                if (readPageInfo != null && readPageInfo.getPageType() != 1) {
                    List<ReadPageInfo> pageInfos = pageAdapter.getBufferPages(readPageInfo.getChapterId());
                    ReadPageInfo readPageInfo1 = pageInfos.get(pageInfos.size() - 1);
                    if (pageInfos.size() <= 0) {
                        return false;
                    }
                    if (readPageInfo == readPageInfo1 && readPageInfo1.getOffsetY() == 0
                            && lastPos == itemCount - 1) {
                        atEnd = true;
                    }
                }
                return atEnd;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Online presenters only: sets the chapter the presenter starts from.
     */
    public void onlineScrollToChapter(int curChapterId) {
        ScrollReadPresenter readPresenter = this.presenter;
        if (!(readPresenter instanceof OnlinePresenter)) return;
        ((OnlinePresenter) readPresenter).setInitialChapter(curChapterId);
    }

    /**
     * Empties the list's real data list.
     */
    @Override
    public void release() {
        ReaderPageScrollRecycleView listView = recyclerView;
        if (listView != null) {
            listView.getRealDataList().clear();
        }
    }

    /**
     * True when the page is not type 1, the presenter reports its chapter complete, and it is the
     * same object as the last page of the chapter's buffer. Exceptions are logged and give false.
     */
    public boolean isLastPageOfChapter(ReadPageInfo readPageInfo) {
        if (readPageInfo != null) {
            try {
                if (readPageInfo.getPageType() != 1) {
                    if (!presenter.isChapterComplete(readPageInfo)) {
                        return false;
                    }
                    List pageInfos = pageAdapter.getBufferPages(readPageInfo.getChapterId());
                    if (pageInfos.size() > 0) {
                        return readPageInfo == pageInfos.get(pageInfos.size() - 1);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return false;
    }

    /**
     * Shows the reader bar unless the page is full screen, a cover or null; this happens only when
     * context is the reader activity.
     */
    public final void updateReaderPageBar(ReadPageInfo readPageInfo) {
        boolean flag = shouldShowPageBar(readPageInfo);
        if (context instanceof ReaderPageActivity) {
            notifyReaderBar(flag);
        }
    }

    /**
     * Background calls are redirected to the list, so this frame stays transparent; calls made
     * before initRecyclerView are dropped.
     */
    @Override
    public void setBackground(Drawable background) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int backgrdColor) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setBackgroundColor(backgrdColor);
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setBackground(d);
    }

    /**
     * Replaces the centre chapters; getRetainedChapterIds and the preload methods read the new
     * set.
     */
    public void setCenterPoints(List<Long> ids) {
        centerChapterIds.clear();
        centerChapterIds.addAll(ids);
        Log.i(TAG, "changeCurBuffIds,curBuffIdList: " + ids);
    }

    public void setCurrentScrollPos(int chapterIndex, int scrollPos) {
        this.currentChapterIndex = chapterIndex;
        this.currentScrollPos = scrollPos;
    }

    @Override
    public void setAlmeNiaModeController(AlmeNiaController controller) {
        this.listenModeController = controller;
        if (controller != null) {
            controller.setPageContent(pageCache);
            this.listenModeController.setPageView(this);
        }
    }

    /**
     * Sets the header chapter name from the presenter for currentChapterIndex; an index of 0 or
     * below leaves the name as it is.
     */
    public void setPageHeader() {
        PageHeaderViewV2 headerView = this.header;
        if (headerView != null) {
            int chapterIndex = currentChapterIndex;
            if (chapterIndex > 0) {
                ScrollReadPresenter readPresenter = this.presenter;
                if (readPresenter == null) {
                    return;
                }
                headerView.setChapterName(readPresenter.getBookShortName(chapterIndex));
            }
        }
    }

    /**
     * Refreshes the pay head info of the pay page on screen, then posts a full adapter refresh
     * either way.
     */
    @Override
    public void setPayHeadInfo(ReaderPageController controller) {
        if (payPageView != null) {
            payPageView.setPayHeadInfoByReaderPage();
        }
        notifyAdapterChanged();
    }

    public void setReaderPagerAdNoticeManager(ReaderPagerAdNoticeManager readerPagerAdNoticeManager) {
        if (adapter != null) {
            adapter.setAdNoticeManager(readerPagerAdNoticeManager);
        }
    }

    public void setShelfStatus() {
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.getChildAt(i);
            if (child instanceof ScrollContainerPage) {
                ReaderBasePageView basePageView = ((ScrollContainerPage) child).getPageView();
                if (basePageView instanceof ReaderDetailPageView && getContext() instanceof ReaderPageActivity) {
                    ((ReaderDetailPageView) basePageView).setShelfStatus();
                }
            }
        }
    }

    /**
     * Only nonzero sizes update the global screen size, which also sets the page-scroll distance;
     * the paint context gets the size whatever it is.
     */
    @Override
    public void setSize(int w, int h) {
        if (w != 0 && h != 0) {
            AppConstant.screenWidth = w;
            AppConstant.screenHeight = h;
        }
        paintContext.setPageSize(w, h);
    }

    /**
     * Setting the view GONE also clears the adapter and the backgrounds; INVISIBLE does not.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.GONE) {
            clearBackgroundsAndAdapter();
        }
    }

    /**
     * An EPUB presenter gets the tap first and may consume it; otherwise the tap turns to the next
     * page through the switcher. The tap is always reported as handled.
     */
    @Override
    public boolean onTapTurnPage(TouchEvent touchEvent, ReadPageInfo pageInfo, Vector<ReadPageInfo> pages) {
        ScrollReadPresenter readPresenter = this.presenter;
        if (readPresenter instanceof EpubPresenter && readPresenter.handleTouchEvent(touchEvent, pageInfo, pages)) {
            return true;
        }
        pageTurnListener.onTurnPage();
        return true;
    }

    /**
     * Hides the header for pages that have none; otherwise shows it with the page's chapter name.
     */
    public final void updateHeaderVisibility(ReadPageInfo readPageInfo) {
        if (!shouldShowHeader(readPageInfo)) {
            if (header != null) {
                header.setVisibility(View.GONE);
            }
            return;
        }

        if (header != null) {
            header.setVisibility(View.VISIBLE);
            header.setChapterName(readPageInfo.getChapterName());
        }
    }

    /**
     * Makes the page current. Its chapter id is cast to int only when it is at most
     * Integer.MAX_VALUE; a larger id leaves the header chapter unchanged. A change of chapter also
     * notifies the switcher. Header and bar visibility follow the page, null included.
     */
    public final void setCurrentPage(ReadPageInfo readPageInfo) {
        currentReadPageInfo = readPageInfo;
        if (readPageInfo != null && readPageInfo.getChapterId() <= Integer.MAX_VALUE) {
            int curChapterId = (int) readPageInfo.getChapterId();
            if (currentChapterIndex != curChapterId) {
                setCurrentShowChapterIndex(curChapterId);
                pageSwitcher.notifyPosition();
            }
        }
        updateHeaderVisibility(readPageInfo);
        updateReaderPageBar(readPageInfo);
    }

    /**
     * Rules in order: null, full-screen and cover pages hide the header; online TXT books (net id
     * above 0) show it; the first page of chapter 0 hides it; everything else shows it.
     */
    public final boolean shouldShowHeader(ReadPageInfo readPageInfo) {
        if (readPageInfo == null) {
            return false;
        } else if (PageTypeUtil.isFullScreenPage(readPageInfo) || PageTypeUtil.isCoverPage(readPageInfo)) {
            return false;
        } else if (book instanceof QRTxtBook && book.getBookNetId() > 0L) {
            return true;
        } else if (readPageInfo.getChapterId() == 0L) {
            PageLocation pageLocation = pageAdapter.findLocation(readPageInfo);
            if (pageLocation != null && pageLocation.getPageIndex() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * EPUB only: puts the current reading percent in the footer.
     */
    public final void updateFooterPercent() {
        if (presenter instanceof EpubPresenter) {
            PageFooter footer = pageFooter;
            if (footer == null) return;
            footer.setPercent(getCurReadPagePercent());
        }
    }

    /**
     * The presenter's mark with fetchChapterId set on that mark object; null when there is no
     * presenter or no mark.
     */
    public Mark getMark(int fetchChapterId) {
        ScrollReadPresenter readPresenter = this.presenter;
        if (readPresenter == null) {
            return null;
        }
        Mark mark = readPresenter.getMark();
        if (mark != null) {
            mark.setFetchChapterId(fetchChapterId);
        }
        return mark;
    }

    /**
     * User pause: like pauseAutoScroll, but it also sets isAutoScrollInterrupted, so finger lifts
     * and idle scrolls don't resume; resumeAutoScroll is then the only way back.
     */
    @Override
    public void pauseAutoScrollByUser() {
        if (isAutoScrollActive()) {
            isAutoScrollStopped = true;
        }
        isAutoScrollInterrupted = true;
        AutoScrollRunner runner = this.autoScrollRunner;
        if (runner != null) {
            runner.stop();
        }
    }

    @Override
    public void onLoginRequested() {
        if (getContext() != null && getContext() instanceof ReaderPageActivity) {
            ((ReaderPageActivity) getContext()).startLogin();
        }
    }

    /**
     * Copies each child's current top into its container and into the page views inside it. It
     * runs after every layout pass, 100 ms after scrolling stops and on touch up, so the offsets
     * lag behind while a scroll runs.
     */
    public final void updateChildOffsets() {
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = recyclerView.getChildAt(i);
            int offset = child.getTop();
            if (child instanceof ScrollContainerPage) {
                ((ScrollContainerPage) child).setOffsetY(offset);
                ViewGroup container = (ViewGroup) child;
                int count2 = container.getChildCount();
                for (int j = 0; j < count2; j++) {
                    if (container.getChildAt(j) instanceof ReaderBasePageView) {
                        ((ReaderBasePageView) container.getChildAt(j)).setOffsetY(offset);
                    }
                }
            }
        }
    }

    private void setCurrentPageInfo(ReadPageInfo pageInfo) {
    }

    @Override
    public SelectionController getSelectionController() {
        return pageSelection;
    }

    @Override
    public boolean interceptKeyEvent(int keyCode, int action) {
        return false;
    }

    /**
     * A fling with positive vertical velocity triggers the boundary check; the fling itself is
     * never consumed here.
     */
    @Override
    public boolean onPageFling(@Nullable TouchEvent touchEvent, TouchEvent touchEvent2, float velocityX, float velocityY, ReadPageInfo pageInfo) {
        if (velocityY > 0.0F) {
            showChapterBoundaryToast();
        }
        return false;
    }

    @Override
    public boolean onPageTouchUp(TouchEvent touchEvent, ReadPageInfo pageInfo) {
        updateChildOffsets();
        return false;
    }

    public long findNextBuffId(long curId) {
        return presenter.getPrevChapterId(curId);
    }

    @Override
    public boolean isHorizontalFlip() {
        return false;
    }

    @Override
    public void onPageTurnStart() {
    }

    /**
     * Smooth scroll by one screen height, the value setSize stored in AppConstant.
     */
    public void scrollPageDown() {
        recyclerView.smoothScrollBy(0, AppConstant.screenHeight);
    }

    @Override
    public void onPageTurnEnd() {
    }

    @Override
    public void onBookOpened() {
    }

    @Override
    public boolean onInterceptTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean isPageAnimating() {
        return false;
    }

    @Override
    public void onMenuShown() {
    }

    public final DispatcherCallback buildDispatcherCallback() {
        return new DefaultDispatcherCallback();
    }

    @Override
    public boolean onPageScrollEnd(@Nullable TouchEvent touchEvent, TouchEvent touchEvent2, ReadPageInfo pageInfo) {
        return false;
    }

    public int[] getChapterLocationRange(long chapterId, boolean containsAd) {
        return ((ReaderPageActivity) context).getChapterPageOffsets(chapterId, false);
    }

    @Override
    public void onMenuHidden() {
    }

    @Override
    public void onReadModeChanged() {
    }

    @Override
    public boolean isAutoReadPaused() {
        return false;
    }

    /**
     * Assumes an online presenter, to which it casts, and has it load the chapter through
     * loadChapterIfValid with its current mark.
     */
    @Override
    public void preloadChapter(long chapterId) {
        ((OnlinePresenter) presenter).loadChapterIfValid(presenter.getMark(), chapterId);
    }

    @Override
    public boolean isPageReady(ReadPageInfo pageInfo) {
        return false;
    }

    public void jumpToMark(Mark mark) {
        pageSwitcher.jumpToMark(mark);
    }

    @Override
    public void onPayStart() {
    }

    @Override
    public void onPayCancel() {
    }

    /**
     * The boxed id is unboxed for findNextBuffId, so a null id throws.
     */
    public final long nextBuffIdOf(Long chapterId) {
        return findNextBuffId(chapterId);
    }

    @Override
    public boolean onPageScroll(@Nullable TouchEvent touchEvent, TouchEvent touchEvent2, float distX, float distY, ReadPageInfo pageInfo) {
        return false;
    }

    @Override
    public boolean onPageLongPress(TouchEvent touchEvent, ReadPageInfo pageInfo) {
        return false;
    }

    public final long prevBuffIdOf(Long chapterId) {
        return findPrevBuffId(chapterId);
    }

    @Override
    public void onPayFinish() {
    }

    /**
     * Notes are added through the talmero selection controller.
     */
    @Override
    public void addNote(BookRecord note) {
        selectionManager.addNote(note);
    }

    @Override
    public void onFontChanged() {
    }

    public long findPrevBuffId(long curId) {
        return presenter.getNextChapterId(curId);
    }

    @Override
    public void onLayoutChanged() {
    }

    @Override
    public void onNoteRemoved(BookRecord note) {
    }

    @Override
    public void onBookmarkChanged() {
    }

    public boolean hasPresenter() {
        return presenter != null;
    }

    @Override
    public void onBatteryChanged(int level) {
    }

    @Override
    public void onTimeChanged() {
    }

    public void readOnlineMark(Mark onlineMark) {
        readOnlineChapter(onlineMark, false);
    }

    @Override
    public void onPageShown() {
    }

    @Override
    public void onPageHidden() {
    }

    @Override
    public void onViewPause() {
    }

    @Override
    public void onViewResume() {
    }

    @Override
    public void onViewStop() {
    }

    @Override
    public void onViewStart() {
    }

    @Override
    public void onUnlockModelChanged(UnlockModel unlockModel) {
    }

    @Override
    public void onScreenOn() {
    }

    public ReadPageDataAdapter getAdapter() {
        return this.pageAdapter;
    }

    @Override
    public int getBackgroundColor() {
        return 0;
    }

    public QRBook getBookInfo() {
        return book;
    }

    @Override
    public int getBuyCouponType() {
        return 0;
    }

    @Override
    public int getContainerHeight() {
        return recyclerView.getHeight();
    }

    public int getCurIndexInAdapter() {
        return curIndexInAdapter;
    }

    public String getCurReadPageNumber() {
        return null;
    }

    public int getCurrentChapterIndex() {
        return currentChapterIndex;
    }

    public int getCurrentScrollPos() {
        return currentScrollPos;
    }

    /**
     * Reads the same field as getCurrentChapterIndex.
     */
    public int getCurrentShowChapterIndex() {
        return currentChapterIndex;
    }

    @Override
    public long getFirstChapterId() {
        return 0L;
    }

    /**
     * The chapter of the page the reader is on (the one jumped or scrolled to), so pages loaded in
     * above it go in front of it; -10001 (the adapter's "none") while there is none.
     */
    @Override
    public long getFirstVisibleChapterId() {
        ReadPageInfo page = getCurrentPage();
        return page != null ? page.getChapterId() : -10001L;
    }

    /**
     * The header mask is exactly the visible header's height.
     */
    public int getHeaderMaskHeight() {
        return getHeaderHeight();
    }

    @Override
    @NonNull
    public ChapterRequest getLastCompletelyVisibleLine() {
        return findLastVisibleLine(0);
    }

    @Override
    public int getPageBottomPadding() {
        return 0;
    }

    @Override
    public List<ReadPageInfo> getPageBuff() {
        return pageAdapter.getPages();
    }

    @Override
    public PagePaintContext getPagePaint() {
        return paintContext;
    }

    @Override
    public int getPageTopPadding() {
        return 0;
    }

    public Set<Long> getPreLoadingChapterSet() {
        return preLoadingChapterSet;
    }

    @Override
    public List<BookRecord> getRemarksList() {
        return null;
    }

    @Override
    public boolean getRunInBackground() {
        return false;
    }

    @Override
    public View getSelPopHolder() {
        return this;
    }

    @Override
    public ReaderPageStatus getTtsModeController() {
        return ttsController;
    }

    @Override
    public int getUnlockMarkChapterId() {
        return 0;
    }

    @Override
    public int getUnlockWay() {
        return 0;
    }

    public List<ReadPageInfo> getVisiblePages() {
        return getVisiblePageList(false);
    }

    @Override
    public OfflineResource getmAutoReader() {
        return autoReader;
    }

    @Override
    public AutoScrollReader getmAutoScrollReader() {
        return null;
    }

    @Override
    public boolean isPageDrawn(ReadPageInfo pageInfo) {
        return false;
    }

    @Override
    public void onScreenOff() {
    }

    @Override
    public void onChapterListLoaded() {
    }

    @Override
    public void notifyPageChanged() {
        PageViewDefaults.notifyPageChanged(this);
    }

    @Override
    public boolean hasPopupShowing() {
        return false;
    }

    public boolean isAutoScrollActive() {
        return isAutoScrolling;
    }

    @Override
    public void onBuySuccess() {
    }

    public boolean isPagingLocked() {
        return false;
    }

    /**
     * Casts context to ReaderPageActivity without checking; updateReaderPageBar checks it before
     * calling.
     */
    public void notifyReaderBar(boolean show) {
        ((ReaderPageActivity) this.context).showReaderBar(show);
    }

    @Override
    public int compare(long first, long second) {
        return (int) (first - second);
    }

    @Override
    public void onBuyFail() {
    }

    @Override
    public boolean isScrollMode() {
        return true;
    }

    @Override
    public boolean onPageTouchDown(TouchEvent touchEvent, ReadPageInfo pageInfo) {
        return true;
    }

    public final boolean isEpubPresenter() {
        ScrollReadPresenter readPresenter = this.presenter;
        return readPresenter != null && readPresenter instanceof EpubPresenter;
    }

    @Override
    public void onPurchaseResult(int resultCode, long chapterId, PurchaseInfo purchaseInfo) {
    }

    @Override
    public boolean isDualPage() {
        return false;
    }

    public boolean canUndoSelection() {
        return selectionManager.isSelectionShowing();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onChapterNameChanged(String chapterName) {
    }

    public boolean canRedoSelection() {
        return selectionManager.isSelectionShowing();
    }

    @Override
    public void onAutoBuyChanged() {
    }

    @Override
    public boolean onPageDoubleTap(TouchEvent touchEvent, TouchEvent touchEvent2, ReadPageInfo pageInfo) {
        return false;
    }

    /**
     * True when the first visible page, with the mask not taken into account, is the book-end
     * page.
     */
    public boolean isCurrentPageLast() {
        return PageTypeUtil.isBookEndPage(getFirstVisiblePage2(false));
    }

    @Override
    public boolean onViewClicked(View view, float x, float y) {
        return false;
    }

    @Override
    public void onCatalogChanged() {
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    public void setAdapter(ReadPageDataAdapter dataAdapter) {
        this.pageAdapter = dataAdapter;
    }

    @Override
    public void setAnimationProvider(AnimationProvider animationProvider) {
        AnimationHostDefaults.setAnimationProvider(this, animationProvider);
    }

    @Override
    public void setAutoBuySwitch() {
        reloadChapters();
    }

    @Override
    public void setBackgroundBitmap(Bitmap bitmap) {
    }

    @Override
    public void setBuyButtonY(int buyButtonY) {
    }

    @Override
    public void setBuyCouponType(int buyCouponType) {
    }

    public void setCurIndexInAdapter(int curIndexInAdapter) {
        this.curIndexInAdapter = curIndexInAdapter;
    }

    public void setCurrentShowChapterIndex(int currentShowChapterIndex) {
        this.currentChapterIndex = currentShowChapterIndex;
    }

    @Override
    public void setFooterViewBg(Bitmap footerViewBg) {
        this.footerBitmap = footerViewBg;
    }

    @Override
    public void setHeaderViewBg(Bitmap headerViewBg) {
        this.headerBitmap = headerViewBg;
    }

    @Override
    public void setIPayPageView(PayPageView iPayPage) {
        this.payPageView = iPayPage;
    }

    @Override
    public void setLoginSuccessFrom() {
    }

    @Override
    public void setProgressBarButton(CooperateLoadingView mProgressButton) {
    }

    @Override
    public void setProgressBarPage(CooperateLoadingView unlockPayButton) {
    }

    @Override
    public void setRunInBackground(boolean runInBackground) {
        isRunInBackground = runInBackground;
    }

    @Override
    public void setUnlockMarkChapterId(int mUnlockMarkChapterId) {
    }

    @Override
    public void setUnlockWay(int unlockWay) {
    }

    @Override
    public void onLoginStateChanged() {
    }

    /**
     * Gives the same answer as canTurnPage.
     */
    public boolean isTurnPageAllowed() {
        return pageSwitcher.canTurnPage();
    }

    /** Whether the book's pages may turn now: the switcher answers, as it does in page mode. */
    public boolean canTurnPage() {
        return pageSwitcher.canTurnPage();
    }

    @Override
    public boolean isTtsActive() {
        return false;
    }

    @Override
    public void onReadProgressChanged() {
    }

    public final boolean shouldShowPageBar(ReadPageInfo readPageInfo) {
        if (readPageInfo == null) {
            return false;
        }
        return !PageTypeUtil.isFullScreenPage(readPageInfo) && !PageTypeUtil.isCoverPage(readPageInfo);
    }

    @Override
    public boolean onPageSingleTap(TouchEvent touchEvent, ReadPageInfo pageInfo) {
        return false;
    }

    @Override
    public void onReleaseResources() {
    }

    @Override
    public void onNightModeChanged(boolean status) {
    }

    @Override
    public boolean onPageTapConfirmed(TouchEvent touchEvent, ReadPageInfo pageInfo) {
        return false;
    }

    public final void updatePageLocations(PageLocation oldLocation, PageLocation newLocation) {
    }

    /**
     * Every chapter ad type except 115 may be preloaded.
     */
    public final boolean isTypeAllowed(ChapterAd chapterAd) {
        return chapterAd.getAdType() != 115;
    }

    /**
     * Has the presenter fill position with the page's adjusted position.
     */
    public final void setCurrentPositionOf(ReadPageInfo readPageInfo, TextPosition position) {
        presenter.adjustPosition(readPageInfo, position);
    }

    @Override
    public boolean onPageTouchCancel(TouchEvent touchEvent, ReadPageInfo pageInfo) {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    public void scrollPageUp() {
        recyclerView.smoothScrollBy(0, -AppConstant.screenHeight);
    }

    @Override
    public void onNoteClicked(BookRecord note) {
    }

    /**
     * Only state -1 is handled: the overlay switches to its retry-only look.
     */
    public void onAdapterStateChanged(int state) {
        if (state == -1) {
            hideLoadingState();
        }
    }

    /**
     * No extra listeners; buildGestureDispatcher adds the selection controller itself.
     */
    public final List<GestureListener> createGestureListeners() {
        return new ArrayList<>();
    }

    /**
     * Forwards every data-adapter change to the RecyclerView adapter. Except for
     * onItemRangeChanged, each change also updates the visibility tracker, so the selected page
     * follows the new data.
     */
    public class PresenterDataObserver extends ScrollAdapter.DataObserver {
        @Override
        public void onChanged() {
            adapter.notifyDataSetChanged();
            scrollWatcher.update();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            Log.d(TAG, "onItemRangeChanged,positionStart:" + positionStart + ",itemCount:" + itemCount);
            // The non-null payload lets RecyclerView rebind the existing holders with payloads
            // instead of doing a full rebind.
            adapter.notifyItemRangeChanged(positionStart, itemCount, "payload");
            Log.d(TAG, "firstVisiblePosition:" + layoutManager.findFirstVisibleItemPosition());
        }

        @Override
        public void onItemRangeChangedWithPayload(int positionStart, int itemCount, @Nullable Object payload) {
            Log.d(TAG, "onItemRangeChanged,positionStart:" + positionStart + ",itemCount:" + itemCount + " payload " + payload);
            adapter.notifyItemRangeChanged(positionStart, itemCount, payload);
            scrollWatcher.update();
            Log.d(TAG, "firstVisiblePosition:" + layoutManager.findFirstVisibleItemPosition());
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            Log.d(TAG, "onItemRangeInserted,positionStart:" + positionStart + ",itemCount:" + itemCount);
            adapter.notifyItemRangeInserted(positionStart, itemCount);
            scrollWatcher.update();
            Log.d(TAG, "firstVisiblePosition:" + layoutManager.findFirstVisibleItemPosition());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            Log.d(TAG, "onItemRangeRemoved,positionStart:" + positionStart + ",itemCount:" + itemCount);
            adapter.notifyItemRangeRemoved(positionStart, itemCount);
            scrollWatcher.update();
            Log.d(TAG, "firstVisiblePosition:" + layoutManager.findFirstVisibleItemPosition());
        }
    }

    /**
     * Each tap-driven turn goes to the switcher's next page.
     */
    public class PageTurnListener implements TurnPageCallback {

        @Override
        public void onTurnPage() {
            pageSwitcher.turnToNextPage();
        }
    }

    /**
     * Layout manager that absorbs its own failures: exceptions from laying out children are
     * logged, and a failing scroll reports 0 px consumed, which ends that scroll step.
     */
    public class SafeLinearLayoutManager extends LinearLayoutManager {
        public SafeLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
        }

        /**
         * After every completed layout, the pages get their new tops through updateChildOffsets.
         */
        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            Log.d(TAG, "onLayoutCompleted,state:" + state);
            Log.d(TAG, "firstVisiblePosition:" + layoutManager.findFirstVisibleItemPosition());
            updateChildOffsets();
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                return super.scrollVerticallyBy(dy, recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Turns raw scroll deltas into page changes, preloads and the resume of auto scroll.
     */
    public class PageScrollListener extends RecyclerView.OnScrollListener {

        /**
         * 0 when idle, 1 after dy > 0, 2 after dy < 0; reset to 0 when scrolling goes idle.
         */
        public int lastDirection = 0;
        /**
         * True on the first frame after the direction changed, which forces the full page check
         * even if the edge position stayed the same.
         */
        public boolean directionSwitched = false;

        /**
         * Forward scroll: the last visible page becomes current. If its location can't be found or
         * matches the current one, only the edge preload check runs. Otherwise the index moves,
         * the page change is dispatched and synced, and the ad two items ahead is preloaded.
         */
        private void handleUpScroll(int lastItemPos) {
            int lastVisibleIndex = getLastVisiblePosition();
            ReadPageInfo lastVisiblePage = getLastVisiblePage();

            if (lastVisiblePage == null || lastVisibleIndex < 0) return;
            Log.d(TAG, " onScrolled lastVisiblePage:" + lastVisiblePage);
            PageLocation lastPageLocation = pageAdapter.findLocation(lastVisiblePage);

            PageLocation oldLocation = getCurPageLocation();

            Log.i(TAG, "onScrolled onVerticalScrolled(),oldLocation:" + oldLocation + ",pageLocation" + lastPageLocation);
            if (oldLocation == null || lastPageLocation == null || lastPageLocation.equals(oldLocation)) {
                preloadForPosition(lastItemPos, true);
                Log.e(TAG, "onScrolled onVerticalScrolled() illegalState!!!,oldLocation:" + oldLocation + ",pageLocation" + lastPageLocation);
                return;
            }

            Log.d(TAG, "onScrolled 决定上滑 " + lastVisiblePage);

            updatePageLocations(oldLocation, getNextPageLocation());
            logScrolledPage(lastPageLocation);
            setCurIndexInAdapter(lastVisibleIndex);
            dispatchPageChanged(oldLocation, lastPageLocation);
            syncCurrentPage(lastPageLocation);
            logScrolledPage(lastPageLocation);
            preloadNextAd(lastVisibleIndex);
        }

        /**
         * Backward scroll: the first visible page becomes current, with the same checks as going
         * forward, and the ad two items back is preloaded.
         */
        private void handleDownScroll(int firstItemPos) {
            int firstVisibleIndex = getFirstVisiblePosition();
            ReadPageInfo firstVisiblePage = getFirstVisiblePage2(false);

            if (firstVisiblePage == null || firstVisibleIndex < 0) return;
            Log.d(TAG, "onScrolled firstVisiblePage:" + firstVisiblePage);
            PageLocation firstPageLocation = pageAdapter.findLocation(firstVisiblePage);

            PageLocation oldLocation = getCurPageLocation();
            Log.i(TAG, "onScrolled onVerticalScrolled(),oldLocation:" + oldLocation + ",pageLocation" + firstPageLocation);

            if (oldLocation == null || firstPageLocation == null || firstPageLocation.equals(oldLocation)) {
                preloadForPosition(firstItemPos, false);
                Log.e(TAG, "onScrolled onVerticalScrolled() illegalState!!!,oldLocation:" + oldLocation + ",pageLocation" + firstPageLocation);
                return;
            }

            updatePageLocations(oldLocation, getPrePageLocation());
            logScrolledPage(firstPageLocation);
            setCurIndexInAdapter(firstVisibleIndex);
            dispatchPageChanged(oldLocation, firstPageLocation);
            syncCurrentPage(firstPageLocation);
            preloadPrevAd(firstVisibleIndex);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            Log.d(TAG, "onScrollStateChanged,newState:" + newState);
            // Shared idle handling runs first: child offsets, isScrolling and the end-of-book
            // check.
            handleScrollState(newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                lastDirection = 0;

                // A drag during auto scroll has ended with the list at rest, so auto scroll
                // resumes unless the user paused it. This covers flings that outlast the finger
                // lift handled in dispatchTouchEvent.
                if (isTouchScrollMode) {
                    isTouchScrollMode = false;
                    //纯用户操作
                    if (!isAutoScrollInterrupted) {
                        resumeAutoScroll();
                    }
                }
            }

            if (externalScrollListener != null) {
                externalScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        /**
         * Runs on each frame. If the edge item in the direction of travel is unchanged and the
         * direction held, only the edge preload check runs; otherwise the page check is posted to
         * run as a later message instead of inside the scroll callback. Going forward from last
         * visible 7 to 8 posts handleUpScroll(8). Every frame also picks again the page filling
         * most of the list.
         */
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int firstItemPos = layoutManager.findFirstVisibleItemPosition();
            int lastItemPos = layoutManager.findLastVisibleItemPosition();

            if (dy > 0) {//上滑
                // Forward frames also check whether a chapter boundary page has reached the top
                // during auto scroll.
                showChapterBoundaryToast();

                directionSwitched = (lastDirection != 1);
                lastDirection = 1;
                Log.d(TAG, "onScrolled 上滑 : mLastLastVisibleItemPos " + lastLastVisiblePos + " lastVisibleItemPos " + lastItemPos);

                if (lastLastVisiblePos == lastItemPos && !directionSwitched) {
                    preloadForPosition(lastItemPos, true);
                } else {
                    post(() -> handleUpScroll(lastItemPos));
                }

            } else if (dy < 0) {//下滑
                directionSwitched = (lastDirection != 2);
                lastDirection = 2;

                Log.d(TAG, "onScrolled 下滑 : mLastLastVisibleItemPos " + lastFirstVisiblePos + " firstVisibleItemPos " + firstItemPos);
                if (lastFirstVisiblePos == firstItemPos && !directionSwitched) {
                    preloadForPosition(firstItemPos, false);
                } else {
                    post(() -> handleDownScroll(firstItemPos));
                }

            }

            updateCurrentPageOnScroll(lastDirection, firstItemPos, lastItemPos);

            // Remembered for the next frame's unchanged-edge test.
            lastFirstVisiblePos = firstItemPos;
            lastLastVisiblePos = lastItemPos;

            if (externalScrollListener != null) {
                externalScrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    }

    /**
     * Advances auto scroll once per animation frame while auto scroll is on and not stopped.
     */
    public class AutoScrollRunner implements Runnable {
        public final AutoScrollStepper scroller = new AutoScrollStepper(1.0F);

        /**
         * Removing the callback first keeps at most one pending frame, even if start is called
         * twice.
         */
        public final void scheduleNextFrame() {
            ReaderPageScrollContentView.this.removeCallbacks(this);
            ViewCompat.postOnAnimation(ReaderPageScrollContentView.this, this);
        }

        public void start() {
            scroller.reset();
            scheduleNextFrame();
        }

        /**
         * Schedules the next frame before stepping, so the loop goes on through touch-scroll
         * frames, which take no step. A positive step moves the list when it can still scroll that
         * way; at the end of the content, auto scroll stops everywhere. A step of 0 or less just
         * waits for the next frame.
         */
        @Override
        public void run() {
            if (isAutoScrolling && !isAutoScrollStopped) {
                scheduleNextFrame();
                if (!isTouchScrollMode) {
                    // The stepper turns AutoReader's speed into whole pixels for this frame.
                    int step = scroller.nextStep(autoReader.getSpeed());
                    if (step > 0) {
                        if (recyclerView.canScrollVertically(step)) {
                            recyclerView.scrollBy(0, step);
                        } else {
                            stopAutoScrollAndNotify();
                        }
                    }
                }
            }
        }

        /**
         * Drops the pending frame; the flags are untouched, so start resumes the loop.
         */
        public void stop() {
            ReaderPageScrollContentView.this.removeCallbacks(this);
        }
    }
    /**
     * Same readpage controller as getSelectionController.
     */
    public SelectionController getMarkController() {
        return pageSelection;
    }

    /** The top of the page in the list, as its container keeps it. */
    public int getPageTop(ReadPageInfo readPageInfo) {
        return readPageInfo == null ? 0 : (int) readPageInfo.getOffsetY();
    }

    /** Notes changed: the pages on screen are drawn again with them. */
    public void refreshNotes() {
        refreshVisiblePages();
    }

    public void refreshView() {
        refreshVisiblePages();
        invalidate();
    }

    // ReadPageView, as the scroll view carries it out.

    @Override
    public void pauseReading() {
        // A reading pause counts as a user pause, so touches don't resume it.
        pauseAutoScrollByUser();
    }

    @Override
    public void resumeReading() {
        resumeAutoScroll();
    }

    @Override
    public boolean isAutoReading() {
        return isAutoScrollActive();
    }

    @Override
    public void onAutoReadStart() {
        startAutoScroll();
    }

    /** A drag starts: auto scroll waits, as it does for a touch that moves the list. */
    @Override
    public void onScrollStart() {
        pauseAutoScroll();
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
    }

    @Override
    public void refreshPage() {
        refreshVisiblePages();
    }

    @Override
    public void refreshLayout() {
        prepareLayout();
    }

    /**
     * Resetting means a full reload of the chapters.
     */
    @Override
    public void resetPage() {
        reloadChapters();
    }

    @Override
    public void onChapterChanged() {
        refreshVisiblePages();
    }

    /**
     * Hides the overlay and re-renders the pages on screen.
     */
    @Override
    public void onPageLoaded() {
        showContentState();
        refreshVisiblePages();
    }

    @Override
    public void onPageReady() {
        showContentState();
    }

    @Override
    public void hideDialog() {
        showContentState();
    }

    /**
     * Reports scrolling, as handleScrollState sets it, as drawing.
     */
    @Override
    public boolean isDrawing() {
        return isScrolling;
    }

    @Override
    public void flipPage() {
        scrollPageDown();
    }

    @Override
    public void turnPageBack() {
        scrollPageUp();
    }

    /** Taps are the gesture dispatcher's; the list takes none itself. */
    @Override
    public boolean handleTap(int screenX, int screenY) {
        return false;
    }

    /**
     * Touches take the same path as the view's own, with the switcher first.
     */
    @Override
    public boolean handleTouch(MotionEvent event) {
        return onTouchEvent(event);
    }

    @Override
    public boolean onTouchMove(View v, float screenX, float screenY) {
        return false;
    }

    /**
     * Showing the menu shows the reader bar through the activity.
     */
    @Override
    public void showMenu() {
        notifyReaderBar(true);
    }

    @Override
    public void setMenuVisible(boolean visible) {
        notifyReaderBar(visible);
    }

    @Override
    public void addRemarkItem(BookRecord remark) {
        addNote(remark);
    }

    @Override
    public void removeRemarkItem(BookRecord remark) {
        onNoteRemoved(remark);
    }

    /**
     * Any note update re-renders the visible pages.
     */
    @Override
    public void updateRemarkItem(BookRecord remark) {
        refreshNotes();
    }

    /** The pay page of the chapter takes the buy step. */
    @Override
    public void onBuyRequired() {
        refreshPayPage();
    }

    @Override
    public void showUnlockDialog(UnlockModel unlock, View view, int payCB) {
        onUnlockItemClick(unlock, view, payCB);
    }

    @Override
    public void showUnlockModel(UnlockModel unlock) {
        onUnlockModelChanged(unlock);
    }

    @Override
    public void updateBuyButton() {
        refreshPayPage();
    }

    @Override
    public void hideBuyView() {
        dismissPayLoading();
    }

    /** The chapter on screen is open when its buffered pages hold no pay page. */
    @Override
    public boolean isUnlocked() {
        return !isNightModeFlag();
    }

    /**
     * Same check as isUnlocked, inverted: a pay page in the current chapter's buffer.
     */
    @Override
    public boolean isBuyShowing() {
        return isNightModeFlag();
    }

    @Override
    public void onLoginSuccess() {
        onLoginStateChanged();
    }

    @Override
    public boolean isNightMode() {
        return ReaderThemeUtils.isNightTheme();
    }

    @Override
    public void onResume() {
        onViewResume();
    }

    @Override
    public void onPause() {
        onViewPause();
    }

    @Override
    public void onStop() {
        onViewStop();
    }

    /**
     * Shown only for non-empty text and when context is an activity that can show toasts.
     */
    @Override
    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg) && context instanceof ReaderBaseActivity) {
            ((ReaderBaseActivity) context).showToast(msg);
        }
    }
}
