/*
 * Channel page fragment that loads one channel's list through a ReaderChannelDataProvider and
 * renders it in the inherited adapter, recycler view and refresh layout. onCreate reads
 * channelTabInfo from the arguments. markDataLoaded then schedules exposure, wires scroll handling
 * and issues the first request. Results come back as handler messages to handleMessage, which
 * fills the adapter, sets the footer, updates the float ball and reports stats, or shows the error
 * view. Scroll and refresh-offset events drive the immersive top background alpha, the float ball
 * slide, and the parent ReaderDynamicTabFragment's title bar and ceiling. A receiver registered in
 * onViewCreated and unregistered in onDestroyView hides the lantern item's rank red dot.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.dataitem.LanternItem;
import com.qq.reader.module.bookstore.dataprovider.helper.FloatBallHelper;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ReaderChannelDataProvider;
import com.qq.reader.view.FooterItemProvider;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.List;

import audio.floatwindow.AudioFloatManagerHelper;
import broadcast.RefreshActionConstants;
import app.channel2.ChannelTabInfoManager;
import jump.router.ConfigSwitch;
import reader.util.ViewFader;
import app.footer.ErrorFooter;
import app.bookstore.BookStorePageCallback;
import app.bookstore.base.BaseDataItem;
import app.bookstore.BookmarkPopupHelper;
import app.bookstore.RecyclerExposureHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道页fragment
 */
