/*
 * Drives a channel tab page in a list fragment. The page is filled by two data providers: a
 * channel provider for the first screen and a stream provider for pages appended on load-more.
 * markDataLoaded builds the providers from the ChannelTabInfo read in onCreate and starts the
 * first load. Results come back as handler messages to dispatchMessage, which replaces or appends
 * adapter data and sets the footer. Scroll callbacks feed the parent ReaderDynamicTabFragment
 * (top-bar alpha, ceiling, tab scroll state) and a float ball, and a broadcast receiver registered
 * per view hides a red dot on a LanternItem.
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

import audio.floatwindow.AudioFloatManagerHelper;
import app.bookstore.base.BaseDataItem;
import app.channel2.ChannelTabInfoManager;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.dataitem.LanternItem;
import com.qq.reader.module.bookstore.dataprovider.helper.FloatBallHelper;
import com.qq.reader.module.bookstore.dataprovider.loader.ReaderDataLoader;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ReaderChannelDataProvider;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ReaderInfoStreamDataCommonProvider;
import com.qq.reader.view.FooterItemProvider;
import com.tencent.mars.xlog.Log;

import app.bookstore.BookmarkPopupHelper;
import app.bookstore.RecyclerExposureHelper;

import reader.util.ViewFader;

import java.util.HashMap;
import java.util.List;

import app.footer.ErrorFooter;

import org.json.JSONException;
import org.json.JSONObject;

import broadcast.RefreshActionConstants;

import jump.router.ConfigSwitch;

import app.bookstore.BookStorePageCallback;

/**
 * 图书精选
 */
public class ReaderChannelProviderFragment extends ReaderBaseListProviderFragment implements BookStorePageCallback, FloatBallHelper.FloatBallCallback {

    public String pageId;
    public ChannelTabInfo channelTabInfo;
    /**
     * Built once in initProviders; it serves the first-screen load and holds the response whose
     * nodeId, bookType, footer and hasNext flag the stream side relies on.
     */
    public ReaderChannelDataProvider<ChannelProviderResponseBean> channelDataProvider;
    /**
     * Built once in initProviders; load-more pages come from it, and its nodeId is copied from the
     * channel response after each full load.
     */
    public ReaderInfoStreamDataCommonProvider streamDataProvider;
    /**
     * Set once the activity lifecycle reaches STARTED through tryLoadWhenStarted; startLoad checks
     * it to decide whether to defer again.
     */
    public boolean started;
    /**
     * Once true, startLoad returns at once, so the whole-page exposure is sent only once through
     * startLoad; setUserVisibleHint can still send it again.
     */
    public boolean pageExposed;
    /**
     * Raw JSON from the "URL_DATA_EXT" argument; initProviders takes push_id from it and then sets
     * it to "".
     */
    public String urlDataExt;
    public StatEvent.StatEventName statEventName;

    /**
     * Posted by startLoad when the delay switch is on; it runs startLoad again only once and only
     * after the activity is at least STARTED, else it does nothing.
     */
    private void tryLoadWhenStarted() {
        if (!started && getActivity() != null && getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            started = true;
            startLoad();
        }
    }

    /**
     * Posted to the list after an immersive setup, so the parent's top bar and background alpha
     * match this tab's scroll progress, but only while the tab is visible.
     */
    private void restoreTabState() {
        if (getParentFragment() instanceof ReaderDynamicTabFragment && loadOnVisible) {
            ((ReaderDynamicTabFragment) getParentFragment()).refreshTopBar(false);
            ((ReaderDynamicTabFragment) getParentFragment()).setTopBgAlpha(currentPosition);
        }
    }

    @Override
    public boolean isTopBgColorCustom() {
        // Without tab info the top color is treated as not custom and mode 1 is the default.
        if (channelTabInfo == null) {
            return false;
        } else {
            return channelTabInfo.isTopBgColorCustom();
        }
    }

    @Override
    public int getTopBgColorMode() {
        if (channelTabInfo == null) {
            return 1;
        } else {
            return channelTabInfo.getTopBgColorMode();
        }
    }

    /**
     * Taken from the parent tab fragment in setupListView; stays null when the parent is some
     * other type, and every use checks for that.
     */
    public FloatBallHelper floatBallHelper;

