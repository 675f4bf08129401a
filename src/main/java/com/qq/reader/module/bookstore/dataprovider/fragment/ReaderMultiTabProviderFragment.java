/*
 * Builds a channel page of swipeable sub-tabs, but only lazily: content is inflated into the
 * cached root view once the view exists and the page is visible. That first build wires the view
 * pager and tab strip, turns the channel's sub-tab array into pages, and starts a node-info data
 * provider for the sub-tab whose sex is -1. Provider results come back through handleMessage,
 * which binds the pay-month guide card on the UI thread. Broadcast receivers, registered in
 * onViewCreated and unregistered in onDestroyView, refresh that card area. A whole-page exposure
 * event is reported at most once per fragment; when ConfigSwitch delay is enabled, it waits until
 * the activity is at least STARTED.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.google.android.material.appbar.AppBarLayout;
import com.qq.reader.activity.ReaderBaseFragment;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.bean.CommonProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.dataitem.PayMonthGuideCardV2;
import com.qq.reader.module.bookstore.dataprovider.providerimpl.ReaderNodeInfoDataProvider;
import com.qq.reader.module.bookstore.qnative.adapter.ChannelSlidViewPagerAdapter;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.bookstore.utils.BookStoreUtils;
import com.qq.reader.widget.ReaderTabLayout;
import com.qq.reader.widget.ReaderViewPager;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.bookstore.BookStorePageCallback;
import app.channel2.ChannelTabInfoManager;
import jump.router.ConfigSwitch;
import app.config6.AppPaths;
import app.bookstore.base.BaseDataItem;
import eventdata.ChannelEventData;
import broadcast.RefreshActionConstants;
import report.ClickReporter;

public class ReaderMultiTabProviderFragment extends ReaderBaseFragment implements BookStorePageCallback {

    private static final String TAG = "ReaderMultiTabProviderFragment";


    /**
     * Extra URL data read from the arguments; buildTabList attaches it only to the first ordinary
     * tab and then clears it.
     */
    public String urlDataExt;


    public ChannelSlidViewPagerAdapter pagerAdapter;

    public ReaderViewPager viewPager;



    /**
     * The same list instance is handed to the pager adapter, so refreshTabs clears and refills it
     * in place rather than replacing it.
     */
    public ArrayList<TabInfo> tabs = new ArrayList<>();

    /**
     * userVisible, viewCreated and contentInflated together gate tryInitContent; content is built
     * only when the first two are true and the third is false.
     */
    public boolean userVisible = false;
    public boolean viewCreated = false;
    public boolean contentInflated = false;

    public ReaderTabLayout tabLayout;
    public View rootView;
    public ReaderNodeInfoDataProvider dataProvider;
    public PayMonthGuideCardV2 payMonthGuideCard;
    public View payMonthGuideView;
    /**
     * Kept up to date by the offset listener from setupAppBarListener.
     */
    public boolean appBarCollapsed = true;

    /**
     * Every matching broadcast saves the refresh time; the VIP area is refreshed only once the
     * guide card and its view exist.
     */
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(RefreshActionConstants.REFRESH_ACTION)) {
                BookStoreUtils.saveLastRefreshTime(System.currentTimeMillis());
                if (getActivity() == null || payMonthGuideView == null || payMonthGuideCard == null)
                    return;
                payMonthGuideCard.refreshVipArea();

            }
        }

    };

    public ChannelTabInfo channelTabInfo;
    /**
     * Set by buildTabList to the last sub-tab with sex -1; that tab gets no page and is used only
     * to build the data provider.
     */
    public ChannelTabInfo specialTabInfo;
    /**
     * Filled from channelTabInfo by refreshTabs only while still null or empty.
     */
    public ChannelTabInfo[] tabInfos;
    public float scale = 1f;


    /**
     * Set only when the page became visible with channel info, so onResumed can retry an exposure
     * report that was deferred.
     */
    public boolean pendingShownReport;
    public boolean pageShownReported;
    public boolean lifecycleStarted;


    /**
     * Runs from the delayed post; once the activity is at least STARTED it sets lifecycleStarted
     * so reportWholePageShown takes its reporting branch. If the activity is not started yet,
     * nothing is reposted, and the report waits for onResumed or the next visibility change.
     */
    private void checkStartedAndShow() {
        if (lifecycleStarted || getActivity() == null) return;
        if (getActivity().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            lifecycleStarted = true;
            reportWholePageShown();
        }
    }


    /**
     * Runs at most once per fragment. When ConfigSwitch is enabled and the started lifecycle has
     * not yet been seen, nothing is reported here; a recheck is posted after
     * ConfigSwitch.delayMillis. Only the other branch sets
     * pageShownReported.
     */
    public final void reportWholePageShown() {
        if (pageShownReported) return; // 整页事件只报一次
        if (ConfigSwitch.isDelayEnabled() && !lifecycleStarted) {
            messageHandler.postDelayed(() -> checkStartedAndShow(), ConfigSwitch.delayMillis);
        } else {
            pageShownReported = true;
            ChannelEventData data = new ChannelEventData();
            data.setEventId("jingxuan_channel_wholePage_shown");
            data.setCategory("channel");
            // channelTabInfo must be non-null here; both callers reach this only after it was
            // checked, since pendingShownReport is set only alongside that check.
            data.setTitle(channelTabInfo.getTitle());
            data.setChannelId(String.valueOf(channelTabInfo.getId()));
            data.setPageType("wholePage");
            data.setSource("jingxuan");
            ClickReporter.report(rootView, data);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is cached across view recreation, and contentInflated is reset only when a
        // fresh root is inflated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.z1, container, false);
            contentInflated = false;
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tab info is taken only if it has the expected type, while URL_DATA_EXT is cast
        // directly to String.
        HashMap maps = getHashArguments();
        if (maps != null) {
            Object object = maps.get("channel_tab_info");
            if (object instanceof ChannelTabInfo) {
                channelTabInfo = (ChannelTabInfo) object;
            }
            urlDataExt = (String) maps.get("URL_DATA_EXT");
        }
        // Registered on every onViewCreated and paired with unregisterReceivers in onDestroyView.
        registerReceivers();
        viewCreated = true;
        // The content is built once per inflated rootView; a reused cached rootView keeps it.
        tryInitContent();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d(TAG, "setUserVisibleHint: isVisibleToUser: " + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // userVisible must be set before tryInitContent so the first visible call builds the
        // content; pagerAdapter exists only after that build.
        userVisible = isVisibleToUser;
        tryInitContent();
        if (isVisibleToUser && pagerAdapter != null) {
            onPageShown();
            if (channelTabInfo != null) {
                pendingShownReport = true;
                reportWholePageShown();
            }

        }
    }


    public final void tryInitContent() {
        // Needs the view created and the page visible, and runs once per inflated root view.
        if (!viewCreated || contentInflated || !userVisible) {
            return;
        }
        // The order matters: initViewPager creates pagerAdapter, which refreshTabs uses, and
        // refreshTabs sets specialTabInfo through buildTabList, which initDataProvider needs.
        LayoutInflater.from(getContext()).inflate(R.layout.a6, (ViewGroup) rootView, true);
        initViewPager();
        refreshTabs();
        initDataProvider();
        contentInflated = true;
    }


    /**
     * Fires on the open-VIP action; refreshData does nothing unless the guide card already exists.
     */
    public BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };


    public final void initViewPager() {
        attachStatHelper();
        viewPager = rootView.findViewById(R.id.X7);
        tabLayout = rootView.findViewById(R.id.B4);
        // The adapter receives the shared tabs list, which is still empty at this point.
        pagerAdapter = new ChannelSlidViewPagerAdapter(getChildFragmentManager(), tabs, viewPager,getActivity());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        payMonthGuideView = rootView.findViewById(R.id.B3);
        // When pay-month is enabled the card is created, shown, and the app bar expanded so it is
        // visible. Otherwise the view is hidden, and payMonthGuideCard stays null unless
        // bindPayMonthCard adopts one later.
        if (BookStoreUtils.isPayMonthEnabled()) {
            payMonthGuideCard = new PayMonthGuideCardV2();
            payMonthGuideCard.init(getActivity(), payMonthGuideView);
            payMonthGuideView.setVisibility(View.VISIBLE);
            expandAppBar();
        } else {
            payMonthGuideView.setVisibility(View.GONE);
        }

        // The page attaches itself to a dynamic-tab parent only while it is visible.
        if (isMultiTabPage() && getParentFragment() instanceof ReaderDynamicTabFragment && userVisible) {
            ((ReaderDynamicTabFragment) getParentFragment()).attachChildPage(this);
        }
        setupAppBarListener();
    }

    public final void refreshTabs() {
        try {
            // A failure while reading the channel's tabs is only printed; tabs are then built from
            // whatever tabInfos holds, possibly null.
            if (tabInfos == null || tabInfos.length <= 0) {
                if (channelTabInfo != null) {
                    tabInfos = channelTabInfo.getTabs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is notified of the emptied list before the refill; onTabsReady notifies it
        // again afterwards.
        tabs.clear();
        pagerAdapter.notifyDataSetChanged();
        tabs.addAll(buildTabList(tabInfos));
        if (tabLayout != null) {
            // 少于5个tab时不滚动
            if (tabs.size() < 5) {
                tabLayout.scrollable = false;
            } else {
                tabLayout.scrollable = true;
            }
            tabLayout.applyTabMode();
        }
        onTabsReady();
    }


    public final void setupAppBarListener() {
        try {
            AppBarLayout appBarLayout = rootView.findViewById(R.id.gd);
            // The app bar counts as collapsed only when the absolute offset equals the total
            // scroll range: with a range of 300, an offset of -300 means collapsed and -120 means
            // not collapsed.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // 检查 AppBar 是否完全收起（偏移量等于总滚动范围）
                    if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                        appBarCollapsed = true;
                    } else {
                        appBarCollapsed = false;
                    }

                }
            });
        } catch (Exception e) {
            // If the app bar lookup returns null, the resulting exception ends here and is only
            // logged.
            Log.d(TAG, "multi tab app bar err", e);
        }
    }




    @Override
    public void onTabReselected() {
        // A reselect is forwarded only when the current page is a channel provider fragment.
        if (currentFragment() instanceof ReaderMultiTabChannelProviderFragment) {
            ((ReaderMultiTabChannelProviderFragment)currentFragment()).onTabReselected();
        }
    }

    @Override
    public boolean isSinglePage() {
        return false;
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // Retries an exposure report that was requested while visible but has not been sent.
        if (pendingShownReport && !pageShownReported) {
            reportWholePageShown();
        }
    }


    @Override
    public void onPageShown() {
        super.onPageShown();
        // Forwards the shown event to the current child page, if content has been built.
        if (viewPager != null) {
            BaseFragment fragment = currentFragment();
            if (fragment != null) {
                fragment.onPageShown();
            }
        }
    }


    /**
     * Does nothing without an activity or root view; the listener is added to the same app bar
     * that setupAppBarListener uses.
     */
    public void addOffsetListener(AppBarLayout.OnOffsetChangedListener listener) {
        if (getActivity() == null || rootView == null) return;
        AppBarLayout appBarLayout = rootView.findViewById(R.id.gd);
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(listener);
        }
    }

    public void removeOffsetListener(AppBarLayout.OnOffsetChangedListener listener) {
        if (getActivity() == null || rootView == null) return;
        AppBarLayout appBarLayout = rootView.findViewById(R.id.gd);
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shared by requestData and loadData as the start of the debounce window.
     */
    public long lastRequestTime = 0L;

    public void requestData(int requestType) {
        // The 4000 ms window is checked first and the timestamp moves only when a request is
        // actually sent. Example: a send at 10000 makes a call at 13000 return early, while a call
        // at 14500 goes through.
        long now = System.currentTimeMillis();
        // 防抖动（4秒内不重复刷新）
        if (now - lastRequestTime < 4000) return;
        if (getActivity() == null || messageHandler == null || dataProvider == null) return;
        lastRequestTime = now;
        dataProvider.loadNodeInfo(messageHandler, requestType);
    }

    /**
     * Same request as requestData(0) but without the debounce check; it still stamps
     * lastRequestTime, so a requestData within 4 seconds afterwards is dropped.
     */
    public final void loadData() {
        long now = System.currentTimeMillis();
        if (getActivity() == null || messageHandler == null || dataProvider == null) {
            return;
        }
        lastRequestTime = now;
        dataProvider.loadNodeInfo(messageHandler, 0);
    }


    @Override
    public boolean isMultiTabPage() {
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages are ignored until the content and the provider both exist.
        if (pagerAdapter == null || dataProvider == null) {
            return false;
        }

        boolean handled = false;
        switch (msg.what) {
            // Consumed with no action.
            case 11000001:
                handled = true;
                break;
            case 11000000: {
                Activity activity = getActivity();
                // Returns handled without binding when the activity is gone or finishing.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return true;
                }
                List<BaseDataItem> dataItems = dataProvider.getListeners();
                if (dataItems != null && dataItems.size() > 0) {
                    boolean success = false;
                    for (BaseDataItem dataItem : dataItems) {
                        // Each pay-month item is bound on the UI thread if the guide view exists;
                        // the result is reported only when the list is non-empty, and it is true
                        // if any item matched.
                        if (dataItem instanceof PayMonthGuideCardV2 && payMonthGuideView != null) {
                            success = true;
                            activity.runOnUiThread(() -> bindPayMonthCard(dataItem));
                        }
                    }
                    BookStoreUtils.reportPayMonthResult(success);
                }
                Log.d(TAG, "handleMessageImp:  打印DataProvider数据: " + dataProvider.getRawResponse());
                handled = true;
                break;
            }
            default:
                handled = false;
        }
        return handled;
    }
    /**
     * If a card already exists, the provider item's data is copied into it and its VIP area is
     * shown; otherwise the provider item itself becomes the card and is initialised on the guide
     * view.
     */
    private void bindPayMonthCard(BaseDataItem dataItem) {
        PayMonthGuideCardV2 card = (PayMonthGuideCardV2) dataItem;
        if (payMonthGuideCard != null) {
            payMonthGuideCard.setData((DataItemBean) card.getData());
            payMonthGuideCard.showVipArea();
        } else {
            payMonthGuideCard = card;
            payMonthGuideCard.init(getActivity(), payMonthGuideView);
        }
    }


    /**
     * 获取当前页
     */
    public BaseFragment currentFragment() {
        // Returns null until initViewPager has created the adapter.
        if (pagerAdapter == null) {
            return null;
        }
        return pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
    }

    /**
     * Tabs with sex -1 become specialTabInfo instead of pages, and the last one wins. Example: for
     * sexes [1, -1, 2], two pages are built, the second entry becomes special, and urlDataExt goes
     * only to the first page. A null or empty array logs an error and returns an empty list.
     */
    public List<TabInfo> buildTabList(ChannelTabInfo[] tabInfos) {
        List<TabInfo> tabs = new ArrayList<>();
        if (tabInfos != null && tabInfos.length > 0) {
            for (int i = 0; i < tabInfos.length; i++) {
                ChannelTabInfo channelTabInfo = tabInfos[i];
                if (channelTabInfo.getSex() == -1){
                    specialTabInfo = channelTabInfo;
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("channel_tab_info", channelTabInfo);
                    if (!TextUtils.isEmpty(urlDataExt)){
                        map.put("URL_DATA_EXT", urlDataExt);
                    }
                    tabs.add(new TabInfo(ReaderMultiTabChannelProviderFragment.class, channelTabInfo.getUrl(), channelTabInfo.getTitle(), map, channelTabInfo.getSex()));
                    //只设置一个tab
                    urlDataExt = "";
                }

            }
        } else {
            Log.e("ChannelTabInfo", "convertViewPageTabInfo: tabInifos 数据为空");
        }
        return tabs;
    }

    public void onTabsReady() {
        // Re-sets the adapter, keeps three pages offscreen on each side, then redraws the tab
        // strip.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter.notifyDataSetChanged();
        if(tabLayout != null)
            tabLayout.refreshTabs();
    }

    public final void expandAppBar() {
        if (getActivity() == null || rootView == null) return;
        AppBarLayout appBarLayout = rootView.findViewById(R.id.gd);
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
    }

    public void attachStatHelper() {
        if(rootView == null) return;
        ChannelTabInfoManager.setupTopViewPadding(rootView, null, getParentFragment(), getContext(), false);
    }

    public final void initDataProvider() {
        // The provider is built once and only when a special tab exists. If construction throws,
        // dataProvider stays null and loadData returns early.
        if (dataProvider == null && specialTabInfo != null) {
            CommonProviderRequestBean requestBean = new CommonProviderRequestBean();
            StatEvent.StatEventName eventName = new StatEvent.StatEventName("jingxuan");
            requestBean.mStatPageInfo = eventName;
            try {
                requestBean.sex = specialTabInfo.getSex();
                requestBean.mPageId = String.valueOf(specialTabInfo.getId());
                requestBean.tabType = specialTabInfo.getType();
                dataProvider = new ReaderNodeInfoDataProvider(requestBean);
                dataProvider.setNodeId(specialTabInfo.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadData();
    }

    public final void refreshData() {
        // Requests are made only once the guide card exists, and they pass through requestData's
        // 4-second debounce.
        if (getActivity() == null || payMonthGuideView == null || payMonthGuideCard == null) return;
        requestData(0);
    }

    public BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast with loginSuccess=true triggers a refresh.
            boolean isLoginOk = intent.getBooleanExtra("loginSuccess", false);
            if(isLoginOk){
                refreshData();
            }
        }

    };
    public BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }

    };

    /**
     * All four receivers use the broadcast permission; nothing is registered when no activity is
     * attached.
     */
    public final void registerReceivers() {
        if (getActivity() == null) return;
        IntentFilter intentFilter = new IntentFilter("com.qq.reader.loginok");
        getActivity().registerReceiver(loginSuccessReceiver,intentFilter , CommonConstant.BROADCAST_PERMISSION, null);
        IntentFilter loginOutFilter = new IntentFilter("com.qq.reader.loginout");
        getActivity().registerReceiver(loginOutReceiver,loginOutFilter , CommonConstant.BROADCAST_PERMISSION, null);
        IntentFilter filter = new IntentFilter(AppPaths.openVipAction);
        getActivity().registerReceiver(accountReceiver, filter, CommonConstant.BROADCAST_PERMISSION, null);
        IntentFilter updateFilter = new IntentFilter(RefreshActionConstants.REFRESH_ACTION);
        getActivity().registerReceiver(updateReceiver,updateFilter , CommonConstant.BROADCAST_PERMISSION, null);
    }

    /**
     * One try covers all four calls, so the first failure, such as a receiver that was never
     * registered, skips the rest and is only logged.
     */
    public final void unregisterReceivers() {
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(loginSuccessReceiver);
                getActivity().unregisterReceiver(loginOutReceiver);
                getActivity().unregisterReceiver(accountReceiver);
                getActivity().unregisterReceiver(updateReceiver);
            }
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
        }
    }

    @Override
    public float getScrollProgress() {
        return scale;
    }

    public int getPageType() {
        return 3;
    }


    /**
     * Undoes the registration done in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceivers();
    }






}