public class ReaderNewUserProviderFragment extends ReaderBaseListProviderFragment
        implements BookStorePageCallback, FloatBallHelper.FloatBallCallback {
    private static final String TAG = "ReaderNewUserProviderFragment";
    /**
     * Set in initDataProvider to the channel id as a string, the same value given to the request's
     * mPageId.
     */
    public String pageId;
    /**
     * Created once in initDataProvider and null before that, which is why most methods guard it.
     * requestChannelData does not check it, so it must be set before that call.
     */
    public ReaderChannelDataProvider<ChannelProviderResponseBean> dataProvider;
    public ChannelTabInfo channelTabInfo;
    /**
     * Built in initDataProvider and reported after each successful first-page load that does not
     * use the cache.
     */
    public StatEvent.StatEventName statEvent;
    /**
     * Becomes true in scheduleExposure. After that, scheduleExposure returns early, while
     * reportPageExposure does nothing until it is true.
     */
    public boolean pageExposed;
    /**
     * Float ball helper taken from the parent ReaderDynamicTabFragment in initRecyclerView. It
     * stays null for two-page channels or any other parent.
     */
    public FloatBallHelper exposureHelper;
    /**
     * Set only by markStartedAndLoad once the activity is at least STARTED. It lets
     * scheduleExposure skip the delayed branch.
     */
    public boolean isStarted;
    /**
     * 浮球飘窗数据
     */
    public DataItemBean floatballItem;
    /**
     * On the channel refresh action, hides the rank red dot of the first LanternItem in the
     * adapter and stops there, so later lantern items are left as they are.
     */
    public BroadcastReceiver channelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(RefreshActionConstants.ACTION_CHANNEL_REFRESH)) {
                if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
                    for (BaseDataItem listener : adapter.getData()) {
                        if (listener instanceof LanternItem) {
                            ((LanternItem) listener).hideRankRedDot();
                            return;
                        }
                    }
                }
            }
        }
    };

    /**
     * Raw JSON from the URL_DATA_EXT argument. initDataProvider reads its push_id, attaches it to
     * the stat event and then clears it to an empty string.
     */
    public String urlDataExt;

    /**
     * dy of the previous onScrolled call, used to tell whether the scroll keeps the same
     * direction.
     */
    public int scrollOffsetY;
    /**
     * Running sum of dy while the direction stays the same, clamped by
     * ChannelTabInfoManager.handleTopViewCeiling and reset to 0 on a reversal or a zero previous
     * delta.
     */
    public int accumulatedScrollY;
    /**
     * Starts at 1. Immersive channels reset it to 0 during setup and recompute it on scroll. It is
     * also the float ball's scroll progress and decides the status bar style.
     */
    public float topBgAlpha = 1f;

    /**
     * Fade state handed to ViewFader.onScrollBy for the parent's title view pager on every scroll.
     */
    public ViewFader.FadeState exposureRecord;
    /**
     * Passed to the provider's constructor. When true, the stat event after a successful load is
     * not reported.
     */
    public boolean useCache = false; // 当前频道是否使用本地缓存

    public ReaderNewUserProviderFragment() {
        this.exposureRecord = new ViewFader.FadeState();
    }

    @Override
    public ErrorFooter createDataSource() {
        return new FooterItemProvider();
    }

    @Override
    public boolean isTopBgColorCustom() {
        // Without tab info the top background counts as not custom.
        return channelTabInfo == null ? false : channelTabInfo.isTopBgColorCustom();
    }

    @Override
    public int getTopBgColorMode() {
        // Without tab info the mode falls back to 1.
        return channelTabInfo == null ? 1 : channelTabInfo.getTopBgColorMode();
    }

    /**
     * 顶部背景透明度低于0.2时返回1，否则返回0
     */
    public int getStatusBarStyle() {
        // The comparison is strict: alpha 0.1 gives 1, and alpha 0.2 or more gives 0.
        // updateParentBackground passes the result to ChannelTabInfoManager.updateHeaderAlpha.
        if (topBgAlpha < 0.2f) {
            return 1;
        }
        return 0;
    }

    @Override
    public boolean isImmersion() {
        return channelTabInfo != null && channelTabInfo.isImmersion();
    }

    @Override
    public void onPaused() {
        super.onPaused();
        // Any loading view still showing is hidden when the page pauses.
        hideLoadingView();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Returns until the handler, provider and views exist, so media is only resumed on a fully
        // set-up page.
        if (handler == null || dataProvider == null
                || refreshLayout == null || recyclerView == null) {
            return;
        }
        if (adapter != null) {
            adapter.resumeMedia();
        }
    }

    @Override
    public void onAutoPlayChanged(boolean visibility) {
        super.onAutoPlayChanged(visibility);
        if (adapter != null) {
            // Forwards the new autoplay visibility to the adapter's media items.
            adapter.setAutoPlay(visibility);
        }
    }

    /**
     * 点击重试
     */
    @Override
    public void onErrorRetryClick() {
        super.onErrorRetryClick();
        if (dataProvider == null) {
            return;
        }
        // While default tab info is in use, the reload waits for ChannelTabInfoManager to report a
        // result for the parent fragment. Success and failure act the same: request type 2, error
        // view hidden, loading view shown.
        if (ChannelTabInfoManager.mUseDefaultTabInfo) {
            ChannelTabInfoManager.setTabInfoListener(getParentFragment(), new ChannelTabInfoManager.TabInfoCallback() {
                @Override
                public void onLoadFailed() {
                    requestChannelData(false, 2);
                    hideErrorView();
                    showLoadingView();
                }

                @Override
                public void onLoadSuccess(String result) {
                    requestChannelData(false, 2);
                    hideErrorView();
                    showLoadingView();
                }
            });
        } else {
            requestChannelData(false, 2);
            hideErrorView();
            showLoadingView();
        }
    }

    /**
     * Reports page exposure once tab info and the view exist and no exposure has been recorded
     * yet. It is called from markDataLoaded, onResume and markStartedAndLoad.
     */
    public final void scheduleExposure() {
        if (channelTabInfo == null || inflatedView == null || pageExposed) {
            return;
        }
        if (ConfigSwitch.isDelayEnabled() && !isStarted) {
            // With the delay switch on and the page not yet marked started, exposure is handed to
            // markStartedAndLoad after the configured delay instead of being reported now.
            handler.postDelayed(() -> markStartedAndLoad(), ConfigSwitch.delayMillis);
            return;
        }
        // The flag is set before reporting because reportPageExposure returns early while it is
        // false.
        pageExposed = true;
        reportPageExposure();
    }

    /**
     * 页面至少处于STARTED状态时才继续曝光
     */
    private void markStartedAndLoad() {
        // Running at most once matters because scheduleExposure, called again below, now passes
        // the delay check and reports at once. If the activity is not yet STARTED, it returns
        // without rescheduling.
        if (isStarted) {
            return;
        }
        if (getActivity() == null
                || !getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        isStarted = true;
        scheduleExposure();
    }

    /**
     * 检查是否加载无更多
     */
    public final boolean checkNoMoreData(boolean hasLoadSucc) {
        // Returns false when the provider, adapter or response is missing, or the response says
        // more pages exist. Otherwise it shows the end footer and returns true, which case 2 of
        // handleMessage uses to skip loadMoreComplete.
        if (dataProvider == null || adapter == null) {
            return false;
        }
        ChannelProviderResponseBean response = dataProvider.getResponse();
        if (response == null) {
            return false;
        }

        if (response.isHasNext()) {
            return false;
        } else {
            showFooterText();
            return true;
        }
    }

    /**
     * Only immersive channels adjust top padding. The flag is true after a successful load and
     * false from showErrorView.
     */
    public final void applyImmersionStyle(boolean isDataLoaded) {
        if (channelTabInfo != null && channelTabInfo.isImmersion()) {
            ChannelTabInfoManager.setupTopViewPadding(inflatedView, refreshLayout, getParentFragment(), getContext(), isDataLoaded);
        }
    }

    /**
     * 单独上报每个Fragment自己的页面曝光
     */
    public final void reportPageExposure() {
        // channelTabInfo is read without a null check; scheduleExposure sets pageExposed only
        // after checking tab info. The event carries the channel title and its id as the column
        // id.
        if (!pageExposed) {
            return;
        }

        new StatEventBuilder.Builder("jingxuan")
                .setTitle(channelTabInfo.getTitle())
                .setDataType("wholePage")
                .setColType("channel")
                .setColId(String.valueOf(channelTabInfo.getId()))
                .build().report();
    }

    @Override
    public boolean isClosed() {
        // Dismissal, item and image state all come from floatballItem, which each successful
        // first-page load replaces.
        return FloatBallHelper.isDismissed(floatballItem);
    }

    @Override
    public DataItemBean getDataItem() {
        return floatballItem;
    }

    @Override
    public boolean isShown() {
        return FloatBallHelper.hasImage(floatballItem);
    }

    @Override
    public float getScrollProgress() {
        // The float ball sees the top background alpha as its scroll progress.
        return topBgAlpha;
    }

    /**
     * 通知父Fragment滚动状态变化
     */
    public final void notifyParentScroll(RecyclerView recyclerView, int newState) {
        // Scroll state reaches the parent only when it is a ReaderDynamicTabFragment.
        if (getParentFragment() != null && getParentFragment() instanceof ReaderDynamicTabFragment) {
            ((ReaderDynamicTabFragment) getParentFragment()).onChildScrollStateChanged(recyclerView, newState);
        }
    }

    public final void stopExposureTracking() {
        // The ball is hidden here only when FloatBallHelper.isShouldShow() is false.
        if (FloatBallHelper.isShouldShow()) {
            return;
        }
        if (exposureHelper == null) {
            return;
        }
        // Hides the float ball only when the helper exists.
        exposureHelper.hide();
    }

    public void updateFloatBallState() {
        // Acts only while the page is visible and a helper exists. The ball is shown only when the
        // item has an image, is not dismissed and FloatBallHelper allows it; in any other case it
        // is hidden.
        if (exposureHelper == null || !loadOnVisible) {
            return;
        }
        if (isShown() && !isClosed() && FloatBallHelper.isShouldShow()) {
            exposureHelper.show(getDataItem());
        } else {
            exposureHelper.hide();
        }
    }

    public final void readArguments() {
        // The tab info is taken only if it has the right type. URL_DATA_EXT is cast to String.
        // Lazy loading turns on when the lazyInit key is present, whatever its value. This runs in
        // onCreate, so later setup sees these fields.
        HashMap args = getHashArguments();
        if (args != null) {
            Object info = args.get("channel_tab_info");
            if (info instanceof ChannelTabInfo) {
                this.channelTabInfo = (ChannelTabInfo) info;
            }
            this.urlDataExt = (String) args.get("URL_DATA_EXT");
            this.lazyLoadEnabled = args.containsKey("lazyInit");
        }
    }

    @Override
    public void hideErrorView() {
        super.hideErrorView();
        // Tells the parent which channel id cleared its error.
        if (getParentFragment() instanceof ReaderDynamicTabFragment && channelTabInfo != null) {
            ((ReaderDynamicTabFragment) getParentFragment()).onChannelErrorHidden(channelTabInfo.getId());
        }
    }

    public final void showRecommendIfNeeded(boolean isFirstInit) {
        if (channelTabInfo == null) {
            return;
        }
        // The header is bound only for recommend type 1. On the first init (from initRecyclerView)
        // this also needs network interception on; after a load it needs only the type match.
        if ((!isFirstInit || NetworkInterceptUtils.isNetReqInterceptEnabled())
                && channelTabInfo.getRecommendInfo() != null
                && channelTabInfo.getRecommendInfo().getRecommendType() == 1) {
            ChannelTabInfoManager.bindRecommendHeader(this, adapter, channelTabInfo);
        }
    }

    public final void initDataProvider() {
        // The provider and request are built once, but every call still issues a request with type
        // 0.
        if (dataProvider == null) {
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

                String pushUri = "";
                if (!TextUtils.isEmpty(urlDataExt)) {
                    try {
                        // Malformed JSON leaves pushUri empty and only prints the stack trace.
                        JSONObject jsonObject = new JSONObject(urlDataExt);
                        pushUri = jsonObject.optString("push_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Two-page channels get an event name built from "page_second_" plus the channel
                // type. Other channels use "jingxuan".
                if (channelTabInfo.isTwoPage()) {
                    statEvent = new StatEvent.StatEventName("page_second_" + channelTabInfo.getType());
                } else {
                    statEvent = new StatEvent.StatEventName("jingxuan");
                }
                statEvent.setExtInfo(urlDataExt);
                statEvent.setPushId(pushUri);
                // Cleared after being copied into the stat event, so the extension data is not
                // held on the fragment any longer.
                urlDataExt = "";
                channelProviderRequestBean.mStatPageInfo = statEvent;
                try {
                    pageId = channelProviderRequestBean.mPageId = String.valueOf(channelTabInfo.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Without tab info the provider is still created, with a request that keeps its
                // default fields.
                Log.e(TAG, "initProvider: mChannelTabInfo \u4e3a\u7a7a !!!");
            }
            dataProvider = new ReaderChannelDataProvider<>(channelProviderRequestBean, false, useCache);
        }
        requestChannelData(false, 0);
    }

    public final void requestChannelData(boolean isLoadMore, int requestFromType) {
        // The provider posts its result through handler, and handleMessage handles it.
        dataProvider.loadData2(getActivity(), handler, isLoadMore, requestFromType);
    }

    public final void initRecyclerView() {
        // Two-page channels only turn pull-to-refresh off and set loadOnVisible. They get no
        // scroll listeners, float ball helper or offset listener.
        if (channelTabInfo == null || refreshLayout == null || recyclerView == null) {
            return;
        }
        if (channelTabInfo.isTwoPage()) {
            refreshLayout.setRefreshEnabled(false);
            loadOnVisible = true;
        } else {
            ChannelTabInfoManager.setupTopViewPadding(inflatedView, refreshLayout, getParentFragment(), getContext(), isImmersion());
            // The refresh time is saved under the class name plus the channel id, so each channel
            // keeps its own last-refresh time.
            refreshLayout.setPullRefreshTimeSaveKey(getClass().getName() + channelTabInfo.getId());
            if (isImmersion()) {
                showRecommendIfNeeded(true);
                // Immersive channels start fully transparent, which makes getStatusBarStyle return
                // 1.
                topBgAlpha = 0f;
                // Posted so the parent's title bar and alpha update run after work already queued
                // on the UI thread.
                recyclerView.post(() -> updateParentTabBar());
            }
            if (getParentFragment() instanceof ReaderDynamicTabFragment) {
                exposureHelper =
                        ((ReaderDynamicTabFragment) getParentFragment()).getFloatBallHelper();
            }

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    FloatBallHelper.slideInOnSelect(exposureHelper, newState, getDataItem());
                    notifyParentScroll(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    Log.d(TAG, "onScrolled: dx = " + dx + " dy = " + dy);
                    // Zero-delta callbacks, which RecyclerView sends after layout changes, skip
                    // every update below.
                    if (dx == 0 && dy == 0) {
                        return;
                    }
                    FloatBallHelper.slideOutOnSelect(exposureHelper, dx, getDataItem());
                    AudioFloatManagerHelper.getInstance().updateVisibility(getActivity(), dy);
                    if (channelTabInfo == null || getParentFragment() == null) {
                        return;
                    }

                    if (isImmersion()) {
                        // ChannelTabInfoManager works out the new alpha from the current one, the
                        // adapter and the parent.
                        topBgAlpha = ChannelTabInfoManager.updateTopBackgroundAlpha(
                                recyclerView,
                                getParentFragment(),
                                adapter,
                                topBgAlpha,
                                channelTabInfo.isCustomTab());

                        if (getParentFragment() instanceof ReaderDynamicTabFragment) {
                            ((ReaderDynamicTabFragment) getParentFragment()).updateTitleBarState(false);
                        }
                    }

                    // Accumulates only while dy keeps the previous sign. For example, previous 5
                    // and dy 10 add 10, but previous 10 and dy -3 reset to 0. The first scroll
                    // after a stop always resets, because scrollOffsetY is 0.
                    if (dy > 0 && scrollOffsetY > 0 || dy < 0 && scrollOffsetY < 0) {
                        accumulatedScrollY += dy;
                        accumulatedScrollY = ChannelTabInfoManager.handleTopViewCeiling(getParentFragment(), accumulatedScrollY);
                    } else {
                        accumulatedScrollY = 0;
                    }
                    scrollOffsetY = dy;
                    // The parent's title view pager is faded by this scroll delta.
                    if (getParentFragment().getView() != null) {
                        ViewFader.onScrollBy(getParentFragment().getView().findViewById(R.id.titleViewPager), dy, exposureRecord);
                    }
                }
            });
            // Pulling the refresh layout updates the parent header alpha and the top ceiling.
            refreshLayout.addOffsetChangeListener(() -> updateParentBackground());
        }
    }

    private void updateParentTabBar() {
        if (getParentFragment() instanceof ReaderDynamicTabFragment) {
            // The parent is touched only while this page is the visible one.
            if (loadOnVisible) {
                ((ReaderDynamicTabFragment) getParentFragment()).updateTitleBarState(false);
                ((ReaderDynamicTabFragment) getParentFragment()).setTopBgAlpha(topBgAlpha);
            }
        }
    }

    private void updateParentBackground() {
        if (getParentFragment() == null) {
            return;
        }
        // Header alpha follows the status bar style only for immersive channels with no error
        // view. The ceiling is handled in every case.
        if (isImmersion() && !isErrorViewShowing()) {
            ChannelTabInfoManager.updateHeaderAlpha(getStatusBarStyle(), refreshLayout, getParentFragment());
        }
        ChannelTabInfoManager.handleRefreshTopViewCeiling(getParentFragment(), refreshLayout);
    }

    @Override
    public void markDataLoaded() {
        super.markDataLoaded();
        scheduleExposure();
        initRecyclerView();
        initDataProvider();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages are declined with false until both the provider and the adapter exist.
        if (dataProvider == null || adapter == null) {
            return false;
        }
        switch (msg.what) {
            case 11000000: {
                // Message 11000000 takes the path that applies the provider's data.
                Log.i(TAG, "handleMessageImp: \u9891\u9053\u6570\u636e\u662f\u5426\u7f13\u5b58\uff1a" + dataProvider.isVisibleToUser());
                switch (loadState) {
                    case 0:
                    case 1: {
                        // Load state 1 also dismisses the bookmark popup before new data is
                        // applied.
                        if (1 == loadState) {
                            BookmarkPopupHelper.dismissPopup();
                        }
                        RecyclerExposureHelper.notifyVisibleItems(recyclerView, dataProvider, loadOnVisible, false);
                        List<BaseDataItem> datas = dataProvider.getListeners();
                        // An empty result shows the error view and zeroes the provider's expire
                        // time.
                        if (datas == null || datas.size() <= 0) {
                            showErrorView();
                            dataProvider.setExpireTime(0L);
                        } else {
                            adapter.setNewData(datas);
                            showRecommendIfNeeded(false);
                            applyImmersionStyle(true);
                            refreshLayout.setRefreshing(false);

                            checkNoMoreData(true);
                            // After a non-empty result the response is assumed present. Its float
                            // ball item replaces the previous one before the ball state is
                            // updated.
                            floatballItem = dataProvider.getResponse().getFloatball();
                            updateFloatBallState();
                            if (!useCache) {
                                new StatEventBuilder.Builder(statEvent)
                                        .build().report();
                            }
                        }

                        hideLoadingView();
                        break;
                    }
                    case 2:
                        //上拉加载更多成功
                        RecyclerExposureHelper.notifyVisibleItems(recyclerView, dataProvider, loadOnVisible, false);
                        // A load-more result either ends the list with the footer or marks loading
                        // complete so the next page can be requested.
                        if (!checkNoMoreData(false)) {
                            adapter.loadMoreComplete();
                        }
                        break;
                    default:
                        hideLoadingView();
                        break;
                }
                Log.d(TAG, "handleMessageImp:  \u6253\u5370DataProvider\u6570\u636e: " + dataProvider.getRawResponse());
                return true;
            }
            case 11000001:
                // Message 11000001 takes the failure path.
                Log.e(TAG, "handleMessageImp: load failure");
                // Outside load-more, the error view appears only when the adapter holds no data;
                // existing content stays visible.
                if (loadState != 2) {
                    hideLoadingView();
                    if (adapter.getDataCount() <= 0) {//初始化加载失败
                        showErrorView();
                    } else {
                        hideErrorView();
                    }
                } else {//上拉加载更多失败
                    // A failed load-more is marked as failed when interception is off. With
                    // interception on, it ends the list with the footer instead.
                    if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
                        adapter.loadMoreFail();
                    } else {
                        showFooterText();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Ends load-more and shows the server footer text when it is non-empty. Otherwise, including
     * when there is no provider or response, it shows the no_more_content string.
     */
    public void showFooterText() {
        adapter.loadMoreEnd();
        String footer;
        if (dataProvider != null && dataProvider.getResponse() != null) {
            footer = dataProvider.getResponse().getFooter();
        } else {
            footer = "";
        }
        if (!TextUtils.isEmpty(footer)) {
            listDataSource.setMessage(footer);
        } else {
            listDataSource.setMessage(CommonUtility.getStringById(R.string.no_more_content));
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each provider item gets the configuration change.
        if (dataProvider != null && dataProvider.getListeners() != null && dataProvider.getListeners().size() > 0) {
            for (BaseDataItem item : dataProvider.getListeners()) {
                item.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public void onDestroy() {
        // The provider is unregistered from ReaderDataLoader before the adapter items are paused
        // and released.
        ReaderDataLoader.getInstance().unReceiveData(dataProvider);
        if (adapter != null) {
            adapter.onPause();
            adapter.releaseItems();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() == null) {
            return;
        }
        // Pairs with the registration in onViewCreated and is skipped when there is no activity.
        getActivity().unregisterReceiver(channelReceiver);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        if (adapter != null) {
            adapter.onPause();
        }
        // Media is paused first. The reload uses request type 0 under network interception,
        // otherwise type 2.
        requestChannelData(false,
                NetworkInterceptUtils.isNetReqInterceptEnabled() ? 0 : 2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the delay switch on, exposure goes only through the delayed markStartedAndLoad
        // path.
        if (dataLoaded && !ConfigSwitch.isDelayEnabled()) {
            scheduleExposure();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(RefreshActionConstants.ACTION_CHANNEL_REFRESH);
        if (getActivity() != null) {
            // The permission argument limits delivery to senders that hold
            // CommonConstant.BROADCAST_PERMISSION.
            getActivity().registerReceiver(channelReceiver, intentFilter, CommonConstant.BROADCAST_PERMISSION, null);
        }
    }

    @Override
    public void showErrorView() {
        super.showErrorView();
        this.applyImmersionStyle(false);
        if (getParentFragment() instanceof ReaderDynamicTabFragment && channelTabInfo != null) {
            ((ReaderDynamicTabFragment) getParentFragment()).onChannelErrorShown(channelTabInfo.getId(), loadOnVisible);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (handler != null && dataProvider != null && refreshLayout != null
                && recyclerView != null && adapter != null) {
            // Scrolls to the first item after the header views and shows the refreshing indicator.
            recyclerView.smoothScrollToPosition(adapter.getHeaderLayoutCount());
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Set before calling super so the superclass and the calls below see the new visibility.
        this.loadOnVisible = isVisibleToUser;
        Log.d(TAG, "setUserVisibleHint: isVisibleToUser: " + isVisibleToUser);
        // Captured before super. If super turns viewInitialized from false to true, this call is
        // the first init; per the log below, exposure has already been reported then, so it is
        // skipped.
        boolean alreadyInited = viewInitialized;
        super.setUserVisibleHint(isVisibleToUser);
        RecyclerExposureHelper.notifyVisibleItems(recyclerView, dataProvider, isVisibleToUser, true);
        if (!isVisibleToUser) {
            if (adapter != null) {
                adapter.onPause();
                adapter.setAutoPlay(isVisibleToUser);
            }
        } else {
            if (adapter != null) {
                adapter.onResume();
                adapter.resumeMedia();
                adapter.setAutoPlay(isVisibleToUser);
            }

            if (channelTabInfo != null) {
                if (!alreadyInited && viewInitialized) {
                    Log.d(TAG, "first init has page exposurePage, do not exposurePage again!");
                } else {
                    reportPageExposure();
                }
            }
            // Once visible, the float ball is hidden when FloatBallHelper says it should not show.
            stopExposureTracking();
        }
    }
}
