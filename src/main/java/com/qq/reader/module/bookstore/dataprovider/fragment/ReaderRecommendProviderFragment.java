/*
 * Drives one recommendation channel tab of the bookstore. onCreate reads the tab description and
 * feed style from the hash arguments. markDataLoaded then wires the scroll listeners, builds a
 * channel provider for the first page and an info-stream provider for later pages, and asks the
 * channel provider to load. Both providers report back through the shared handler: message
 * 11000000 means data arrived and 11000001 means failure, and loadState decides whether the result
 * replaces the adapter data or is appended to it. Scrolling feeds the parent
 * ReaderDynamicTabFragment with top-bar alpha, ceiling offsets and float-ball visibility, and two
 * nested decorations space the list items.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.PageStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.dataitem.WaterfallBookCardItem;
import com.qq.reader.module.bookstore.dataprovider.dataitem.FeedCoverCard;
import com.qq.reader.module.bookstore.dataprovider.dataitem.ThreeItemCard;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ReaderChannelDataProvider;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ReaderInfoStreamDataProvider;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ChannelResultDataProvider;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ChannelResultStreamDataProvider;
import com.qq.reader.module.bookstore.dataprovider.helper.FloatBallHelper;
import com.qq.reader.module.bookstore.qnative.adapter.NativeBookStoreAdapterForRecyclerView;
import com.qq.reader.view.FooterItemProvider;
import com.qq.reader.widget.StaggeredGridLayoutManagerWrapper;
import com.tencent.mars.xlog.Log;

import app.bookstore.BookmarkPopupHelper;
import app.bookstore.RecyclerExposureHelper;
import app.bookstore.base.BaseDataItem;
import app.bookstore.BookStorePageCallback;
import app.channel2.ChannelTabInfoManager;
import app.footer.ErrorFooter;
import app.settings.SettingsStore;
import audio.floatwindow.AudioFloatManagerHelper;
import jump.router.ConfigSwitch;
import reader.util.ViewFader;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 为推荐Tab提供内容
 */