    /**
     * Float-ball data from the last channel response; isShown, isClosed and getDataItem all read
     * it.
     */
    public DataItemBean detailData;

    @Override
    public ErrorFooter createDataSource() {
        return new FooterItemProvider();
    }

    /**
     * Pages only when the stream provider holds a nodeId of zero or more; that id comes from the
     * channel response, so a negative id ends paging and just hides the loading view.
     */
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        if(streamDataProvider.getNodeId() >= 0) {
            streamDataProvider.loadNextPage(handler);
        }else {
            hideLoadingView();
        }
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        // Messages that arrive before the providers and adapter exist are not handled, so the
        // handler falls through.
        if(null == channelDataProvider || null == adapter || null == streamDataProvider) {
            return false;
        }

        switch (msg.what){
            case 11000000:

                Log.i(TAG, "handleMessageImp: 频道数据是否缓存：" + channelDataProvider.isCached());
                // loadState 0 and 1 replace the whole list from the channel provider; 2 appends a
                // page from the stream provider.
                switch (loadState) {
                    case 0:
                    case 1:
                        // Only state 1 dismisses the bookmark popup before the new data is shown.
                        if (1 == loadState) {
                            BookmarkPopupHelper.dismissPopup();
                        }
                        RecyclerExposureHelper.notifyVisibleItems(recyclerView, channelDataProvider, loadOnVisible, false);

                        List<BaseDataItem> dataItems1 = channelDataProvider.getListeners();
                        // A non-empty list is shown; an empty one shows the error view and sets
                        // the cache expiry to 0 so the next load does not reuse that cached
                        // result.
                        if (null != dataItems1 && dataItems1.size() > 0) {
                            adapter.setNewData(dataItems1);
                            bindRecommendIfNeeded(false);
                            applyImmersion(true);
                            refreshLayout.setRefreshing(false);
                            if (null != channelDataProvider.getResponse()) {
                                ChannelProviderResponseBean response = channelDataProvider.getResponse();
                                // 保存nodeId和bookType，用于后续分页加载
                                streamDataProvider.setNodeId(response.getNodeId());
                                streamDataProvider.setBookType(response.getBookType());
                            }
                            // The channel response's hasNext decides at once whether to show the
                            // end footer.
                            checkFooterState(true);
                            detailData = channelDataProvider.getResponse().getFloatball();
                            updateFloatBall();
                            // A forced refresh skips this stat report.
                            if (!forceRefresh){
                                new StatEvent.StatEventBuilder(statEventName).build().report();
                            }
                        } else {
                            showErrorView();
                            channelDataProvider.setExpireTime(0L);
                        }
                        hideLoadingView();
                        break;
                    case 2:
                        // Null data leaves the adapter as it is, but the footer check still runs.
                        RecyclerExposureHelper.notifyVisibleItems(recyclerView, streamDataProvider, loadOnVisible, false);
                        List<BaseDataItem> dataItems = streamDataProvider.getListeners();
                        if (null != dataItems) {
                            adapter.addData(dataItems);
                        }
                        // When there is no more data the footer is already set to its end text, so
                        // loadMoreComplete is called only when more pages remain.
                        if(!checkFooterState(false)) {
                            adapter.loadMoreComplete();
                        }
                        break;
                    default:
                        hideLoadingView();
                        break;
                }
                Log.d(TAG, "handleMessageImp:  打印DataProvider数据: " + channelDataProvider.getRawResponse());
                return true;
            case 11000001:
                Log.e(TAG, "handleMessageImp: load failure");
                // A failed page load with the request switch on shows the end footer; otherwise
                // the adapter shows its retry state.
                if (loadState == 2){
                    //显示footer
                    if (NetworkInterceptUtils.isNetReqInterceptEnabled()) {
                        showFooterMessage();
                    } else {
                        adapter.loadMoreFail();
                    }
                } else {
                    hideLoadingView();
                    // A failed full load shows the error view only when the list is empty; with
                    // data already on screen the old list stays and onPaused runs.
                    if(adapter.getDataCount() <= 0) {
                        showErrorView();
                    } else {
                        onPaused();
                    }
                }
                return true;
            default:
                break;
        }

