/*
 * Shows a channel tab's feed of short-video and picture cards in two columns, loads it in pages
 * and enables playback for one visible video card at a time. Setup happens once, only after the
 * view exists and the page is visible. initViewsIfReady inflates the content, initViews builds the
 * list, and initProvider creates a first-page provider and a next-page provider that both answer
 * through the fragment handler into handleMessage. requestType tells handleMessage whether a
 * result replaces the list (initial load or pull refresh) or appends to it (load more). Scrolling,
 * visibility and lifecycle changes call updateVideoPlayback to pick which card plays, and page
 * exposure and load events are reported through StatEventBuilder.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.qq.reader.audiobook.player.core.AudioFocusHelper;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.dataprovider.activity.ReaderMustReadActivity;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.bean.ReadFeedVideoDataResBean;
import com.qq.reader.module.bookstore.dataprovider.bean.VideoItemHolder;
import com.qq.reader.module.bookstore.dataprovider.dataitem.FeedVideoBigPictureCard;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ReaderFeedVideoDataProvider;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ReaderFeedVideoInfoProvider;
import com.qq.reader.module.bookstore.dataprovider.utils.FeedVideoItemDiffCallBack;
import com.qq.reader.view.EmptyView;
import com.qq.reader.view.ActionButtonItem;
import com.qq.reader.widget.StaggeredGridLayoutManagerWrapper;
import com.qq.reader.widget.recyclerview.base.BaseQuickAdapter;
import com.qq.reader.widget.refreshlayout.RefreshLayout;
import com.tencent.mars.xlog.Log;

import app.bookstore.base.BaseDataItem;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.RecyclerExposureHelper;
import app.channel2.ChannelTabInfoManager;
import audio.floatwindow.AudioFloatManagerHelper;
import jump.router.ConfigSwitch;
import threading.MainThreadRunner;
import refresh.ListPageCallback;
import app.bookstore.BookStorePageCallback;
import bookstore.BookStorePageHelper;

import java.util.HashMap;
import java.util.List;

public class ReaderChannelShortVideoFragment extends BaseFragment implements
        BaseQuickAdapter.OnLoadMoreListener, ListPageCallback, BookStorePageCallback {
    private static final String TAG = "ReadRequiredChannelFragment";
    public String urlDataExt;
    public RecyclerView recyclerView;
    /**
     * dataProvider requests the first page in cache mode and is kept across initProvider calls,
     * while infoProvider on the next line is rebuilt on each call and serves load-more pages.
     */
    public ReaderFeedVideoDataProvider dataProvider;
    public ReaderFeedVideoInfoProvider infoProvider;
    public ReadFeedVideoAdapter adapter;
    //判断用户是否可以见该fragment
    public boolean userVisible = false;
    public boolean viewCreated = false;
    //防止数据多次初始化
    public boolean dataInitialized = false;
    public StaggeredGridLayoutManagerWrapper layoutManager;

    public View loadingView;
    /**
     * Chooses how handleMessage treats the next successful load: REQUEST_TYPE_INI and
     * REQUEST_TYPE_PAGE_1 replace the list, and REQUEST_TYPE_PAGE_2 appends to it. onRefresh sets
     * PAGE_1 and onLoadMore sets PAGE_2.
     */
    public int requestType = REQUEST_TYPE_INI;
    public EmptyView emptyView;
    public ShowDataErrorListener errorListener;
    /**
     * Returned as the scroll progress and compared with 0.2 in getHeaderAlphaMode; at its default
     * of 1.0 the alpha mode is 0.
     */
    public float scaleRatio = 1.0f;
    public RefreshLayout refreshLayout;

    private static final int REQUEST_TYPE_INI = 0;
    //request page 1 data type
    private static final int REQUEST_TYPE_PAGE_1 = 1;
    //request page 2 data type
    private static final int REQUEST_TYPE_PAGE_2 = 2;

    /**
     * Tab description taken from the "channel_tab_info" argument or from setChannelTabInfo; it
     * feeds the request bean, the stat ids, the top padding and the background color mode.
     */
    public ChannelTabInfo channelTabInfo;
    //频道宫格数据的id
    public int categoryId;

    /**
     * Item spacing in pixels, converted once from 12, 8 and 4 dp. The decoration in initViews
     * gives each column 12 dp on its outer edge and 4 dp on its inner edge, so the gap between the
     * two columns totals 8 dp.
     */
    public int spacingOuter = CommonUtility.dip2px(12.0F);
    public int spacingMiddle = CommonUtility.dip2px(8.0F);
    public int spacingInner = CommonUtility.dip2px(4.0F);

    /**
     * False until the first pull refresh, then true; it is passed to both providers as their
     * append-mode flag on every later request.
     */
    public boolean refreshRequested;

    public View rootView;

    public ActionButtonItem backToTopButton;

    //是否曝光过, 防止重复曝光
    public boolean pageExposed;
    /**
     * Set once the content layout has been inflated; onResume only exposes the page and resumes
     * playback after this is true.
     */
    public boolean contentReady;
    //统计
    public StatEvent.StatEventName statEvent;
    public String pageId;
    /**
     * Becomes true the first time exposeWhenStarted finds the activity at least STARTED, which
     * lets tryExposePage skip its delay from then on.
     */
    public boolean lifecycleStarted;
    /**
     * scrollDy keeps the previous scroll delta so onScrolled can detect a change of direction;
     * scrollY is the distance accumulated in the current direction, as adjusted by
     * ChannelTabInfoManager.
     */
    public int scrollDy;
    public int scrollY;

    /**
     * Runs after the delay posted by tryExposePage. If the activity has not reached STARTED yet it
     * does nothing, and exposure waits for a later tryExposePage call.
     */
    private void exposeWhenStarted() {
        if (!lifecycleStarted && getActivity() != null
                && getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleStarted = true;
            tryExposePage();
        }
    }

    /**
     * Offset listener on the refresh layout that passes the grandparent fragment, while
     * refreshOnSwipe passes the parent; both return early when there is no parent.
     */
    private void refreshParentLayout() {
        if (getParentFragment() == null) {
            return;
        }
        //列表刷新的时候
        ChannelTabInfoManager.handleRefreshTopViewCeiling(getParentFragment().getParentFragment(), refreshLayout);
    }

    /**
     * isPreloadEnabled returns false in this class, so unless a subclass overrides it, only the
     * ceiling update runs on each refresh offset change.
     */
    private void refreshOnSwipe() {
        if (getParentFragment() == null) {
            return;
        }
        if (isPreloadEnabled() && !isShowingDataError()) {
            ChannelTabInfoManager.updateHeaderAlpha(getHeaderAlphaMode(), refreshLayout, getParentFragment());
        }
        ChannelTabInfoManager.handleRefreshTopViewCeiling(getParentFragment(), refreshLayout);
    }

    public boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * Switches result handling to append mode before asking the next-page provider for more, then
     * reports load event 1.
     */
    @Override
    public void onLoadMore() {
        requestType = REQUEST_TYPE_PAGE_2;
        infoProvider.setAppendMode(refreshRequested);
        infoProvider.loadNextPage(0);
        reportLoadEvent(1);
    }

    /**
     * Ends load-more when no further page exists. It returns false while a next page is indicated;
     * otherwise it calls requestNextPage, which marks the list finished, and returns true. It also
     * returns false when the providers, the adapter or the first-page response are missing.
     */
    public final boolean loadNextIfAvailable(boolean isCache) {
        if (dataProvider == null || infoProvider == null || adapter == null) {
            return false;
        }
        ReadFeedVideoDataResBean videoResEntity = (ReadFeedVideoDataResBean) dataProvider.getResponse();
        if (videoResEntity == null) {
            return false;
        }
        if (isCache) {
            // Cached first page: a null data block or hasNext true leaves load-more open. For
            // example, hasNext false ends the list right after the first page shows.
            if (videoResEntity.getData() == null || videoResEntity.getData().isHasNext()) {
                return false;
            }
        } else {
            List<BaseDataItem> list = infoProvider.getListeners();
            ReadFeedVideoDataResBean dataResEntity2 = infoProvider.getResponse();
            // Load-more stays open only when the page just fetched brought items and says hasNext;
            // an empty page ends the list even if hasNext is true.
            if (list != null && !list.isEmpty() && dataResEntity2 != null && dataResEntity2.getData() != null
                    && dataResEntity2.getData().isHasNext()) {
                return false;
            }
        }
        requestNextPage();
        return true;
    }

    /**
     * Only immersive tabs get their top padding recomputed; handleMessage passes true after a
     * first-page result.
     */
    public final void updateImmersion(boolean notFromRequest) {
        if (channelTabInfo != null && channelTabInfo.isImmersion()) {
            ChannelTabInfoManager.setupTopViewPadding(rootView, refreshLayout, getParentFragment(), getContext(), notFromRequest);
        }
    }

    /**
     * Empties the adapter's backing list in place without notifying the adapter, disabling and
     * releasing each big-picture card on the way. handleMessage calls it after computing the diff
     * and before adding the new items, and dispatches the updates afterwards.
     */
    public final void releaseBigPictureCards() {
        BaseQuickAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        // Walks indices from the highest down to 0 so each remove(i) leaves the indices still to
        // visit unchanged.
        for (int i = adapter.getDataCount() - 1; i >= 0; i--) {
            BaseDataItem item = (BaseDataItem) this.adapter.getData().remove(i);
            if (item instanceof FeedVideoBigPictureCard) {
                FeedVideoBigPictureCard card = (FeedVideoBigPictureCard) item;
                card.setPlayEnabled(false);
                card.release();
            }
        }
    }

    /**
     * Reads the hash arguments once, from onCreate. Any exception is caught and stops reading the
     * keys after it, leaving those fields at their previous values. For example, a URL_DATA_EXT
     * that is not a String, or a null or non-Integer categoryId, has this effect.
     */
    public final void readArguments() {
        try {
            HashMap<String, ?> arguments = getHashArguments();
            if (arguments != null) {
                Object tabObj = arguments.get("channel_tab_info");
                // A tab info of another type is skipped instead of failing the remaining reads.
                if (tabObj instanceof ChannelTabInfo) {
                    this.channelTabInfo = (ChannelTabInfo) tabObj;
                }
                this.urlDataExt = (String) arguments.get("URL_DATA_EXT");
                if (arguments.containsKey("categoryId")) {
                    this.categoryId = (Integer) arguments.get("categoryId");
                }
                if (arguments.containsKey("showDataErrorListener")) {
                    this.errorListener = (ShowDataErrorListener) arguments.get("showDataErrorListener");
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Called from both onViewCreated and setUserVisibleHint, so whichever comes last triggers the
     * one-time setup, and dataInitialized stops it from running twice. The content layout is
     * inflated into rootView before initViews looks up its children.
     */
    public final void initViewsIfReady() {
        if (viewCreated && !dataInitialized && userVisible) {
            contentReady = true;
            // tryExposePage runs before rootView has its content, but it only needs rootView to be
            // non-null.
            tryExposePage();
            // load view
            LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
            inflater.inflate(R.layout.d6, (ViewGroup) rootView, true);
            initViews();
            // Creates the providers and sends the first request; the adapter and views from
            // initViews must already exist when the results arrive in handleMessage.
            initViewsIfReadyAgain();
            refreshRequested = false;
            dataInitialized = true;
        }
    }

    /**
     * The button becomes the adapter's load-more footer, so it must be built after the adapter
     * exists; a click jumps the list back to position 0.
     */
    public final void initBackToTop() {
        backToTopButton = new ActionButtonItem();
        backToTopButton.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView == null) {
                    return;
                }
                recyclerView.scrollToPosition(0);
            }
        });
        adapter.setLoadMoreView(backToTopButton);

    }

    /**
     * Copies the tab info into a request bean and creates the providers on the fragment handler,
     * so their results arrive in handleMessage. A new next-page provider is built on each call,
     * while the first-page provider is created only once. Without tab info the bean keeps its
     * defaults and the request is still sent.
     */
    public final void initProvider() {
        ChannelProviderRequestBean channelProviderRequestBean = new ChannelProviderRequestBean();
        if (channelTabInfo != null) {
            channelProviderRequestBean.actionId = channelTabInfo.getId();
            channelProviderRequestBean.type = channelTabInfo.getType();
            channelProviderRequestBean.extra = channelTabInfo.getExtra();
            channelProviderRequestBean.bookId = channelTabInfo.getBookId();
            channelProviderRequestBean.sex = channelTabInfo.getSex();
            channelProviderRequestBean.secondPage = channelTabInfo.getSecondPage();
            channelProviderRequestBean.userFree = channelTabInfo.getUserFree();
            channelProviderRequestBean.channelType = channelTabInfo.getType();
            // Two-page tabs report under "page_second_" followed by the tab type, so a type of 5
            // gives page_second_5; all other tabs use "jingxuan".
            if (channelTabInfo.isTwoPage()) {
                statEvent = new StatEvent.StatEventName("page_second_" + channelTabInfo.getType());
            } else {
                statEvent = new StatEvent.StatEventName("jingxuan");
            }
            statEvent.setSuffix("");
            channelProviderRequestBean.mStatPageInfo = statEvent;
            channelProviderRequestBean.categoryId = categoryId;
            try {
                channelProviderRequestBean.mPageId = String.valueOf(channelTabInfo.getId());
                pageId = channelProviderRequestBean.mPageId;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "initProvider: mChannelTabInfo 为空 !!!");
        }

        infoProvider = new ReaderFeedVideoInfoProvider(channelProviderRequestBean, getHandler());
        if (this.dataProvider == null) {
            this.dataProvider = new ReaderFeedVideoDataProvider(channelProviderRequestBean, getHandler());
        }
        requestData(false, 0);
    }

    /**
     * Expects the d6 layout to be inflated into rootView already. It wires the refresh layout, a
     * two-column grid with spacing, the adapter with its load-more footer, and the scroll handling
     * that drives playback and the top-view ceiling.
     */
    public final void initViews() {
        loadingView = rootView.findViewById(R.id.ec);
        refreshLayout = rootView.findViewById(R.id.cf);
        emptyView = rootView.findViewById(R.id.vd);

        if (channelTabInfo != null) {
            ChannelTabInfoManager.setupTopViewPadding(rootView, refreshLayout, getParentFragment(), getContext(),
                    channelTabInfo.isImmersion());
            if (getParentFragment() instanceof ReaderDynamicTabFragment) {
                ((ReaderDynamicTabFragment) getParentFragment()).restoreTopView();
            }
        }
        showLoadingView();
        // Retrying from the empty view repeats the first-page request and leaves requestType
        // unchanged.
        emptyView.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(false, 0);
            }
        });

        refreshLayout.setPullRefreshTimeSaveKey(getClass().getSimpleName());
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setTextColor(CommonUtility.getColorById(R.color.G));
        if (getActivity() instanceof ReaderMustReadActivity) {
            refreshLayout.setBackgroundColor(Color.WHITE);
        }
        refreshLayout.addOffsetChangeListener(this::refreshParentLayout);
        recyclerView = rootView.findViewById(R.id.df);

        //layoutmanager
        layoutManager = new StaggeredGridLayoutManagerWrapper(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Drops a decoration left from an earlier setup, so spacing is not applied twice when the
        // same RecyclerView is set up again.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Video cards take only a top gap with no side gaps. Other big-picture cards get
                // column-aware side gaps, and any other item falls back to the default zero
                // offsets.
                int adapterPosition = parent.getChildLayoutPosition(view);
                BaseDataItem item = adapter.getItem(adapterPosition);
                if (item instanceof FeedVideoBigPictureCard) {
                    if (((FeedVideoBigPictureCard) item).isVideoItem()) {
                        outRect.set(0, spacingOuter, 0, 0);
                    } else {
                        int spanIndex = 0;
                        if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                            StaggeredGridLayoutManager.LayoutParams layoutParams =
                                    (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                            spanIndex = layoutParams.getSpanIndex();
                        }
                        // An even span index is the left column, which gets 12 dp on the left and
                        // 4 dp on the right; the right column mirrors this. The top gap is
                        // spacingOuter when the span index is at most 2, and spacingMiddle
                        // otherwise.
                        int top = spanIndex <= 2 ? spacingOuter : spacingMiddle;
                        if (spanIndex % 2 == 0) {
                            outRect.set(spacingOuter, top, spacingInner, 0);
                        } else {
                            outRect.set(spacingInner, top, spacingOuter, 0);
                        }
                    }
                } else {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            }
        });

        //adapter
        adapter = new ReadFeedVideoAdapter(null);
        initBackToTop();
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling stops, playback is re-evaluated with state 3, which only moves
                // the play flag to the first visible video.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pauseVideoPlayback();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(TAG, "onScrolled: dx = " + dx + " dy = " + dy);
                if (dx != 0 || dy != 0) {
                    AudioFloatManagerHelper.getInstance().updateVisibility(getActivity(), dy);
                    if (getParentFragment() == null) {
                        return;
                    }
                    // 同方向连续滚动时累计位移
                    if ((dy > 0 && scrollDy > 0) || (dy < 0 && scrollDy < 0)) {
                        scrollY += dy;
                        scrollY = ChannelTabInfoManager.handleTopViewCeiling(getParentFragment(), scrollY);
                    } else {
                        scrollY = 0;
                    }
                    scrollDy = dy;

                    // Any movement re-evaluates which visible video may play.
                    pauseVideoPlayback();
                }
            }
        });
        refreshLayout.addOffsetChangeListener(this::refreshOnSwipe);
    }

    /**
     * Without a listener, no error screen is considered to be showing.
     */
    public boolean isShowingDataError() {
        if (errorListener != null) {
            return errorListener.isErrorShowing();
        }
        return false;
    }

    @Override
    public float getScrollProgress() {
        return scaleRatio;
    }

    /**
     * Passed to ChannelTabInfoManager.updateHeaderAlpha from refreshOnSwipe. For example, a ratio
     * of 0.1 gives 1 and the default 1.0 gives 0.
     */
    public int getHeaderAlphaMode() {
        if (scaleRatio < 0.2F) {
            return 1;
        } else {
            return 0;
        }
    }

    public boolean isPreloadEnabled() {
        return false;
    }

    /**
     * Falls back to mode 1 when no tab info was given.
     */
    @Override
    public int getTopBgColorMode() {
        if (channelTabInfo == null) {
            return 1;
        }
        return channelTabInfo.getTopBgColorMode();
    }

    public void initData() {
        initProvider();
    }

    public void onPagePause() {

    }

    public void onPageResume() {

    }

    @Override
    public void onPageShown() {
        super.onPageShown();
    }

    public void onPageStop() {

    }

    public void onPageStateChanged(int i) {

    }

    public void onPageUpdate() {
        BookStorePageHelper.attach(this);
    }

    /**
     * Does nothing until initProvider has created the provider. Otherwise it sends the first-page
     * request with the current categoryId and append flag, handing delay to loadWithCacheMode.
     */
    public final void requestData(boolean immediate, int delay) {
        if (dataProvider == null) {
            return;
        }
        onPageResume();
        dataProvider.setCategoryId(categoryId);
        dataProvider.setAppendMode(refreshRequested);
        dataProvider.loadWithCacheMode(delay);
    }

    /**
     * Marks load-more as finished on the adapter and reports load event 2; no new request is sent.
     */
    public void requestNextPage() {
        adapter.loadMoreEnd();
        reportLoadEvent(2);
    }

    public void onPageHide() {

    }

    public void onPageShow() {

    }

    /**
     * Unlike releaseBigPictureCards, this keeps the items in the adapter and only disables and
     * releases the big-picture cards; onDestroyView runs it.
     */
    public final void releaseAllCards() {
        if (adapter != null && adapter.getData() != null) {
            List<BaseDataItem> list = adapter.getData();
            for (BaseDataItem item : list) {
                if (item instanceof FeedVideoBigPictureCard) {
                    FeedVideoBigPictureCard card = (FeedVideoBigPictureCard) item;
                    card.setPlayEnabled(false);
                    card.release();
                }
            }
        }
    }

    /**
     * Result messages from both providers land here. Until initViews and initProvider have set the
     * adapter and both providers, messages are left unhandled by returning false. The message code
     * first separates failure from success, and then requestType picks the branch.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (dataProvider == null || adapter == null || infoProvider == null) {
            return false;
        }
        switch (message.what) {
            case 11000001: {
                Log.e(TAG, "handleMessageImp: load failure");
                // A failed initial or refresh load stops the refresh spinner and hides the loading
                // view; a failed next-page load takes the else branch.
                if (requestType != REQUEST_TYPE_PAGE_2) {
                    refreshLayout.setRefreshing(false);
                    hideLoadingView();
                    // With nothing listed, the empty state is shown; otherwise the existing items
                    // stay and the listener is told that data is present.
                    if (adapter.getDataCount() <= 0) {
                        showEmptyState();
                    } else {
                        notifyDataLoaded();
                    }
                } else {
                    // When load-more fails and NetworkInterceptUtils reports interception as not
                    // enabled, the footer shows its failure state and event 3 is reported; when
                    // interception is enabled, the list is simply ended.
                    if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
                        adapter.loadMoreFail();
                        reportLoadEvent(3);
                    } else {
                        requestNextPage();
                    }
                }
                return true;
            }
            case 11000000: {
                switch (requestType) {
                    case REQUEST_TYPE_INI:
                    case REQUEST_TYPE_PAGE_1: {
                        if (1 == message.what) {
                            BookmarkPopupHelper.dismissPopup();
                        }
                        // Exposure tracking is notified for the first-page items. The stream key
                        // and trailing big-card count are then handed to the next-page provider
                        // before any load-more request uses it.
                        RecyclerExposureHelper.notifyVisibleItems(recyclerView, dataProvider, userVisible,
                                false);
                        infoProvider.setInfoStreamKey(dataProvider.getInfoStreamKey2());
                        infoProvider.setTrailingBigCount(dataProvider.getTrailingBigCount());
                        List<BaseDataItem> list = dataProvider.getListeners();
                        if (list != null && list.size() > 0) {
                            for (int i = 0; i < list.size(); i++) {
                                BaseDataItem item = list.get(0);
                                if (item instanceof FeedVideoBigPictureCard) {
                                    FeedVideoBigPictureCard card = (FeedVideoBigPictureCard) item;
                                    if (card.isVideoItem()) {
                                        card.setPlayEnabled(true);
                                    }
                                }
                            }
                            // The first fill replaces the data outright; later results, such as a
                            // pull refresh, are diffed against the current list.
                            if (adapter.getDataCount() == 0) {
                                adapter.setNewData(list);
                            } else {
                                if (diffCallBack == null) {
                                    diffCallBack = new FeedVideoItemDiffCallBack();
                                }
                                // The diff is calculated while adapter.getData() still holds the
                                // old items, because that list is emptied and refilled right
                                // after.
                                diffCallBack.setLists(adapter.getData(), list);
                                DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallBack);
                                releaseBigPictureCards();
                                adapter.getData().clear();
                                adapter.getData().addAll(list);
                                // The adapter's backing list already holds the new items, so the
                                // dispatched updates only notify the adapter of the change.
                                result.dispatchUpdatesTo(adapter);
                            }
                            updateImmersion(true);
                            refreshLayout.setRefreshing(false);
                            hideLoadingView();
                            notifyDataLoaded();
                            // Ends load-more at once if the first page already says there is no
                            // next page.
                            loadNextIfAvailable(true);
                        } else {
                            // An empty first page shows the empty state and sets the provider's
                            // expire time to 0.
                            showEmptyState();
                            dataProvider.setExpireTime(0L);
                        }
                        break;
                    }
                    case REQUEST_TYPE_PAGE_2: {
                        RecyclerExposureHelper.notifyVisibleItems(recyclerView, infoProvider, userVisible, false);
                        // Next-page items are appended; a null list adds nothing but still runs
                        // the end check.
                        List<BaseDataItem> list = infoProvider.getListeners();
                        if (list != null) {
                            adapter.addData(list);
                        }
                        // loadMoreComplete is called only when the list was not ended, so
                        // onLoadMore can fire again.
                        boolean next = loadNextIfAvailable(false);
                        if (!next) {
                            adapter.loadMoreComplete();
                        }
                        break;
                    }
                    default:
                        break;
                }
                Log.d(TAG, "handleMessageImp:  打印DataProvider数据: " + dataProvider.getRawResponse());
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Created on the first diffed refresh and reused afterwards.
     */
    public FeedVideoItemDiffCallBack diffCallBack;

    public void notifyDataLoaded() {
        if (errorListener != null) {
            errorListener.onDataLoaded();
        }
    }

    /**
     * Hides the loading view even when no listener is set; the listener decides how the empty
     * state looks.
     */
    public void showEmptyState() {
        hideLoadingView();
        if (errorListener != null) {
            errorListener.onEmpty();
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * page_num marks the situation: 1 is load more, 2 is list ended, 3 is load-more failure and 4
     * is a refused refresh. The pagenum extra is the next-page provider's index, or "0" before
     * that provider exists.
     */
    public final void reportLoadEvent(int page_num) {
        HashMap<String, String> extpara = new HashMap<String, String>();
        extpara.put("pagenum", infoProvider == null ? "0" : infoProvider.getIndex() + "");
        new StatEventBuilder.Builder("jingxuan")
                .setDataType("toast")
                .setColumnId("recommend")
                .setPageId(String.valueOf(channelTabInfo.getId()))
                .setDataId(page_num + "")
                .setExtras(extpara)
                .build()
                .report();

    }

    /**
     * Supplied through the "showDataErrorListener" argument, so the host can show or hide its
     * error screen as loads succeed or come back empty.
     */
    public interface ShowDataErrorListener {
        void onEmpty();

        void onDataLoaded();

        boolean isErrorShowing();
    }

    /**
     * Each item's layout resource id doubles as its view type, so onCreateDefViewHolder can
     * inflate viewType directly; items bind themselves through bindView. The preload number is set
     * to 7.
     */
    public static class ReadFeedVideoAdapter extends BaseQuickAdapter<BaseDataItem, VideoItemHolder> {
        public ReadFeedVideoAdapter(@Nullable List<BaseDataItem> data) {
            super(data);
            setPreLoadNumber(7);
        }

        @Override
        public int getDefItemViewType(int position) {
            BaseDataItem itemData = getItem(position);
            if (itemData != null) {
                return itemData.getLayoutRes();
            }
            return super.getDefItemViewType(position);
        }

        @Override
        public void convert(VideoItemHolder viewHolder, int position) {
            BaseDataItem itemData = getItem(position);
            if (itemData != null) {
                itemData.setIndex(position);
                try {
                    itemData.bindView(viewHolder);
                } catch (Exception e) {
                    viewHolder.itemView.setVisibility(View.GONE);
                    itemData.collapseView();
                    e.printStackTrace();
                    Log.printErrStackTrace("NativeBookStoreAdapterForRecyclerView", e, null, null);
                }

            }
        }

        @Override
        public VideoItemHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            View convertView = null;
            // Without a context no view is inflated, and null is passed to createBaseViewHolder.
            if (mContext != null) {
                convertView = LayoutInflater.from(mContext).inflate(viewType, parent, false);
            }
            return createBaseViewHolder(convertView);
        }
    }

    /**
     * 视频播放重要处理方法
     * 1、区分可见性
     * 2、在可见情况下对Video进行play、stop、pause操作
     * 更新Video的状态
     */
    public void updateVideoPlayback(int state) {
        // State 1 comes from becoming visible or resuming, 2 from hiding or pausing, and 3 from
        // scrolling. Only the first visible video card gets play enabled, and only when the state
        // is not 2; every later visible video is disabled. State 3 sets these flags without
        // calling updatePlayState. For example, with videos at 5 and 8 and state 1, card 5 is
        // enabled, card 8 is disabled, and both are updated.
        if (!dataInitialized) {
            return;
        }
        if (adapter == null || adapter.getDataCount() == 0) {
            return;
        }
        //当前是否播放过video
        boolean isSetPlay = false;
        int[] firstPositions = layoutManager.findFirstVisibleItemPositions(null);
        int[] lastPositions = layoutManager.findLastVisibleItemPositions(null);
        // The layout manager is built with two spans, so each array has one entry per column.
        // Example: first {4, 5} and last {9, 10} scan positions 4 to 10.
        int firstPosition = Math.min(firstPositions[0], firstPositions[1]);
        int lastPosition = Math.max(lastPositions[0], lastPositions[1]);
        // The loop stops at the first position past lastPosition or at the end of the data,
        // whichever comes first.
        for (int i = firstPosition; i < adapter.getDataCount(); i++) {
            if (i <= lastPosition) {
                if (adapter.getItem(i) instanceof FeedVideoBigPictureCard) {
                    FeedVideoBigPictureCard item = (FeedVideoBigPictureCard) adapter.getItem(i);
                    if (item != null && item.isVideoItem()) {
                        if (!isSetPlay) {
                            isSetPlay = true;
                            //播放一次，停止其他
                            item.setPlayEnabled(state != 2);
                        } else {
                            item.setPlayEnabled(false);
                        }
                        if (state != 3) {
                            item.updatePlayState();
                        }
                    }
                }
            } else {
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any view exists, so initViews and initProvider can use the tab
        // info.
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated root is kept, so a recreated view reuses the same view tree along with the
        // content layout already inflated into it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.z1, container, false);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Video cards are stopped and released when the view goes away, while the items stay in
        // the adapter.
        releaseAllCards();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the new configuration to every item of the first-page provider, skipping a null
        // or empty list.
        if (dataProvider != null && dataProvider.getListeners() != null && !dataProvider.getListeners().isEmpty()) {
            for (BaseDataItem item : dataProvider.getListeners()) {
                item.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("ShortV", " onHiddenCHange " + hidden);
        // Hiding stops playback; becoming shown again does nothing here.
        if (hidden) {
            updateVideoPlayback(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("ShortV", " onPause ");
        // This fragment clears the flag on pause and sets it again in onResume.
        AudioFocusHelper.sSuppressFocusLoss = false;
        updateVideoPlayback(2);
    }

    @Override
    public void onRefresh() {
        // When request interception is off and the channel check passes, the pull refresh is
        // refused: event 4 is reported, a toast is posted to the main thread, and the spinner
        // stops.
        if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
            if (ChannelChecker.isOppo()) {
                reportLoadEvent(4);
                MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
                    @Override
                    public void runOnUiThread() {
                        ToastUtil.show(getActivity(), R.string.y4);
                    }
                });
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                return;
            }
        }
        // A refresh resets the next-page index and replaces the list through the page-1 branch of
        // handleMessage; the footer button's status is set to 1.
        refreshRequested = true;
        requestType = REQUEST_TYPE_PAGE_1;
        if (infoProvider != null) {
            infoProvider.resetIndex();
        }
        requestData(false, 0);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        if (backToTopButton != null) {
            backToTopButton.setStatus(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AudioFocusHelper.sSuppressFocusLoss = true;
        Log.e("ShortV", " onresume ");
        // With the exposure delay switch on, exposure is left to the delayed path in
        // tryExposePage, and playback is not resumed here.
        if (contentReady && !ConfigSwitch.isDelayEnabled()) {
            tryExposePage();
            updateVideoPlayback(1);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the view as ready; setup still waits until the page is visible.
        viewCreated = true;
        initViewsIfReady();
    }

    @Override
    public void refresh() {
        // When the list is scrolled down, this only returns it to the top; when it is already at
        // the top, it starts the refresh spinner instead.
        if (!contentReady) {
            return;
        }
        if (recyclerView == null || layoutManager == null || adapter == null) {
            return;
        }
        if (recyclerView.canScrollVertically(-1)) {
            recyclerView.scrollToPosition(0);
        } else {
            if (refreshLayout == null) {
                return;
            }
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void setArguments(@Nullable Bundle bundle) {
        // 状态已保存后再设置参数会抛异常
        if (!isStateSaved()) {
            super.setArguments(bundle);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "setUserVisibleHint: isVisibleToUser: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Captured before initViewsIfReady runs, so it tells whether this call performed the
        // one-time setup.
        boolean isFirstInit = !dataInitialized;
        this.userVisible = isVisibleToUser;
        initViewsIfReady();

        RecyclerExposureHelper.notifyVisibleItems(recyclerView, dataProvider, isVisibleToUser, true);
        if (isVisibleToUser && channelTabInfo != null) {
            // The setup that just ran already called tryExposePage, so a second report is skipped.
            // On later visibility changes, reportPageExposure reports only if an earlier exposure
            // set pageExposed.
            if (isFirstInit && dataInitialized) {
                Log.d(TAG, "first init has page exposurePage, do not exposurePage again!");
            } else {
                reportPageExposure();
            }
        }

        // Becoming visible picks a video to play (state 1), and becoming hidden stops playback
        // (state 2).
        int state = isVisibleToUser ? 1 : 2;
        updateVideoPlayback(state);
    }

    /**
     * Reports the page exposure at most once per fragment instance, and only when tab info and
     * rootView exist. When the delay switch is on and the lifecycle has not yet been seen as
     * started, it posts exposeWhenStarted after ConfigSwitch.delayMillis and returns; that
     * callback sets lifecycleStarted and calls back in.
     */
    public final void tryExposePage() {
        if (channelTabInfo == null || rootView == null) {
            return;
        }
        if (pageExposed) {
            return;
        }
        if (ConfigSwitch.isDelayEnabled() && !lifecycleStarted) {
            handler.postDelayed(this::exposeWhenStarted, ConfigSwitch.delayMillis);
            return;
        }
        pageExposed = true;
        reportPageExposure();
    }

    /**
     * Reports only after tryExposePage has set pageExposed, and it relies on channelTabInfo being
     * non-null.
     */
    public final void reportPageExposure() {
        if (!pageExposed) {
            return;
        }

        new StatEventBuilder.Builder("jingxuan")
                .setDataId(channelTabInfo.getTitle())
                .setDataType("wholePage")
                .setColumnId("page")
                .setPageId(String.valueOf(channelTabInfo.getId()))
                .setDataId(String.valueOf(categoryId))
                .build()
                .report();
    }


    /**
     * requestData passes categoryId to the provider on every request, so a new value takes effect
     * on the next load.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Read by initProvider and by the reporting methods; a change after initProvider does not
     * reach the request bean that was already built.
     */
    public void setChannelTabInfo(ChannelTabInfo channelTabInfo) {
        this.channelTabInfo = channelTabInfo;
    }

    /**
     * State 3 only reassigns play flags to the first visible video, without updating play state.
     */
    public final void pauseVideoPlayback() {
        updateVideoPlayback(3);
    }

    /**
     * Second step of initViewsIfReady, which creates the providers and sends the first request.
     */
    public final void initViewsIfReadyAgain() {
        initProvider();
    }

}