public class ReaderRecommendProviderFragment extends ReaderBaseListProviderFragment implements BookStorePageCallback, FloatBallHelper.FloatBallCallback {
    /**
     * Tab description from the "channel_tab_info" argument. When it is absent, layout, decoration
     * and immersion setup are skipped, and the providers get request beans without any tab fields.
     */
    public ChannelTabInfo channelTabInfo;
    /**
     * Loads the channel's first page. Every load request and the configuration-change fan-out go
     * through it, and its response also supplies the float ball and a fallback footer.
     */
    public ReaderChannelDataProvider<?> channelProvider;
    /**
     * Pages the info stream below the channel data; onRefresh resets its paging and onLoadMore
     * advances it.
     */
    public ReaderInfoStreamDataProvider<?> infoStreamProvider;
    /**
     * Top-bar opacity: 1 by default, set to 0 for immersion tabs at setup, then recomputed on
     * scroll. Below 0.2 getTopBarStyle returns 1, otherwise 0, and getScrollProgress hands the
     * value to the parent.
     */
    public float topAlpha = 1f;
    /**
     * True only for tab type 3 with recommend feed style 2; it is copied into both request beans.
     */
    public boolean twoColFeed;
    /**
     * Extra JSON from "URL_DATA_EXT". The channel request bean consumes it once, reading push_id
     * from it, and it is then replaced by an empty string.
     */
    public String urlDataExt;
    public String pageId;
    /**
     * Float-ball helper taken from a ReaderDynamicTabFragment parent; it stays null under any
     * other parent, and its users check for null.
     */
    public FloatBallHelper exposureHelper;
    /**
     * Float-ball entry of the latest channel response; getDataItem, isShown and isClosed all read
     * it.
     */
    public DataItemBean floatBall;
    /**
     * Fade state shared by two callers: the scroll listener moves the parent's R.id.Xg view with
     * it, and setUserVisibleHint reapplies that view's visibility when the tab becomes visible.
     */
    public final ViewFader.FadeState exposureState = new ViewFader.FadeState();
    /**
     * Scroll distance that keeps summing only while consecutive scroll events move in the same
     * direction.
     */
    public int totalOffset;
    /**
     * dy of the previous scroll event, compared with the next one to detect a change of direction.
     */
    public int scrollDelta;
    /**
     * Set once the delayed exposure path has run with a started activity; after that,
     * tryReportExposure no longer defers.
     */
    public boolean dataRequested;
    /**
     * Set through setWelfareScroll and cleared by the next scrollToWelfareItem, which runs after
     * each load-more result.
     */
    public boolean welfareScrollPending;
    /**
     * Guards page exposure: tryReportExposure sets it once, and reportPageExposure sends nothing
     * until it is true.
     */
    public boolean exposureReported = false;
    /**
     * Last state applied to the load-more card, so updateLoadMoreItem skips repeated requests for
     * the same state.
     */
    public boolean loadMoreShown;
    /**
     * True once initLayoutManager has installed a layout manager, so initProviders does not build
     * it again.
     */
    public boolean layoutManagerReady;
    /**
     * Created lazily by ensureItemDecoration and reused, so repeated calls attach the same
     * instance.
     */
    public RecyclerView.ItemDecoration itemDecoration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsed here, before markDataLoaded, because layout, providers and decorations all read
        // channelTabInfo and twoColFeed.
        parseArguments();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Pauses the adapter's items before the refreshed data replaces them.
        if (this.adapter != null) {
            this.adapter.onPause();
        }
        // With network interception enabled the request uses offline mode 0, otherwise 2. Only the
        // channel provider reloads here; the stream provider's paging is reset alongside it.
        requestProvider(false, NetworkInterceptUtils.isNetReqInterceptEnabled() ? 0 : 2);
        this.infoStreamProvider.resetPaging();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the delay switch on, exposure is left to the delayed path of tryReportExposure.
        if (this.dataLoaded && !ConfigSwitch.isDelayEnabled()) {
            tryReportExposure();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Horizontal padding depends on wide-screen mode, so it is recomputed before the channel
        // items are handed the new configuration.
        applyContentPadding();
        if (this.channelProvider != null && this.channelProvider.getListeners() != null && this.channelProvider.getListeners().size() > 0) {
            for (BaseDataItem dataItem : this.channelProvider.getListeners()) {
                dataItem.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public ErrorFooter createDataSource() {
        return new FooterItemProvider();
    }

    public int getTopBarStyle() {
        // Example: an immersion tab starts with topAlpha 0 and gets style 1; once scrolling raises
        // topAlpha to 0.2 or more, the style becomes 0.
        return topAlpha < 0.2F ? 1 : 0;
    }

    @Override
    public void onErrorRetryClick() {
        super.onErrorRetryClick();
        if (this.channelProvider != null) {
            // When the tabs came from default tab info, the retry waits for the parent's tab info
            // load. It then requests with offline mode 2 whether that load succeeded or failed.
            if (ChannelTabInfoManager.mUseDefaultTabInfo) {
                ChannelTabInfoManager.setTabInfoListener(getParentFragment(), new ChannelTabInfoManager.TabInfoCallback() {
                    @Override
                    public void onLoadSuccess(String defaultTabInfo) {
                        //如果成功，就继续执行
                        requestProvider(false, 2);
                        hideErrorView();//隐藏错误视图
                        showLoadingView();//显示载入视图
                    }

                    @Override
                    public void onLoadFailed() {
                        //如果失败，就继续执行
                        requestProvider(false, 2);
                        hideErrorView();//隐藏错误视图
                        showLoadingView();//显示载入视图
                    }
                });
            } else {
                // Otherwise it retries at once, with the same offline-mode choice as onRefresh.
                requestProvider(false, NetworkInterceptUtils.isNetReqInterceptEnabled() ? 0 : 2);
                hideErrorView();
                showLoadingView();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves the message unhandled until the adapter and both providers exist.
        if (this.adapter == null || this.channelProvider == null || this.infoStreamProvider == null) {
            return false;
        }

        // Any message that gets this far ends the pull-to-refresh spinner, including unknown
        // codes.
        refreshLayout.setRefreshing(false);
        switch (msg.what) {
            // Load success. loadState 0 or 1 means a first-page channel result, and 2 means a
            // load-more page from the stream provider.
            case 11000000:
                //init channel
                if (this.loadState == 0 || this.loadState == 1) {
                    if (1 == msg.what) {
                        BookmarkPopupHelper.dismissPopup();
                    }
                    Log.i("ReaderRecommendProvider", "handleMessageImp: 频道数据是否缓存：" + this.channelProvider.isCached());
                    RecyclerExposureHelper.notifyVisibleItems(this.recyclerView, channelProvider, this.loadOnVisible, false);
                    List<BaseDataItem> items = this.channelProvider.getListeners();
                    // A non-empty first page replaces the adapter data and lets the staggered grid
                    // reassign columns. It then binds the recommend header if configured, shows
                    // the end footer when the channel response has no next page, and updates the
                    // float ball from the response.
                    if (items != null && items.size() > 0) {
                        this.adapter.setNewData(items);
                        refreshStaggeredLayout();
                        checkRecommendFloat(false);
                        checkNoMoreData(true);

                        floatBall = channelProvider.getResponseBean().getFloatball();
                        updateExposure();
                    } else {
                        // An empty first page shows the error view, whose retry calls
                        // requestProvider again; the channel provider's expire time is zeroed at
                        // the same moment.
                        showErrorView();
                        this.channelProvider.setExpireTime(0L);
                    }
                    hideLoadingView();
                } else if (this.loadState == 2) {
                    //load more
                    Log.i("ReaderRecommendProvider", "handleMessageImp: 信息流数据是否缓存：" + this.infoStreamProvider.isCached());
                    RecyclerExposureHelper.notifyVisibleItems(this.recyclerView, this.infoStreamProvider, this.loadOnVisible, false);
                    List<BaseDataItem> infoItems = this.infoStreamProvider.getListeners();
                    // Stream items are appended. When checkNoMoreData finds the end, it has
                    // already shown the end footer, so loadMoreComplete is called only while more
                    // pages remain.
                    if (infoItems != null) {
                        this.adapter.addData(infoItems);
                    }
                    if (!checkNoMoreData(false)) {
                        this.adapter.loadMoreComplete();
                    }
                    // Runs after every load-more result, so a pending welfare scroll sees the
                    // newly added items.
                    scrollToWelfareItem();
                } else {
                    hideLoadingView();
                }

                Log.d("ReaderRecommendProvider", "handleMessageImp:  打印DataProvider数据: " + this.channelProvider.getRawResponse());

                return true;
            // Load failure, reported as a stat event whose value is 1 when network interception is
            // on and 0 otherwise.
            case 11000001:
                boolean offline = NetworkInterceptUtils.isNetReqInterceptEnabled();
                new StatEvent.Builder("failed", "jingxuan")
                        .setItemId("jingxuan_shown_failed")
                        .setAction("shown")
                        .setValue(offline ? "1" : "0")
                        .build()
                        .report();
                Log.e("ReaderRecommendProvider", "handleMessageImp: load failure");
                // For a first-page failure, the error view appears only when the adapter holds no
                // data, so earlier items stay visible.
                if (this.loadState != 2) {
                    hideLoadingView();
                    if (this.adapter.getDataCount() <= 0) {
                        showErrorView();
                    } else {
                        hideErrorView();
                    }
                } else {
                    // A failed load-more page puts the load-more card into its retry state, but
                    // with interception on, the list is ended instead.
                    if (!offline) {
                        this.adapter.loadMoreFail();
                        updateLoadMoreItem(true);
                    } else {
                        showLoadEnd();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    public final void parseArguments() {
        // Missing arguments leave every field at its default, so channelTabInfo stays null.
        HashMap arguments = getHashArguments();
        if (arguments != null) {
            Object tabInfo = arguments.get("channel_tab_info");
            if (tabInfo instanceof ChannelTabInfo) {
                this.channelTabInfo = (ChannelTabInfo) tabInfo;
                //信息流风格单列布局 或者 二列布局，根据tab type 和风格决定。目前仅作用于tab type =3的二列。
                this.twoColFeed = this.channelTabInfo.getType() == 3 && SettingsStore.getRecommendFeedStyle() == 2;
            }
            this.urlDataExt = (String) arguments.get("URL_DATA_EXT");
            // Lazy loading depends only on whether the "lazyInit" key is present, not on its
            // value.
            this.lazyLoadEnabled = arguments.containsKey("lazyInit");
        }
    }

    public final void refreshStaggeredLayout() {
        // Only wide screens go further; there the type-3 grid has three columns.
        if (!ScreenModeUtils.isWideScreen(getContext())) {
            return;
        }
        RecyclerView.LayoutManager lm = this.layoutManager;
        // Drops cached span assignments so the staggered grid places the new data from scratch.
        if (lm instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) lm).invalidateSpanAssignments();
        }
        if (this.recyclerView != null) {
            this.recyclerView.invalidateItemDecorations();
            this.recyclerView.requestLayout();
        }
    }

    public final void checkRecommendFloat(boolean stateChanged) {
        if (this.channelTabInfo == null) {
            return;
        }
        // With stateChanged true, the header is bound only when network interception is on; with
        // false, it is bound whenever the tab's recommend type is 1.
        if (stateChanged && !NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            return;
        }
        if (this.channelTabInfo.getRecommendInfo() != null && this.channelTabInfo.getRecommendInfo().getRecommendType() == 1) {
            ChannelTabInfoManager.bindRecommendHeader(this, this.adapter, this.channelTabInfo);
        }
    }

    @Override
    public void initLayoutManager() {
        // Without tab info, no layout manager is set and layoutManagerReady stays false.
        if (channelTabInfo == null) return;

        if (channelTabInfo.getType() == 3) {
            // Type-3 tabs use a staggered grid of 3 columns on wide screens and 2 otherwise; every
            // other type is a single linear list.
            int spanCount = ScreenModeUtils.isWideScreen(getContext()) ? 3 : 2;
            layoutManager = new StaggeredGridLayoutManagerWrapper(spanCount, StaggeredGridLayoutManager.VERTICAL);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
        }

        recyclerView.setLayoutManager(layoutManager);
        layoutManagerReady = true;
    }


    public final void initProviders() {
        // Each provider is built only once per fragment; later calls just send a new request.
        if (this.channelProvider == null) {
            ChannelProviderRequestBean bean = new ChannelProviderRequestBean();
            bean.isTwoColFeed = twoColFeed;
            if (this.channelTabInfo != null) {
                // Builds the layout manager and decorations here if initLayoutManager has not run
                // yet, so they exist before the first result is bound.
                if (!layoutManagerReady) {
                    initLayoutManager();
                    ensureItemDecoration();
                }
                bean.actionId = this.channelTabInfo.getId();
                bean.type = this.channelTabInfo.getType();
                String pushId = "";
                // push_id comes from the extension JSON; a missing key or unparsable text leaves
                // it empty.
                if (!TextUtils.isEmpty(this.urlDataExt)) {
                    try {
                        pushId = new JSONObject(this.urlDataExt).optString("push_id");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }

                bean.mStatPageInfo = new StatEvent.PageInfo("jingxuan");
                bean.mStatPageInfo.setExt(this.urlDataExt);
                bean.mStatPageInfo.setPushId(pushId);
                // Cleared after use so the extension goes out with this first request bean only.
                this.urlDataExt = "";
                bean.sex = this.channelTabInfo.getSex();
                bean.channelType = this.channelTabInfo.getType();
                try {
                    // mPageId is the tab id as a string; the stream branch below also keeps it in
                    // pageId.
                    bean.mPageId = String.valueOf(this.channelTabInfo.getId());
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            } else {
                Log.e("ReaderRecommendProvider", "initProvider: mChannelTabInfo 为空 !!!");
            }
            // The alternate edition swaps in the ChannelResult provider subclasses for both
            // providers.
            if (ChannelChecker.isAlternateEdition()) {
                this.channelProvider = new ChannelResultDataProvider(bean, true);
            } else {
                this.channelProvider = new ReaderChannelDataProvider<>(bean, true);
            }
        }

        if (this.infoStreamProvider == null) {
            CommonProviderRequestBean bean2 = new CommonProviderRequestBean();
            bean2.isTwoColFeed = twoColFeed;
            // loadMore marks this bean for paged requests; the stream provider is only asked to
            // load from onLoadMore.
            bean2.loadMore = true;
            bean2.mStatPageInfo = new StatEvent.PageInfo("jingxuan");
            try {
                if (this.channelTabInfo != null) {
                    bean2.sex = this.channelTabInfo.getSex();
                    bean2.mPageId = String.valueOf(this.channelTabInfo.getId());
                    bean2.tabType = this.channelTabInfo.getType();
                    bean2.channelType = this.channelTabInfo.getType();
                    this.pageId = bean2.mPageId;
                }
            } catch (Exception e5) {
                e5.printStackTrace();
            }
            if (ChannelChecker.isAlternateEdition()) {
                this.infoStreamProvider = new ChannelResultStreamDataProvider(bean2);
            } else {
                this.infoStreamProvider = new ReaderInfoStreamDataProvider<>(bean2);
            }
        }
        // Runs on every call, so even when both providers already exist, the channel provider is
        // asked for data with offline mode 0.
        requestProvider(false, 0);
    }

    public final void requestProvider(boolean autoRefresh, int offlineMode) {
        // Results come back through handler as message 11000000 or 11000001. channelProvider must
        // already exist, so this is valid only after initProviders.
        this.channelProvider.loadData2(getActivity(), handler, autoRefresh, offlineMode);
    }

    public final void applyContentPadding() {
        if (this.recyclerView == null) return;
        // Wide screens get 12dp side padding and others none. Top and bottom padding are kept, and
        // turning off clip-to-padding lets items scroll through the padded area.
        int space = ScreenModeUtils.isWideScreen(getContext()) ? CommonUtility.dip2px(12f) : 0;
        recyclerView.setPadding(space,
                recyclerView.getPaddingTop(),
                space,
                recyclerView.getPaddingBottom());
        recyclerView.setClipToPadding(false);
    }

    public final void tryCommitExposure() {
        // Only hides the float ball; showing it is left to updateExposure.
        if (!FloatBallHelper.isShouldShow()) {
            FloatBallHelper helper = this.exposureHelper;
            if (helper != null) {
                helper.hide();
            }
        }
    }

    /**
     * Returns true, and shows the end footer, when no more data follows. If a provider, the
     * adapter or the channel response is missing, it returns false without touching the footer.
     */
    public final boolean checkNoMoreData(boolean firstPage) {
        ReaderChannelDataProvider<?> channel = this.channelProvider;
        ReaderInfoStreamDataProvider<?> stream = this.infoStreamProvider;
        if (channel != null && stream != null && adapter != null) {
            ChannelProviderResponseBean resp = channel.getResponseBean();
            if (resp == null) {
                return false;
            }
            boolean noMore;
            // The first page uses the channel response's hasNext. A later page counts as the last
            // when the stream returned no items, has no response, or reports no next page.
            if (firstPage) {
                noMore = !resp.isHasNext();
            } else {
                List<BaseDataItem> items = stream.getListeners();
                ChannelProviderResponseBean streamResp = stream.getResponseBean();
                noMore = items == null || items.isEmpty() || streamResp == null || !streamResp.isHasNext();
            }
            if (noMore) {
                showLoadEnd();
            }
            return noMore;
        }
        return false;
    }

    public final void setupRecyclerListeners() {
        applyContentPadding();
        if (this.channelTabInfo != null) {
            // Top padding follows whether the tab is immersive.
            ChannelTabInfoManager.setupTopViewPadding(this.inflatedView, this.refreshLayout, getParentFragment(), getContext(), this.channelTabInfo.isImmersion());
        }
        if (isImmersionTab()) {
            // Immersion tabs start fully transparent; the parent's top bar is refreshed in a
            // runnable posted to the list, so it runs on a later pass of the main loop.
            checkRecommendFloat(true);
            this.topAlpha = 0f;
            this.recyclerView.post(this::updateParentTabState);
        }
        if (getParentFragment() instanceof ReaderDynamicTabFragment) {
            this.exposureHelper = ((ReaderDynamicTabFragment) getParentFragment()).getFloatBallHelper();
        }

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the scroll state changes, the float ball may slide back in and the parent
                // is told the new state.
                FloatBallHelper.slideInOnSelect(exposureHelper, newState, getDataItem());
                notifyParentScroll(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Zero-distance callbacks, which RecyclerView also sends after layout, are
                // ignored.
                if (dx == 0 && dy == 0) {
                    return;
                }
                FloatBallHelper.slideOutOnSelect(exposureHelper, dy, getDataItem());
                AudioFloatManagerHelper.getInstance().updateVisibility(getActivity(), dy);
                if (channelTabInfo != null && getParentFragment() != null) {
                    if (isImmersionTab()) {
                        topAlpha = ChannelTabInfoManager.updateTopBackgroundAlpha(recyclerView, getParentFragment(), adapter, topAlpha, channelTabInfo.isCustomTab());
                        if (getParentFragment() instanceof ReaderDynamicTabFragment) {
                            ((ReaderDynamicTabFragment) getParentFragment()).refreshTopBar(false);
                        }
                    }
                    // The offset keeps adding only while this dy and the previous one have the
                    // same strict sign; any reversal or zero resets it. Example: previous 10 and
                    // current 15 add 15, while previous 10 and current -5 reset it to 0. The sum
                    // passes through handleTopViewCeiling, whose return value replaces it.
                    if ((dy <= 0 || scrollDelta <= 0) && (dy >= 0 || scrollDelta >= 0)) {
                        totalOffset = 0;
                    } else {
                        totalOffset += dy;
                        totalOffset = ChannelTabInfoManager.handleTopViewCeiling(getParentFragment(), totalOffset);
                    }
                    scrollDelta = dy;
                    View parentView = getParentFragment().getView();
                    if (parentView != null) {
                        // Fades the parent's R.id.Xg view along with the scroll, tracking progress
                        // in exposureState.
                        ViewFader.onScrollBy(parentView.findViewById(R.id.Xg), dy, exposureState);
                    }
                }
            }
        });

        // Pull-down offset changes update the parent's header alpha and ceiling.
        this.refreshLayout.addOffsetChangeListener(this::refreshParentImmersion);
    }

    @Override
    public void markDataLoaded() {
        // Order matters here: exposure is attempted first, and listeners are installed before any
        // data can arrive. initProviders then builds the layout manager and starts the first
        // request, and the final ensureItemDecoration covers the case where the layout manager
        // already existed.
        super.markDataLoaded();
        tryReportExposure();
        setupRecyclerListeners();
        initProviders();
        ensureItemDecoration();
    }

    private void updateParentTabState() {
        // Runs from the runnable posted in setupRecyclerListeners; only the visible tab pushes its
        // alpha to the parent.
        if (getParentFragment() instanceof ReaderDynamicTabFragment && this.loadOnVisible) {
            ((ReaderDynamicTabFragment) getParentFragment()).refreshTopBar(false);
            ((ReaderDynamicTabFragment) getParentFragment()).updateTopAlpha(this.topAlpha);
        }
    }

    private void refreshParentImmersion() {
        if (getParentFragment() == null) {
            return;
        }
        // Header alpha follows the refresh offset only for immersion tabs, and not while the error
        // view is shown; the ceiling is handled in every case.
        if (isImmersionTab() && !isErrorViewShowing()) {
            ChannelTabInfoManager.updateHeaderAlpha(getTopBarStyle(), this.refreshLayout, getParentFragment());
        }
        ChannelTabInfoManager.handleRefreshTopViewCeiling(getParentFragment(), this.refreshLayout);
    }

    @Override
    public boolean isTopBgColorCustom() {
        return channelTabInfo == null ? false : channelTabInfo.isTopBgColorCustom();
    }

    public boolean isImmersionTab() {
        return channelTabInfo == null ? false : this.channelTabInfo.isImmersion();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The load-more card is switched to its hidden layout before the next page is requested;
        // that page returns through handler.
        Log.d("UserWelfareDialogFlow", "onLoadMoreRequested");
        updateLoadMoreItem(false);
        this.infoStreamProvider.loadNextPage(this.handler);
    }

    public void showLoadEnd() {
        // Footer text comes from the stream response first, then the channel response, then the
        // string resource R.string.y3.
        this.adapter.loadMoreEnd();
        String footer = "";
        if (this.infoStreamProvider != null && this.infoStreamProvider.getResponseBean() != null) {
            footer = this.infoStreamProvider.getResponseBean().getFooter();
        }
        if (TextUtils.isEmpty(footer)) {
            if (this.channelProvider != null && this.channelProvider.getResponseBean() != null) {
                footer = this.channelProvider.getResponseBean().getFooter();
            }
        }
        if (!TextUtils.isEmpty(footer)) {
            this.listDataSource.setMessage(footer);
        } else {
            this.listDataSource.setMessage(CommonUtility.getStringById(R.string.y3));
        }
        // Also switches the load-more card to its shown layout.
        updateLoadMoreItem(true);
    }

    public void clearAdapterCache() {
        NativeBookStoreAdapterForRecyclerView adapterForRecyclerView = this.adapter;
        if (adapterForRecyclerView != null) {
            adapterForRecyclerView.startCountdown();
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // resumeMedia runs only once the handler, provider, refresh layout, list and adapter all
        // exist.
        if (this.handler != null && this.channelProvider != null && this.refreshLayout != null && this.recyclerView != null && this.adapter != null) {
            this.adapter.resumeMedia();
        }
    }

    public void setWelfareScroll(boolean isWelfare) {
        this.welfareScrollPending = isWelfare;
    }

    public void scrollToWelfareItem() {
        // Looks for the first ThreeItemCard or FeedCoverCard. If none exists, position falls back
        // to 0, and a card at position 0 does not scroll either.
        if (this.layoutManager != null && this.welfareScrollPending) {
            int position = 0;
            while (true) {
                if (position >= this.adapter.getData().size()) {
                    // no welfare card found
                    position = 0;
                    break;
                }
                BaseDataItem baseDataItem = this.adapter.getItem(position);
                Log.d("UserWelfareDialogFlow", "scrollToWelfare baseDataItem = " + baseDataItem);
                if (baseDataItem instanceof ThreeItemCard || baseDataItem instanceof FeedCoverCard) {
                    break;
                }
                position++;
            }
            Log.d("UserWelfareDialogFlow", "scrollToWelfare position = " + position);
            if (position > 0) {
                RecyclerView.LayoutManager lm = this.layoutManager;
                if (lm instanceof StaggeredGridLayoutManagerWrapper) {
                    // Only the staggered wrapper scrolls. It starts a smooth scroll toward the
                    // card, then after 200 ms jumps straight to the card with zero offset.
                    lm.smoothScrollToPosition(this.recyclerView, new RecyclerView.State(), position);
                    final int i = position;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((StaggeredGridLayoutManagerWrapper) layoutManager).scrollToPositionWithOffset(i, 0);
                        }
                    }, 200L);
                }
            }
            // The request is cleared whether or not a card was found, so it applies to a single
            // load-more result.
            this.welfareScrollPending = false;
        }
    }

    public final void updateLoadMoreItem(boolean showLoadMore) {
        // With no data, the call returns before recording the state, so a later call with the same
        // value still applies it.
        if (this.adapter.getData().size() == 0) {
            return;
        }
        // Example: calling updateLoadMoreItem(true) twice changes the layout only once.
        if (this.loadMoreShown == showLoadMore) {
            return;
        }
        this.loadMoreShown = showLoadMore;
        // Scans from the end for a WaterfallBookCardItem whose data is marked load-more, and gives
        // it layout 3 when shown or 2 otherwise; only the last such card changes. Data that is not
        // a DataItemBean throws, is logged, and the scan continues.
        for (int i = this.adapter.getData().size() - 1; i >= 0; i--) {
            BaseDataItem item = (BaseDataItem) this.adapter.getData().get(i);
            if (item instanceof WaterfallBookCardItem) {
                try {
                    if (((DataItemBean) item.getData()).isLoadMore()) {
                        ((WaterfallBookCardItem) item).changeLayout(this.loadMoreShown ? 3 : 2);
                        return;
                    }
                } catch (Exception e) {
                    Log.e("ReaderRecommendProvider", e.getMessage());
                }
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (this.handler != null && this.channelProvider != null && this.refreshLayout != null && this.recyclerView != null && this.adapter != null) {
            // Scrolls to the first item after the header views and shows the refresh spinner.
            this.recyclerView.smoothScrollToPosition(this.adapter.getHeaderLayoutCount());
            this.refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // loadOnVisible is what updateExposure, updateParentTabState and handleMessage read as the
        // tab's visibility.
        this.loadOnVisible = isVisibleToUser;
        if (this.channelTabInfo != null) {
            Log.d("ReaderRecommendProvider", "setUserVisibleHint:" + this.channelTabInfo.getTitle());
        } else {
            Log.d("ReaderRecommendProvider", "setUserVisibleHint,tab信息为空！！！");
        }
        Log.d("ReaderRecommendProvider", "setUserVisibleHint: isVisibleToUser: " + isVisibleToUser);
        // Captured before the superclass call. If viewInitialized is false here and true
        // afterward, the first initialisation during that call has already reported page exposure,
        // so it is not sent twice.
        boolean previouslyVisible = viewInitialized;
        super.setUserVisibleHint(isVisibleToUser);
        RecyclerExposureHelper.notifyVisibleItems(this.recyclerView, this.channelProvider, isVisibleToUser, true);
        // Hidden tabs pause adapter items and stop auto-play; visible tabs resume them, restart
        // media and turn auto-play back on.
        if (!isVisibleToUser) {
            if (this.adapter != null) {
                this.adapter.onPause();
                this.adapter.setAutoPlay(isVisibleToUser);
            }
        } else {
            if (this.adapter != null) {
                this.adapter.onResume();
                this.adapter.resumeMedia();
                this.adapter.setAutoPlay(isVisibleToUser);
            }
            if (this.channelTabInfo != null) {
                if (!previouslyVisible && viewInitialized) {
                    Log.d("ReaderRecommendProvider", "first init has page exposurePage, do not exposurePage again!");
                } else {
                    // reportPageExposure sends only after tryReportExposure has set
                    // exposureReported.
                    reportPageExposure();
                }
            }
            tryCommitExposure();
            if (getParentFragment() != null && getParentFragment().getView() != null) {
                View fab = getParentFragment().getView().findViewById(R.id.Xg);
                ViewFader.applyVisibility(fab, exposureState);
            }
        }
    }

    private void tryLoadWhenStarted() {
        // Requires the activity to be at least STARTED; otherwise nothing happens and
        // dataRequested stays false.
        if (!this.dataRequested && getActivity() != null && getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            this.dataRequested = true;
            tryReportExposure();
        }
    }

    public final void tryReportExposure() {
        // Needs tab info and an inflated view, and reports at most once per fragment.
        if (this.channelTabInfo != null && this.inflatedView != null && !this.exposureReported) {
            // With the delay switch on, exposure is left to tryLoadWhenStarted. That runs at most
            // once, because dataRequested stays true, and only while the activity is at least
            // STARTED; its own call reports at once.
            if (ConfigSwitch.isDelayEnabled() && !this.dataRequested) {
                this.handler.postDelayed(() -> tryLoadWhenStarted(), ConfigSwitch.delayMillis);
                return;
            }
            // Set before the report, because reportPageExposure sends nothing while the flag is
            // false.
            this.exposureReported = true;
            reportPageExposure();
        }
    }

    public final void reportPageExposure() {
        if (!this.exposureReported) return;
        // Page stat for "jingxuan" that carries the tab title and id.
        new PageStatEvent.Builder("jingxuan").setValue(this.channelTabInfo.getTitle()).setAction("wholePage").setDataType("channel").setDataId(String.valueOf(this.channelTabInfo.getId())).build().report();
    }

    public final void notifyParentScroll(RecyclerView recyclerView, int newState) {
        if (getParentFragment() != null && getParentFragment() instanceof ReaderDynamicTabFragment) {
            ((ReaderDynamicTabFragment) getParentFragment()).onChildScrollStateChanged(recyclerView, newState);
        }
    }

    public void refreshImmersionState() {
        // Recomputes the top padding from the tab's current immersion flag.
        if (this.inflatedView != null && this.refreshLayout != null) {
            ChannelTabInfoManager.setupTopViewPadding(this.inflatedView, this.refreshLayout, getParentFragment(), getContext(), isImmersionTab());
        }
    }

    @Override
    public void onDestroy() {
        // Stops receiving data for the channel provider before the adapter releases its items.
        ReaderDataLoader.getInstance().unReceiveData(this.channelProvider);
        if (this.adapter != null) {
            this.adapter.onPause();
            this.adapter.releaseItems();
        }
        super.onDestroy();
    }

    @Override
    public void onAutoPlayChanged(boolean isVisibleToUser) {
        super.onAutoPlayChanged(isVisibleToUser);
        if (this.adapter != null) {
            this.adapter.setAutoPlay(isVisibleToUser);
        }
    }

    @Override
    public float getScrollProgress() {
        return this.topAlpha;
    }

    @Override
    public int getTopBgColorMode() {
        // Mode 1 is the default when there is no tab info.
        return this.channelTabInfo == null ? 1 : this.channelTabInfo.getTopBgColorMode();
    }

    @Override
    public DataItemBean getDataItem() {
        return floatBall;
    }

    @Override
    public boolean isShown() {
        return FloatBallHelper.hasImage(floatBall);
    }

    public void updateExposure() {
        // Only the visible tab controls the float ball. It is shown when the ball has an image,
        // has not been dismissed and FloatBallHelper allows it, and hidden otherwise.
        if (exposureHelper != null && loadOnVisible) {
            if (isShown() && !isClosed() && FloatBallHelper.isShouldShow()) {
                exposureHelper.show(getDataItem());
            } else {
                exposureHelper.hide();
            }

        }
    }

    @Override
    public boolean isClosed() {
        return FloatBallHelper.isDismissed(floatBall);
    }

    public String getPageId() {
        return pageId;
    }

    public final void ensureItemDecoration() {
        if (recyclerView == null || channelTabInfo == null) {
            return;
        }

        if (itemDecoration == null) {
            // Type 3 gets the staggered spacing and any other type the top-only spacing; the
            // instance is kept for later calls.
            itemDecoration = channelTabInfo.getType() == 3
                    ? new StaggeredSpacingDecoration()
                    : new TopSpacingDecoration();
        }

        // Only type 3 attaches a decoration. Every existing decoration is removed first, so
        // repeated calls leave a single copy.
        if (channelTabInfo != null && channelTabInfo.getType() == 3) {
            for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                recyclerView.removeItemDecorationAt(i);
            }
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Gives adapter position 0 a 12dp top offset and leaves every other item at the base offsets.
     */
    public static class TopSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (parent.getAdapter() == null) {
                return;
            }

            int position = parent.getChildLayoutPosition(view);

            if (position == 0) {
                outRect.set(0, CommonUtility.dip2px(12f), 0, 0);
                return;
            }

            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    /**
     * Spaces the cells of the type-3 staggered grid. Full-span items keep the base offsets, while
     * grid cells get a top gap and side gaps that depend on their column.
     */
    public static class StaggeredSpacingDecoration extends RecyclerView.ItemDecoration {
        // 左右边距（响应式）
        public int edgeSpacing = CommonUtility.dip2px(12f);
        // 流内纵向间距（列间）
        public int gapSpacing = CommonUtility.dip2px(8f);
        // 组边界纵向间距（分隔线上下）
        public int innerGap = CommonUtility.dip2px(4f);

        /**
         * Returns the staggered span count, at least 1, or 2 for any other layout manager.
         */
        public final int getSpanCount2(RecyclerView parent) {
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            if (lm instanceof StaggeredGridLayoutManager) {
                return Math.max(1, ((StaggeredGridLayoutManager) lm).getSpanCount());
            }
            return 2;
        }

        // 检查前一组是否有分隔线（通过回溯查看是否有 FullSpan item）
        public final boolean hasSeparatorBefore(
                NativeBookStoreAdapterForRecyclerView adapter,
                int position,
                int spanCount
        ) {
            // Looks back at most spanCount positions, stopping at 0; a null or full-span item
            // there counts as a separator. Example: position 5 with 2 spans checks 4 and 3, while
            // position 1 checks only 0.
            for (int i = position - 1; i >= position - spanCount && i >= 0; i--) {
                BaseDataItem item = adapter.getItem(i);
                if (item == null || item.isFullSpan()) {
                    return true; // 找到分隔线
                }
            }
            return false;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                   @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            RecyclerView.Adapter<?> rawAdapter = parent.getAdapter();
            if (rawAdapter == null) {
                return;
            }

            // The cast assumes the list adapter is a NativeBookStoreAdapterForRecyclerView.
            NativeBookStoreAdapterForRecyclerView adapter = (NativeBookStoreAdapterForRecyclerView) rawAdapter;
            int position = parent.getChildLayoutPosition(view);

            // As in TopSpacingDecoration, position 0 gets only a 12dp top offset.
            if (position == 0) {
                outRect.set(0, CommonUtility.dip2px(12f), 0, 0);
                return;
            }

            BaseDataItem item = adapter.getItem(position);
            // Full-span and missing items fall back to the base decoration's offsets.
            if (item == null || item.isFullSpan()) {
                super.getItemOffsets(outRect, position, parent);
                return;
            }

            int spanCount = getSpanCount2(parent);
            int spanIndex;
            // A view without staggered layout params is treated as the first column.
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            } else {
                spanIndex = 0;
            }

            // ---- 计算顶部间距 ----
            // 检查前一组是否有分隔线（跨度组的标志）
            int topSpacing;
            // A cell right after a separator gets innerGap (4dp) on top; other cells get
            // gapSpacing (8dp).
            boolean hasSeparatorBefore = hasSeparatorBefore(adapter, position, spanCount);

            if (hasSeparatorBefore) {
                // 如果前一组有分隔线，使用较小间距
                topSpacing = innerGap;
            } else {
                // 无分隔线（普通多列组），使用较大间距
                topSpacing = gapSpacing;
            }

            // ---- 计算左右边距 ----
            int to = ScreenModeUtils.isWideScreen(parent.getContext()) ? CommonUtility.dip2px(12f) : edgeSpacing;
            // The outer side of the first and last columns gets to: 12dp on wide screens,
            // edgeSpacing otherwise. On wide screens inner sides split a 16dp budget by column;
            // with 3 spans and 16dp as 48px, column 0 gets right 32, column 1 gets 16 and 16, and
            // column 2 gets left 32. Narrow screens use innerGap for every inner side, so with 2
            // spans column 0 is 12dp left and 4dp right, column 1 the reverse.
            int innerLeft;
            int innerRight;
            if (ScreenModeUtils.isWideScreen(parent.getContext())) {
                int total = CommonUtility.dip2px(16f);
                innerLeft = Math.round(total * spanIndex / (float) spanCount);
                innerRight = Math.round(total * (spanCount - spanIndex - 1) / (float) spanCount);
            } else {
                innerLeft = innerGap;
                innerRight = innerLeft;
            }
            int leftSpacing = spanIndex == 0 ? to : innerLeft;
            int rightSpacing = spanIndex == spanCount - 1 ? to : innerRight;

            // 设置偏移量：左 上 右 下(0)
            outRect.set(leftSpacing, topSpacing, rightSpacing, 0);
        }
    }
}