        return false;
    }


    /**
     * 检测footer状态，决定显示的文案，以及决定稍后是否允许加载更多
     * @param isChannel 是否按频道数据判断
     */
    public final boolean checkFooterState(boolean isChannel) {
        if (null == channelDataProvider || null == streamDataProvider || null == adapter) {
            return false;
        }
        // With no channel response yet the footer is left alone and false is returned.
        ChannelProviderResponseBean response = channelDataProvider.getResponse();
        if (null == response) {
            return false;
        }
        boolean hasMore = false;
        if (isChannel) {
            hasMore = response.isHasNext();
        } else {
            // For a page load, more pages exist only when the page brought items and its own
            // response says hasNext; an empty page counts as the end.
            List<BaseDataItem> dataItems = streamDataProvider.getListeners();
            ChannelProviderResponseBean bean = streamDataProvider.getResponse();
            if (null != dataItems && dataItems.size() > 0 && null != bean) {
                hasMore = bean.isHasNext();
            }
        }
        // True means the end footer was shown, so the caller must not mark load-more complete.
        if (!hasMore) {
            showFooterMessage();
            return true;
        }
        return false;
    }

    @Override
    public void onErrorRetryClick() {
        super.onErrorRetryClick();
        if (null == channelDataProvider) {
            return;
        }

        // While the default tab info is in use the reload waits for the tab-info callback; success
        // and failure both reload with state 2 in the same way.
        if(ChannelTabInfoManager.mUseDefaultTabInfo){
            ChannelTabInfoManager.setTabInfoListener(getParentFragment(), new ChannelTabInfoManager.TabInfoCallback() {
                @Override
                public void onLoadSuccess(String tabInfo) {
                    loadData(false, 2);
                    ReaderChannelProviderFragment.this.onPaused();
                    showLoadingView();
                }

                @Override
                public void onLoadFailed() {
                    loadData(false, 2);
                    ReaderChannelProviderFragment.this.onPaused();
                    showLoadingView();
                }
            });
        }else{
            // With the request switch on the reload uses state 0, else state 2, which routes its
            // result through the append branch of dispatchMessage.
            loadData(false, NetworkInterceptUtils.isNetReqInterceptEnabled() ? 0 : 2);
            onPaused();
            showLoadingView();
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Media resumes only after the view and providers exist.
        if (null == handler || null == channelDataProvider || null == refreshLayout || null == recyclerView) {
            return;
        }
        if (null != adapter) {
            adapter.resumeMedia();
        }
    }

    @Override
    public void onAutoPlayChanged(boolean isPlayingOnSmallWindow) {
        super.onAutoPlayChanged(isPlayingOnSmallWindow);
        if (adapter != null) {
            adapter.setAutoPlay(isPlayingOnSmallWindow);
        }
    }

    @Override
    public boolean isImmersion() {
        if (channelTabInfo == null) {
            return false;
        } else {
            return channelTabInfo.isImmersion();
        }
    }

    @Override
    public float getScrollProgress() {
        // Range 0 to 1 as set by ChannelTabInfoManager; immersive tabs start at 0 and others keep
        // 1.
        return currentPosition;
    }

    public float currentPosition = 1.0F;

    public boolean forceRefresh = false;

    /**
     * Needs tab info and an inflated view; with either missing nothing runs and pageExposed stays
     * false, so a later call can try again.
     */
    public final void startLoad() {
        if (pageExposed || null == channelTabInfo || null == inflatedView) {
            return;
        }

        // With the delay switch on and before tryLoadWhenStarted has run, this only schedules it
        // and leaves pageExposed unset.
        if (ConfigSwitch.isDelayEnabled() && !started) {
            // 需要延迟时，等页面启动后再执行
            handler.postDelayed(this::tryLoadWhenStarted, ConfigSwitch.delayMillis);
        } else {
            // The flag is set before reporting because reportPageExposure returns early while it
            // is false.
            pageExposed = true;
            reportPageExposure();
        }
    }

    public final void reportPageExposure() {
        if (!pageExposed) {
            return;
        }
        // Reports the tab title and id as a whole-page exposure; channelTabInfo is non-null here
        // because only startLoad sets pageExposed and it checks that first.
        new StatEvent.StatEventBuilder("jingxuan").setTitle(channelTabInfo.getTitle()).setDataType("wholePage").setPageType("channel").setDataId(String.valueOf(channelTabInfo.getId())).build().report();
    }

    /**
     * Passes scroll state to the parent only when it is a ReaderDynamicTabFragment.
     */
    public final void notifyTabScroll(RecyclerView recyclerView, int state) {
        if (getParentFragment() == null || !(getParentFragment() instanceof ReaderDynamicTabFragment)) {
            return;
        }
        ((ReaderDynamicTabFragment) getParentFragment()).onChildScrollStateChanged(recyclerView, state);
    }

    /**
     * Top padding is changed only for immersive tabs; showErrorView passes false and a good load
     * passes true.
     */
    public final void applyImmersion(boolean apply) {
        if (null != channelTabInfo && channelTabInfo.isImmersion()) {
            ChannelTabInfoManager.setupTopViewPadding(inflatedView, refreshLayout, getParentFragment(), getContext(), apply);
        }
    }

    @Override
    public void onRefresh() {
        // Media is paused first, the channel reload is sent, and the stream index is reset so
        // paging starts over.
        super.onRefresh();
        if (null != adapter) {
            adapter.onPause();
        }
        loadData(false, NetworkInterceptUtils.isNetReqInterceptEnabled() ? 0 : 2);
        streamDataProvider.resetIndex();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With the delay switch on, loading is left to the posted tryLoadWhenStarted.
        if (loadOnVisible && !ConfigSwitch.isDelayEnabled()) {
            startLoad();
        }
    }

    /**
     * needRequest true applies the header only with the request switch on; false always applies
     * it. Either way the tab needs recommend info of type 1.
     */
    public final void bindRecommendIfNeeded(boolean needRequest) {
        if (channelTabInfo != null && (!needRequest || NetworkInterceptUtils.isNetReqInterceptEnabled( ))
                && channelTabInfo.getRecommendInfo() != null
                && channelTabInfo.getRecommendInfo().getRecommendType() == 1) {
            ChannelTabInfoManager.bindRecommendHeader(ReaderChannelProviderFragment.this, adapter, channelTabInfo);
        }
    }

    /**
     * Each provider is built only when null, so later calls reuse them and only send a new load
     * with state 0.
     */
    public final void initProviders() {
        if (null == channelDataProvider) {
            ChannelProviderRequestBean channelRequestBean = new ChannelProviderRequestBean();
            if (channelTabInfo != null) {
                channelRequestBean.actionId = channelTabInfo.getId();
                channelRequestBean.type = channelTabInfo.getType();
                channelRequestBean.extra = channelTabInfo.getExtra();
                channelRequestBean.bookId = channelTabInfo.getBookId();
                channelRequestBean.sex = channelTabInfo.getSex();
                channelRequestBean.secondPage = channelTabInfo.getSecondPage();
                channelRequestBean.userFree = channelTabInfo.getUserFree();
                channelRequestBean.channelType = channelTabInfo.getType();

                // 埋点
                String pushId = "";
                // A blank value leaves pushId as ""; bad JSON is logged and pushId stays "".
                if (!TextUtils.isEmpty(urlDataExt)) {
                    try {
                        JSONObject jsonObject = new JSONObject(urlDataExt);
                        pushId = jsonObject.optString("push_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Two-page tabs report under a name built from the tab type, e.g. type 5 gives
                // "page_second_5".
                if (channelTabInfo.isTwoPage()) {
                    statEventName = new StatEvent.StatEventName("page_second_" + channelTabInfo.getType());
                } else {
                    statEventName = new StatEvent.StatEventName("jingxuan");
                }
                statEventName.setExtData(urlDataExt);
                statEventName.setPushId(pushId);
                // Cleared once used, so the ext data goes only into this first stat name.
                urlDataExt = "";
                channelRequestBean.mStatPageInfo = statEventName;
                // pageId is set here and then set again from the stream request below.
                try {
                    channelRequestBean.mPageId = String.valueOf(channelTabInfo.getId());
                    pageId = channelRequestBean.mPageId;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "initProvider: mChannelTabInfo 为空 !!!");
            }
            // Built even when tab info is null, with an empty request bean.
            channelDataProvider =  new ReaderChannelDataProvider<ChannelProviderResponseBean>(channelRequestBean, true,  forceRefresh);
        }

        if (null == streamDataProvider) {
            CommonProviderRequestBean streamRequestBean = new CommonProviderRequestBean();
            streamRequestBean.mStatPageInfo = new StatEvent.StatEventName("jingxuan");
            // With null tab info the first getter throws and the catch leaves the rest of the bean
            // at its defaults, but the provider is still built.
            try {
                streamRequestBean.sex = channelTabInfo.getSex();
                streamRequestBean.mPageId = String.valueOf(channelTabInfo.getId());
                streamRequestBean.tabType = channelTabInfo.getType();
                streamRequestBean.loadMore = true;
                streamRequestBean.channelType = channelTabInfo.getType();
                this.pageId = streamRequestBean.mPageId;
            } catch (Exception e) {
                e.printStackTrace();
            }
            streamDataProvider = new ReaderInfoStreamDataCommonProvider(streamRequestBean);
        }
        // Always sent on this path; its result arrives as a handler message for dispatchMessage.
        loadData(false, 0);
    }

    /**
     * Needs tab info and both views; a missing one skips all list setup, including the scroll
     * listener.
     */
    public final void setupListView() {
        if (channelTabInfo == null || refreshLayout == null || recyclerView == null) {
            return;
        }
        // Two-page tabs turn off pull-to-refresh, count as visible and skip the scroll, ceiling
        // and float-ball setup below.
        if (channelTabInfo.isTwoPage()) {
            refreshLayout.setRefreshEnabled(false);
            loadOnVisible = true;
            return;
        }
        ChannelTabInfoManager.setupTopViewPadding(inflatedView, refreshLayout, getParentFragment(), getContext(), isImmersion());
        // The key joins the class name and tab id, so each tab keeps its own last-refresh time.
        refreshLayout.setPullRefreshTimeSaveKey(getClass().getName() + channelTabInfo.getId());
        if (isImmersion()) {
            bindRecommendIfNeeded(true);
            // Immersive tabs start fully transparent; the post waits for the list to be laid out
            // before the parent's top bar is updated.
            currentPosition = 0.0F;
            recyclerView.post(this::restoreTabState);
        }

        if (getParentFragment() instanceof ReaderDynamicTabFragment) {
            floatBallHelper = ((ReaderDynamicTabFragment) getParentFragment()).getFloatBallHelper();
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(TAG, "onScrolled: dx = " + dx + " dy = " + dy);
                // Zero-delta callbacks are ignored so the float ball and faders do not react to
                // them.
                if (dx == 0 && dy == 0) {
                    return;
                }
                FloatBallHelper.slideOutOnSelect(floatBallHelper, dx, getDataItem());
                //刷新悬浮窗可见性
                AudioFloatManagerHelper.getInstance().updateVisibility(getActivity(), dy);
                if (channelTabInfo != null && getParentFragment() != null) {
                    if (isImmersion()) {
                        // The helper returns the new progress from the list offset, and the parent
                        // top bar is then redrawn with it.
                        currentPosition = ChannelTabInfoManager.updateTopBackgroundAlpha(recyclerView, ReaderChannelProviderFragment.this.getParentFragment(), adapter, currentPosition, ReaderChannelProviderFragment.this.channelTabInfo.isCustomTab());
                        if (ReaderChannelProviderFragment.this.getParentFragment() instanceof ReaderDynamicTabFragment) {
                            ((ReaderDynamicTabFragment) ReaderChannelProviderFragment.this.getParentFragment()).refreshTopBar(false);
                        }
                    }
                    // Scroll in one direction adds up: dy 5 then 7 gives 12 before the helper
                    // adjusts it; a change of direction or a zero dy sets it back to 0.
                    if (dy > 0 && lastScrollDy > 0 || dy < 0 && lastScrollDy < 0) {
                        accumulatedScroll += dy;
                        accumulatedScroll = ChannelTabInfoManager.handleTopViewCeiling(getParentFragment(), accumulatedScroll);
                    } else {
                        accumulatedScroll = 0;
                    }
                    lastScrollDy = dy;

                    // Fades a view in the parent's layout by dy, with progress kept in fadeState.
                    if (ReaderChannelProviderFragment.this.getParentFragment().getView() != null) {
                        ViewFader.onScrollBy(ReaderChannelProviderFragment.this.getParentFragment().getView().findViewById(R.id.Xg), dy,
                                fadeState);

                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling stops or starts, the float ball may slide back in; onScrolled
                // slides it out.
                FloatBallHelper.slideInOnSelect(floatBallHelper, newState, getDataItem());

                notifyTabScroll(recyclerView, newState);
            }

        });
        // Pull offsets also update header alpha and ceiling, as scrolling does.
        refreshLayout.addOffsetChangeListener(this::updateCeiling);
    }

    private void updateCeiling() {
        if (getParentFragment() == null) {
            return;
        }
        // Header alpha is left alone while the error view is up or the tab is not immersive.
        if (isImmersion() && !isErrorViewShowing()) {
            ChannelTabInfoManager.updateHeaderAlpha(computeTopState(), refreshLayout, getParentFragment());
        }
        ChannelTabInfoManager.handleRefreshTopViewCeiling(getParentFragment(), refreshLayout);
    }

    /**
     * Progress under 0.2 gives 1: 0.1 gives 1, 0.5 gives 0.
     */
    public int computeTopState() {
        return currentPosition < 0.2F ? 1 : 0;
    }

    public void refreshPadding() {
        if (null != inflatedView && null != refreshLayout) {
            ChannelTabInfoManager.setupTopViewPadding(inflatedView, refreshLayout, getParentFragment(), getContext(), isImmersion());
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only channel items get the new configuration; appended stream items are not walked here.
        if(channelDataProvider != null && channelDataProvider.getListeners() != null && !channelDataProvider.getListeners().isEmpty()){
            for (BaseDataItem dataItem : channelDataProvider.getListeners()) {
                dataItem.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void markDataLoaded() {
        // startLoad runs before setupListView, so for a two-page tab loadOnVisible is still the
        // old value on this pass; initProviders then sends the first load.
        super.markDataLoaded();
        startLoad();
        setupListView();
        initProviders();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    public final void readArguments() {
        // Tab info is taken only when it has the right type; "lazyInit" turns lazy loading on by
        // its presence alone, whatever its value.
        HashMap arguments = getHashArguments();
        if (arguments != null) {
            Object tabInfo = arguments.get("channel_tab_info");
            if (tabInfo instanceof ChannelTabInfo) {
                channelTabInfo = (ChannelTabInfo) tabInfo;
            }
            urlDataExt = (String) arguments.get("URL_DATA_EXT");
            lazyLoadEnabled = arguments.containsKey("lazyInit");
        }
    }

    /**
     * 监听刷新广播
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(RefreshActionConstants.ACTION)) {
                if (null == adapter) {
                    return;
                }
                List<BaseDataItem> list = adapter.getData();
                int size = list.size();
                if (size <= 0) {
                    return;
                }

                for (BaseDataItem item : list) {
                    if (item instanceof LanternItem) {
                        ((LanternItem) item).hideRankRedDot();
                        return;
                    }
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(RefreshActionConstants.ACTION);
        if(getActivity() == null){
            return;
        }
        // Registered with a broadcast permission, so only senders holding it reach this receiver;
        // each register is paired with the unregister in onDestroyView.
        getActivity().registerReceiver(refreshReceiver, intentFilter, CommonConstant.BROADCAST_PERMISSION,null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(getActivity() == null){
            return;
        }
        getActivity().unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onDestroy() {
        // The channel provider stops getting results before the adapter releases its items.
        ReaderDataLoader.getInstance().unReceiveData(channelDataProvider);
        if(adapter!=null){
            adapter.onPause();
            adapter.releaseItems();
        }
        super.onDestroy();
    }

    @Override
    public void onPaused() {
        super.onPaused();
        // Tells the parent that this channel's content is on screen.
        if (getParentFragment() instanceof ReaderDynamicTabFragment && channelTabInfo != null) {
            ((ReaderDynamicTabFragment) getParentFragment()).onChannelContentShown(channelTabInfo.getId());
        }
    }


    @Override
    public void showErrorView() {
        super.showErrorView();
        // Immersive padding is removed first so the error view is not placed under the top bar.
        applyImmersion(false);
        if (getParentFragment() instanceof ReaderDynamicTabFragment && channelTabInfo != null) {
            ((ReaderDynamicTabFragment) getParentFragment()).onChannelErrorShown(channelTabInfo.getId(), loadOnVisible);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        if (null == handler || null == channelDataProvider || null == refreshLayout) {
            return;
        }
        // Scrolls to the first item after the headers and shows the spinner; the reload is left to
        // the refresh callback.
        if (null != recyclerView && null != adapter) {
            recyclerView.smoothScrollToPosition(adapter.getHeaderLayoutCount());
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Set before super so code run by super sees the new value.
        loadOnVisible = isVisibleToUser;
        Log.d(TAG, "setUserVisibleHint: isVisibleToUser: " + isVisibleToUser);
        // Read before super; if super flips viewInitialized from false to true, the exposure was
        // already sent during that first init and is not sent again.
        boolean firstInit = viewInitialized;
        super.setUserVisibleHint(isVisibleToUser);
        RecyclerExposureHelper.notifyVisibleItems(recyclerView, channelDataProvider, isVisibleToUser, true);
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
                if (!firstInit && viewInitialized) {
                    // 首次初始化时已上报过页面曝光
                    Log.d(TAG, "first init has page exposurePage, do not exposurePage again!");
                } else {
                    reportPageExposure();
                }
            }
            hideFloatBallIfNeeded();
        }
    }

    public final void hideFloatBallIfNeeded() {
        // Only hides; showing is left to updateFloatBall.
        if (!FloatBallHelper.isShouldShow()) {
            if (floatBallHelper != null) {
                floatBallHelper.hide();
            }
        }
    }

    /**
     * 展示分页加载结束的footer文案
     */
    public void showFooterMessage() {
        // The footer text comes from the stream response, then the channel response, then a string
        // resource; the channel footer is used only when a stream response exists.
        adapter.loadMoreEnd();
        String msg = "";
        if (streamDataProvider != null && streamDataProvider.getResponse() != null) {
            msg = streamDataProvider.getResponse().getFooter();
            if (TextUtils.isEmpty(msg) && channelDataProvider != null && channelDataProvider.getResponse() != null) {
                msg = channelDataProvider.getResponse().getFooter();
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            listDataSource.setMessage(msg);
        } else {
            listDataSource.setMessage(CommonUtility.getStringById(R.string.y3));
        }
    }


    /**
     * Every load goes through the channel provider; results arrive as handler messages.
     */
    public final void loadData(boolean showLoading, int loadState) {
        channelDataProvider.loadData2(getActivity(), handler, showLoading, loadState);
    }

    @Override
    public boolean isShown() {
        return FloatBallHelper.hasImage(detailData);
    }

    @Override
    public DataItemBean getDataItem() {
        return detailData;
    }

    @Override
    public boolean isClosed() {
        return FloatBallHelper.isDismissed(detailData);
    }

    public void updateFloatBall() {
        // Nothing changes while the tab is hidden; else the ball shows only with an image, not
        // dismissed, and allowed to show, and is hidden in all other cases.
        if (floatBallHelper == null || !loadOnVisible) {
            return;
        }
        if (isShown() && !isClosed() && FloatBallHelper.isShouldShow()) {
            floatBallHelper.show(getDataItem());
        } else {
            floatBallHelper.hide();
        }
    }

    /**
     * Read when the channel provider is built and checked before the load stat is reported, so it
     * must be set before initProviders.
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }



    private static final  String TAG = "ReaderChannelProvider";

    public ViewFader.FadeState fadeState = new ViewFader.FadeState();

    /**
     * Last non-zero scroll delta, used to spot a change of direction.
     */
    public int lastScrollDy;

    /**
     * Running scroll in the current direction, as returned by the ceiling helper.
     */
    public int accumulatedScroll;
}
