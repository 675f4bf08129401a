/*
 * Fragment that shows a discovery feed: an XListView of cards inside a RefreshView, under a header
 * that holds an ad card and an activity entry with red-dot ribbons. The DiscoveryDataLoader
 * singleton gets a listener in onCreate. On each result, handleDiscoveryData builds cards and
 * posts messages 3012 and 3011 to messageHandler, and dispatchMessage then merges the cards into
 * the adapter and updates the loading, failed and list views. Pull-to-refresh, load-more, the
 * refresh broadcast, login and logout broadcasts and page visibility all end in
 * tryObtainDataWithNet or refreshWithoutPulldown. Flags such as hasCachedData,
 * hasAppendedLastCard, isHeaderHidden and statusBarDark are shared between the message cases, the
 * scroll listener and the ad callback. Most handlers dereference views assigned in onViewCreated,
 * so they expect it to have run.
 */
package com.qq.reader.module.discovery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseFragment;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ExposureEvent;
import com.qq.reader.common.utils.ActivityAnimUtils;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.common.utils.RouteUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.ScrollLoadUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.module.bookstore.qnative.card.impl.DiscoverEarnCard;
import com.qq.reader.module.discovery.card.DiscoveryAdvCard;
import com.qq.reader.module.discovery.card.DiscoveryBaseCard;
import com.qq.reader.module.discovery.card.DiscoveryLastViewCard;
import com.qq.reader.module.discovery.card.TopicVotePkBaseCard;
import com.qq.reader.module.discovery.data.DiscoveryActivityBean;
import com.qq.reader.module.discovery.db.DiscoveryDBManager;
import com.qq.reader.module.discovery.list.DiscoveryAdapter;
import com.qq.reader.module.usertask.UserTaskBean;
import com.qq.reader.module.usertask.UserTaskCallback;
import com.qq.reader.module.usertask.UserTaskCallbackHolder;
import com.qq.reader.module.usertask.UserTaskManager;
import com.qq.reader.view.NetErrorTipView;
import com.qq.reader.view.pullupdownlist.XListView;
import com.qq.reader.widget.RefreshView;
import com.qq.reader.widget.SearchTopView;
import com.tencent.mars.xlog.Log;

import account.AccountUtils;
import reader.util.ViewFader;
import audio.floatwindow.AudioFloatManagerHelper;
import discovery.DiscoveryCardBuilder;
import reader.callback.FlagSetCallback;
import app.settings.SettingsStore.UserConfig;
import header.DiscoveryHeaderView;
import card.CardEventListener;
import json.JsonParser;
import app.ad.route.ReaderJumpUtil;
import loader.DiscoveryDataLoader;
import feed.DiscoveryCardData;
import model.DiscoveryData;
import app.config6.SexSelectionPrefs;
import refresh.ListPageCallback;
import app.reddot.RedDotSettings;
import tipdialog.TipDialog;
import reddot.ActivityZoneManager;

import java.util.HashSet;
import java.util.List;

public class DiscoveryFragment extends ReaderBaseFragment implements CardEventListener {
    /**
     * Cleared by the first search-box click and set again in onPageShown, so each showing of the
     * page starts at most one search jump.
     */
    public boolean canSearch = true;
    public TipDialog updateTip;
    public View topBarView;
    public DiscoveryHeaderView headerView;
    public boolean hasAdv = false;
    public View titleBar;
    public View titleBarBackground;
    public DiscoveryLastViewCard lastViewCard;
    /**
     * Fade state handed to ViewFader.onScrollTo for topBarView while the first list item is on
     * screen.
     */
    public final ViewFader.FadeState headerScrollParams = new ViewFader.FadeState();
    public View rootView;
    public View loadingView = null;
    public View failedView = null;
    /**
     * Stays -1 until handleDiscoveryData first runs; checkIsNeedUpdate treats -1 as "never
     * loaded".
     */
    public long lastLoadTime = -1;
    /**
     * Set true only by the 500000/500001 case when refreshView exists, and cleared by the
     * load-failure case 500004.
     */
    public boolean dataLoaded = false;
    /**
     * Registered with LocalBroadcastManager in onPageShown and removed in onPageHidden, so refresh
     * requests are only handled while the page is shown.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("DiscoveryFragment", "onReceive " + action);
            // The action is matched ignoring case; message 3001 leads to
            // refreshWithoutPulldown(true, true).
            if ("com.qq.reader.discovery.BROADCAST_REFRESH".equalsIgnoreCase(action)) {
                messageHandler.sendEmptyMessage(3001);
            }
        }
    };
    public XListView listView;
    public RefreshView refreshView;
    /**
     * Holds only the latest batch taken from message 3011, not the whole adapter content;
     * refreshCardByCommentId searches this list.
     */
    public List<DiscoveryBaseCard> cards;
    public DiscoveryAdapter adapter;
    public DiscoveryAdvCard advCard;
    public boolean statusBarDark = false;
    /**
     * True from onUpdate until onUpdateEnd.
     */
    public boolean isUpdating = false;
    /**
     * Set by refreshWithoutPulldown before it starts the spinner itself; onRefresh reads it to
     * skip the pull-refresh statistic and then clears it.
     */
    public boolean isScrollRefreshing = false;
    /**
     * Becomes true once any non-null card batch is applied and is reset by clearData; a network
     * batch gets the last-view divider only when this is already true.
     */
    public boolean hasCachedData = false;
    /**
     * True between onPageShown and onPageHidden; the new-items toast and the update tip dialog
     * both require it.
     */
    public boolean isResumed = false;

    /**
     * Holds the previous first visible item position, not a pixel offset; onScroll passes the
     * position change to the audio float window.
     */
    public int scrollY = 0;
    public int titleBarColor;
    public DiscoverEarnCard activityEntry;
    /**
     * Login UIN recorded after each handled data result; loginReceiver compares it with the new
     * user to decide whether to reload.
     */
    public String userUin = "";
    public TextView searchHintText;
    public SearchTopView searchTopView;
    /**
     * Becomes true when ads exist; the list is then no longer placed below R.id.md, and scrolling
     * fades or hides the title bar.
     */
    public boolean isHeaderHidden = false;

    /**
     * Maps red-dot keys to ribbon slots of activityEntry: SAVE_MONEY to 0, TODAYMISSION to 1,
     * ACTIVITYZONE to 2. DISCOVERY is subscribed but changes no ribbon. Added and removed together
     * with page visibility.
     */
    public FlagSetCallback redDotListener = new FlagSetCallback() {
        @Override
        public void onFlagChanged(String key, boolean current) {
            Log.d("DiscoveryPageReddotHandler", "redDotFlagChange " + key + " " + current);
            // Ribbon matching ignores case, while the clicked-flag reset below compares keys with
            // exact case.
            if (key.equalsIgnoreCase("SAVE_MONEY")) {
                activityEntry.setRibbonVisible(0, current);
            } else if (key.equalsIgnoreCase("TODAYMISSION")) {
                activityEntry.setRibbonVisible(1, current);
            } else if (key.equalsIgnoreCase("ACTIVITYZONE")) {
                activityEntry.setRibbonVisible(2, current);
            }
            // When a dot turns on, the matching "clicked" setting is reset so the button shows the
            // dot again; SAVE_MONEY has no such setting here.
            if (current) {
                if (key.equals("ACTIVITYZONE")) {// 开启红点， 重置按钮的红点显示
                    RedDotSettings.setActivityZoneClicked(false);
                } else if (key.equals("TODAYMISSION")) {
                    RedDotSettings.setTodayTaskClicked(false);
                }
            }

        }

        @Override
        public HashSet<String> getFlaggedKeys() {
            HashSet<String> keys = new HashSet<>();
            keys.add("ACTIVITYZONE");
            keys.add("DISCOVERY");
            keys.add("SAVE_MONEY");
            keys.add("TODAYMISSION");
            return keys;
        }
    };

    /**
     * Clears the stored login UIN first, then lets vote cards refetch their state; no feed reload
     * happens on this path.
     */
    public BroadcastReceiver hwLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AccountUtils.setLoginUIN("");
            handleDiscoveryCardRefresh(intent);
        }
    };
    /**
     * Makes sure the no-more footer card is added once per data set; clearData resets it.
     */
    public boolean hasAppendedLastCard = false;
    /**
     * A successful login only reloads the feed when the UIN differs from the one the data was
     * loaded for. Example: data loaded for user A, login as B, so clearDataAndReload runs; login
     * as A again, and only the vote cards refresh.
     */
    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean loginSuccess = intent.getBooleanExtra("loginSuccess", false);
            String uin = ServiceLocator.getService(LoginService.class).getLoginUser().getLoginUin();
            Log.d("DiscoveryFragment", "mLoginUser uin " + uin + " mUin " + userUin);
            if (loginSuccess && userUin != null && !userUin.equalsIgnoreCase(uin)) {
                clearDataAndReload();
            }
            handleDiscoveryCardRefresh(intent);
        }
    };

    /**
     * Any logout broadcast drops all cards and reloads from scratch.
     */
    public BroadcastReceiver loginOutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("DiscoveryFragment", "loginOutReciver ");
            clearDataAndReload();
        }
    };

    /**
     * Card currently flagged as the first of the feed; its flag is cleared when a newer batch
     * brings its own first card.
     */
    public DiscoveryBaseCard firstCard = null;

    /**
     * True while the list is in the top zone handled by hideShowActivity; the scrolled-away branch
     * uses it to restyle the title bar only once per transition.
     */
    public boolean titleBarOpaque = true;

    /**
     * Callback given to DiscoveryAdvCard.loadAdvs, reporting whether any ad was loaded.
     */
    public interface AdvCallback {
        void call(boolean advHave);
    }

    /**
     * After the base handling, the tip is made visible when the flag is true and gone when it is
     * false.
     */
    @Override
    public void showErrorTip(boolean netEnable) {
        super.showErrorTip(netEnable);
        if (errorTipView != null) {
            if (netEnable) {
                errorTipView.setVisibility(View.VISIBLE);
            } else {
                errorTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets the shared loader so no state from an earlier fragment carries over. The listener is
     * attached in a Runnable posted to the decor view, so it is set after the current main-thread
     * work. onDestroy clears it again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DiscoveryDataLoader.getInstance().reset();
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                DiscoveryDataLoader.getInstance().setLoadListener(new DiscoveryDataLoader.LoadListener() {

                    @Override
                    public void onFail(Throwable error) {
                        Log.d("DiscoveryFragment", "onFail " + error.toString());
                        // A loader failure is turned into the page-failed message, handled in
                        // dispatchMessage.
                        messageHandler.sendEmptyMessage(500004);
                    }

                    @Override
                    public void onLoad(final DiscoveryData discoveryData) {
                        handleDiscoveryData(discoveryData);
                    }
                });
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        // The root view is inflated only once and returned again if the view is recreated; it is
        // inflated without a parent.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.y2, null);
        }
        return this.rootView;
    }

    @SuppressLint("WrongViewCast")
    public void initSearchBar() {
        if (!ChannelChecker.isHonorOrHuawei()) {
            searchHintText = (TextView) rootView.findViewById(R.id.cg);
            TextView searchPlayView = (TextView) rootView.findViewById(R.id.ee);
            if (searchPlayView != null) {
                searchPlayView.setText(R.string.g1);
            }
        } else {
            searchTopView = (SearchTopView) rootView.findViewById(R.id.Yf);
            searchHintText = searchTopView.getSearchViewText();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchTopView.getLayoutParams();
            layoutParams.height = layoutParams.height + SysDeviceUtils.getStatusBarHeight(getContext()) - SysDeviceUtils.dipToPx(searchTopView.getPaddingTop());
            searchTopView.setLayoutParams(layoutParams);
        }
        new ExposureEvent.Builder("find").setDid("searchBox").build().report();

        titleBar = rootView.findViewById(R.id.Zf);
        titleBarBackground = rootView.findViewById(R.id.ag);
        (rootView.findViewById(R.id.Yf)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance();
                StatisticsManager.setSearchType(7);
                // canSearch turns this into a one-shot per page showing, so repeated taps do not
                // open several search pages.
                if (getActivity() != null && canSearch) {
                    canSearch = false;
                    // The search text comes from the SearchTopView on Honor/Huawei and from the
                    // hint of searchHintText elsewhere.
                    String content = ChannelChecker.isHonorOrHuawei() ?
                            searchTopView.getSearchHit() : searchHintText.getHint().toString();

                    new ClickEvent.Builder("find").setDid("searchBox").build().report();
                    // hintText is the inherited field filled by applyAdvHint in onPageShown.
                    ReaderJumpUtil.goSearch(getActivity(), "1", content, String.valueOf(hintText));
                    RdmServiceHelper.stat("event_XF101", null);
                    new ClickEvent.Builder("search").setFrom("find").build().report();
                }

            }
        });
    }

    /**
     * Reads the current red-dot flags, defaulting to false, and applies them to the same ribbon
     * slots as redDotListener. This syncs the ribbons on page show, before any change event
     * arrives.
     */
    public final void reddotRefresh() {
        boolean isSaveMoneyShow = ActivityZoneManager.getInstance().getFlag("SAVE_MONEY", false);
        boolean isTaskShow = ActivityZoneManager.getInstance().getFlag("TODAYMISSION", false);
        boolean isActivityZoneShow = ActivityZoneManager.getInstance().getFlag("ACTIVITYZONE", false);
        if (activityEntry != null) {
            activityEntry.setRibbonVisible(0, isSaveMoneyShow);
            activityEntry.setRibbonVisible(1, isTaskShow);
            activityEntry.setRibbonVisible(2, isActivityZoneShow);
        }
        if (isActivityZoneShow) {// 开启红点， 重置按钮的红点显示
            RedDotSettings.setActivityZoneClicked(false);
        }
        if (isTaskShow) {
            RedDotSettings.setTodayTaskClicked(false);
        }
    }

    /**
     * Undoes what onPageShown registered and dismisses the update tip, so no refresh broadcast or
     * red-dot change is handled while hidden.
     */
    @Override
    public void onPageHidden() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        isResumed = false;

        if (updateTip != null) {
            updateTip.dismiss2();
        }
        ActivityZoneManager.getInstance().removeListener(redDotListener);
    }

    /**
     * Runs on each showing. It registers the refresh receiver, may ask for a reload if data is
     * stale, schedules the ad-list pull (message 1) 1.5 s later, then refreshes the search hint,
     * status bar mode and red dots.
     */
    @Override
    public void onPageShown() {
        super.onPageShown();
        RdmServiceHelper.stat("event_XF001", null);
        isResumed = true;
        canSearch = true;
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver,
                new IntentFilter("com.qq.reader.discovery.BROADCAST_REFRESH"));
        checkIsNeedUpdate();
        this.messageHandler.sendEmptyMessageDelayed(1, 1500);
        onPrepareData();
        hintText = applyAdvHint(getContext(), this.searchHintText);
        // The status bar is dark in night mode or when an ad header set statusBarDark.
        ScreenModeUtils.applyStatusBarMode(getHostActivity(), NightModeUtils.isNightMode(getActivity()) || statusBarDark);
        reddotRefresh();
        ActivityZoneManager.getInstance().addListener(redDotListener);
        if (activityEntry != null) {
            activityEntry.trackOrigin("event_XF107");
        }
    }

    /**
     * Only Honor/Huawei channels build the network error tip here; other channels do nothing in
     * this method.
     */
    @Override
    public void createErrorTipView() {
        if (ChannelChecker.isHonorOrHuawei()) {
            super.createErrorTipView();
            if (errorTipView == null && rootView != null) {
                errorTipView = (NetErrorTipView) rootView.findViewById(R.id.md);
                try {
                    // When the fragment is not active it returns before showing the tip or
                    // attaching its refresh listener.
                    if (!isActive()) {
                        return;
                    }
                    showErrorTip(true);
                    errorTipView.setOnRefreshListener(new NetErrorTipView.RefreshListener() {
                        @Override
                        public void onRefresh() {
                            // Tapping refresh on the tip starts an update only if the network is
                            // available.
                            if (NetworkInterceptUtils.isNetworkAvailable()) {
                                onUpdate();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Central handler for everything posted to messageHandler. Cases that return true consume the
     * message. Case 3011 breaks out of the switch, so it is passed on to super.dispatchMessage
     * like unknown codes.
     */
    @Override
    public boolean dispatchMessage(final Message msg) {
        Log.d("DiscoveryFragment", "handleMessageImp " + msg.what);
        switch (msg.what) {
            case 1: {
                // Pulls the ad list from the server only when AdUtil says an update is needed.
                if (AdUtil.isNeedPullAdvertisement(getFallbackContext())) {
                    RouteUtils.getAdvService().getAdListFormServer();
                }
                return true;
            }
            case 12: {
                // Logged-in users go straight to the task page; otherwise code 12 is handed to
                // loginThenRun.
                if (ServiceLocator.getService(LoginService.class).isLogin()) {
                    ReaderJumpUtil.goTaskPage(getActivity(), null, null);
                } else {
                    loginThenRun(12);
                }
                return true;
            }
            case 13: {
                // arg1 comes from refreshActivityData: 1 when some task has a type other than 4,
                // otherwise 0.
                if (activityEntry != null) {
                    activityEntry.setLoggedIn(msg.arg1 == 1);
                }
                return true;
            }

            case 3012: {
                String s = (String) msg.obj;
                // The entry may not exist yet if this arrives before initTabHelper, so it is
                // created here, and initTabHelper reuses it.
                if (activityEntry == null) {
                    activityEntry = new DiscoverEarnCard(getActivity(), messageHandler);
                }
                activityEntry.setActivities(JsonParser.parseList(s, DiscoveryActivityBean.class));
                return true;
            }
            case 3011: {
                Bundle bundle = msg.getData();
                // Without a bundle, the batch is treated as finished loading, not from cache, and
                // with more data.
                boolean isLoading = false;
                boolean isCacheData = false;
                boolean isHaveMoreData = true;
                if (bundle != null) {
                    isLoading = bundle.getBoolean("isLoading");
                    isCacheData = bundle.getBoolean("isCache");
                    isHaveMoreData = bundle.getBoolean("isHaveMore");
                }
                cards = (List<DiscoveryBaseCard>) msg.obj;
                int size = 0;
                if (cards != null) {
                    size = cards.size();
                    boolean isNewSubCardReal = false;
                    // Cache or load-more batches are appended at the tail; they count as bringing
                    // a new first card only when the adapter was empty before.
                    if (isCacheData) {
                        isNewSubCardReal = adapter.getCount() <= 0;
                        adapter.appendCards(cards);
                        hasCachedData = true;
                    } else {
                        // Network batches are inserted at the head. The last-view divider is taken
                        // out of its old place and put at the end of the new batch, but only if
                        // older data exists and the batch is not empty. Example: list A,B then
                        // network C,D gives C,D,divider,A,B; a later network E gives
                        // E,divider,C,D,A,B.
                        if (lastViewCard == null) {
                            lastViewCard = DiscoveryCardBuilder.buildLastViewCard();
                        } else {
                            adapter.removeCard(lastViewCard);
                        }
                        if (hasCachedData && size > 0) {
                            cards.add(lastViewCard);
                        }
                        adapter.insertCardsAtHead(cards);
                        isNewSubCardReal = size > 0;
                        hasCachedData = true;
                    }

                    // The old first card loses its flag; if several cards in the batch report
                    // isFirstCard, the last one in the loop becomes firstCard.
                    if (isNewSubCardReal) {
                        if (firstCard != null) {
                            firstCard.setFirstCard(false);
                        }
                        for (DiscoveryBaseCard c : cards) {
                            if (c.isFirstCard()) {
                                firstCard = c;
                            }
                        }

                    }
                }
                // Once the loader reports no more data for a cache or load-more batch, the current
                // tail card is marked last and a no-more card is appended, only once per data set.
                if (!hasAppendedLastCard && isCacheData && !isHaveMoreData) {
                    // append lastCard
                    DiscoveryBaseCard lastCard = adapter.getItem(adapter.getCount() - 1);
                    if (lastCard != null) {
                        lastCard.setLastCard(true);
                    }
                    DiscoveryBaseCard c = DiscoveryCardBuilder.buildNoMoreCard();
                    {
                        adapter.addCard(c);
                    }
                    hasAppendedLastCard = true;
                }

                notifyData();
                showListView();
                // The refresh spinner is stopped unless the loader says it is still loading.
                if (!isLoading) {
                    onUpdateEnd();
                }
                Log.i("discoveryTips", "showUpdateTip haveAdv = " + hasAdv);
                android.util.Log.i("discoveryTips", "onDisplay=" + isResumed + ", visible=" + isVisible());

                // A network batch with items shows a count toast only while the page is resumed
                // and visible and no update tip is open. An empty cache batch on an empty list is
                // turned into the failure message 500004.
                if (!isCacheData && size > 0 && isResumed && isVisible()) {
                    if (updateTip == null || !updateTip.isShowing()) {
                        ToastUtil.showToastText(getString(R.string.b2, size));
                    }
                } else if (size <= 0) {
                    if (isCacheData && adapter.getCount() <= 0) {
                        this.messageHandler.sendEmptyMessage(500004);
                    }
                }

                break;
            }
            case 500000:
            case 500001: {
                // Shows the list and ends the refresh; exceptions are only logged.
                try {
                    showListView();
                    if (refreshView != null) {
                        dataLoaded = true;
                        refreshView.setRefreshing(false);
                    }
                    onUpdateEnd();
                    notifyData();
                } catch (Exception e) {
                    Log.printErrStackTrace("NativeBookStoreConfigBaseFragment", e, null, null);
                    Log.e("NativeBookStoreConfigBaseActivity", e.getMessage());
                }
                return true;
            }
            case 500003: {
                {
                    onUpdateEnd();
                    this.notifyData();
                }
                return true;
            }
            case 500004: {
                // Load failure: dataLoaded is cleared and showFailedPage chooses between a toast
                // and the failed view.
                Log.d("temptemp", "MESSAGE_PAGE_DATA_LOAD_FAILED");
                dataLoaded = false;
                onUpdateEnd();
                showFailedPage();
                return true;
            }
            case 8000008: {
                // Scrolls to the top and starts a forced refresh; case 3001 does the same without
                // the statistic.
                refreshWithoutPulldown(true, true);
                RdmServiceHelper.stat("event_XF100", null);
                return true;
            }
            case 10000508: {
                {
                    // Posted with a 100 ms delay by doFunction; it only redraws existing cards.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                return true;
            }
            case 8012: {
                handleDiscoveryAdv();
                return true;
            }
            case 3001: {
                refreshWithoutPulldown(true, true);
                return true;
            }
            case 3002: {
                // Sent by checkIsNeedUpdate when the data is stale.
                refreshPage();
                RdmServiceHelper.stat("event_XF126", null);
                return true;
            }
            default: {
                break;
            }
        }
        return super.dispatchMessage(msg);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 30002 with RESULT_OK refreshes the card whose id matches the returned comment
        // id.
        if (requestCode == 30002 && resultCode == Activity.RESULT_OK) {
            refreshCardByCommentId(data);
        }
    }

    /**
     * Does nothing before onViewCreated creates the adapter. Resetting both flags lets the next
     * batch be treated as first data and lets the no-more footer be added again.
     */
    public void clearData() {
        if (adapter == null) {
            return;
        }
        adapter.clearCards();
        adapter.notifyDataSetChanged();
        hasAppendedLastCard = false;
        hasCachedData = false;
    }

    /**
     * Resets the loader and zeroes its last update time before clearing the list. A new load
     * starts only when the page is shown.
     */
    public void clearDataAndReload() {
        Log.d("DiscoveryFragment", "clearDataAndReload ");
        DiscoveryDataLoader.getInstance().reset();
        clearData();
        DiscoveryDataLoader.getInstance().setLastUpdateTime(0L);
        if (pageShown) {
            // Type 2 (page enter) without local cache, so the loading view covers the list until
            // data arrives.
            tryObtainDataWithNet(true, false, 2);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a root view none of the list, header or receivers are set up.
        if (this.rootView == null) {
            return;
        }

        adapter = new DiscoveryAdapter(getActivity());
        refreshView = (RefreshView) rootView.findViewById(R.id.ke);
        // Until ads arrive, the list is laid out below R.id.md.
        setHeaderHidden(false);
        listView = (XListView) refreshView.getListView();
        listView.setPullLoadEnable(true);
        listView.setShowFooter(false);
        listView.setXListViewListener(new XListView.XListViewListener() {
                    @Override
                    public void onLoadMore() {
                        Log.d("DiscoveryFragment", "mFeedListView onLoadMore");
                        refreshView.setRefreshing(false);
                        tryObtainDataWithNet(true, true, 0);
                    }
                }
        );
        // The header view must exist before initAdvCard and initTabHelper, which put their views
        // into it.
        headerView = new DiscoveryHeaderView(getActivity());
        listView.addHeaderView(headerView.getView());

        initAdvCard();
        initTabHelper();

        titleBarColor = CommonUtility.getColorById(R.color.i0);
        refreshView.setPullToRefreshEnabled(true);
        int headerHeadTop = getActivity().getResources().getDimensionPixelOffset(R.dimen.o0);
        int headerHeadBottom = getActivity().getResources().getDimensionPixelOffset(R.dimen.n0);
        // Only the top and bottom padding of the refresh view come from dimension resources; left
        // and right stay unchanged.
        refreshView.setPadding(refreshView.getPaddingLeft(), headerHeadTop, refreshView.getPaddingRight(), headerHeadBottom);
        topBarView = rootView.findViewById(R.id.Xg);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Image loading is paused while the list is dragged or flung and resumed when
                    // it stops.
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        ScrollLoadUtils.resumeLoad(getActivity());
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                        ScrollLoadUtils.pauseLoad(getActivity());

                        break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Title bar fading only happens in the ad layout where the header is hidden.
                if (isHeaderHidden) {
                    hideShowActivity(view, firstVisibleItem);
                }
                AudioFloatManagerHelper.getInstance().updateVisibility(getActivity(), firstVisibleItem - scrollY);

                scrollY = firstVisibleItem;
                // While the first item is at the top, ViewFader gets the pixel offset of the first
                // child; a child top of -40 gives 40.
                if (firstVisibleItem == 0 && view.getChildAt(0) != null) {
                    ViewFader.onScrollTo(topBarView, -view.getChildAt(0).getTop(),
                            headerScrollParams);
                }
            }

        });
        loadingView = rootView.findViewById(R.id.gc);

        failedView = rootView.findViewById(R.id.fc);
        if (failedView != null) {
            failedView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the failed view runs a full reload with the loading page.
                    reloadData();
                }
            });
        }

        if (refreshView != null) {
            refreshView.setOnRefreshListener(new ListPageCallback() {
                @Override
                public void onRefreshComplete() {
                    Log.d("DiscoveryFragment", "onScrollBackTop");
                    // After a refresh finishes, the hidden-header layout shows its title bar again
                    // one tick later, and the offline tip is shown again.
                    if (isHeaderHidden) {
                        titleBar.postDelayed(() -> {
                            showTitleBar();
                        }, 1);
                    }
                    updateNetErrorTip(true);
                }

                @Override
                public void onRefresh() {
                    Log.d("DiscoveryFragment", "mRefreshView OnRefreshListener " + isScrollRefreshing);
                    onUpdate();
                    // Refreshes started by refreshWithoutPulldown are not counted as user pull
                    // refreshes.
                    if (!isScrollRefreshing) {
                        RdmServiceHelper.stat("event_XF127", null);
                    }
                    isScrollRefreshing = false;
                }

                @Override
                public void onPullEnd() {
                    Log.d("DiscoveryFragment", "onScrollBackBottom");
                }

                @Override
                public void onStateChanged(int direct) {
                    Log.d("DiscoveryFragment", "onStartScroll " + direct);
                    // Direction 1 hides the title bar and makes the offline tip invisible;
                    // direction 0 shows both again.
                    if (direct == 1) {
                        if (isHeaderHidden) {
                            titleBar.postDelayed(() -> {
                                hideTitleBar();
                            }, 1);
                        }
                        updateNetErrorTip(false);
                    } else if (direct == 0) {
                        if (isHeaderHidden) {
                            titleBar.postDelayed(() -> {
                                showTitleBar();
                            }, 1);
                        }
                        updateNetErrorTip(true);
                    }
                }
            });
        }
        initSearchBar();

        if (getActivity() != null) {
            // The login and logout receivers use the app broadcast permission and are tied to the
            // activity; they are removed in onDestroy, not onDestroyView.
            IntentFilter loginFilter = new IntentFilter("com.qq.reader.loginok");
            getActivity().registerReceiver(loginReceiver, loginFilter,
                    CommonConstant.BROADCAST_PERMISSION, null);
            IntentFilter loginOutFilter = new IntentFilter("com.qq.reader.loginout");
            getActivity().registerReceiver(loginOutReceiver, loginOutFilter,
                    CommonConstant.BROADCAST_PERMISSION, null);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(hwLogoutReceiver,
                    new IntentFilter("com.qq.reader.hwloginout"));
        }

        // Ads load last, because their callback changes the header layout, title bar and status
        // bar built above.
        handleDiscoveryAdv();
        DiscoveryDBManager.getInstance().trimCache();
    }

    /**
     * Needs headerView, since the ad card's view is put into it.
     */
    public final void initAdvCard() {
        advCard = new DiscoveryAdvCard(getActivity());
        headerView.setAdvView(advCard.getView());
    }

    /**
     * Reuses an entry already created by message 3012 so ribbons and activity data are kept.
     */
    public final void initTabHelper() {
        if (activityEntry == null) {
            activityEntry = new DiscoverEarnCard(getActivity(), messageHandler);
        }
        headerView.setActivityView(activityEntry.getRootView());
    }

    /**
     * Unregisters the refresh receiver again in case the view goes away while the page is shown;
     * failures are only logged.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            Log.d("DiscoveryFragment", "onDestroyView");

            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
            Log.e("DiscoveryFragment", e.getMessage());
        }
    }

    /**
     * Detaches the loader listener so later results are not delivered to this fragment, and
     * unregisters the receivers added in onViewCreated.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DiscoveryDataLoader.getInstance().setLoadListener(null);
        if (getActivity() != null) {
            getActivity().unregisterReceiver(loginReceiver);
            getActivity().unregisterReceiver(loginOutReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(hwLogoutReceiver);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Every activity started from this fragment uses the same pending transition animations.
        ActivityAnimUtils.setPendingAnim(R.anim.c, R.anim.d);
        super.startActivity(intent);
    }

    /**
     * Reloads when nothing was loaded yet or the last result is older than two hours (7,200,000
     * ms). Example: a load 3 h ago is older than the limit, so 3002 is posted; one 30 min ago is
     * not.
     */
    public final void checkIsNeedUpdate() {
        boolean needReload = lastLoadTime <= 0 || System.currentTimeMillis() - lastLoadTime > 2 * 60 * 60 * 1000;
        Log.d("DiscoveryFragment", "checkIsNeedUpdate needReload " + needReload);
        if (needReload) {
            messageHandler.sendEmptyMessage(3002);
        }
    }

    @Override
    public Activity getFromActivity() {
        return this.getActivity();
    }

    /**
     * Pull-refresh path: loads type 1 while keeping the list visible, and refreshes the task state
     * shown by the activity entry.
     */
    public void onUpdate() {
        Log.d("DiscoveryFragment", "onUpdate");
        isUpdating = true;
        tryObtainDataWithNet(false, true, 1);
        refreshActivityData();
    }

    /**
     * Clears isUpdating and stops the refresh spinner; called on success, failure and empty
     * updates.
     */
    public void onUpdateEnd() {
        Log.d("DiscoveryFragment", "onUpdateEnd");
        isUpdating = false;
        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }

    }

    /**
     * @param tryObtainType 0:loadmore,1:update,2:page enter
     */
    public void tryObtainDataWithNet(boolean isNeedUpdate, boolean isNeedLocalCache, int tryObtainType) {
        Log.d("DiscoveryFragment", "tryObtainDataWithNet " + tryObtainType + " ? 0 up 1 down 2 enter");
        if (!isNeedLocalCache) {
            showLoadingPage();
        }
        DiscoveryDataLoader.getInstance().load(tryObtainType, false);

    }

    /**
     * The adapter is attached on the first call and only notified afterwards. The load-more footer
     * is stopped and afterUpdateData is called every time.
     */
    public void notifyData() {
        Log.d("DiscoveryFragment", "notifyData " + (listView.getAdapter() == null));
        if (adapter == null) {
            return;
        }
        if (listView.getAdapter() == null) {
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.stopLoadMore();
        afterUpdateData();
    }

    /**
     * Hook run at the end of every notifyData; empty in this class.
     */
    public void afterUpdateData() {

    }

    public void showListView() {
        // Hides the failed view and loading view and shows the list.
        hideFailedPage();
        listView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Skips the call while a refresh is already running. When scrolled down, it jumps to position
     * 3 first so the smooth scroll to the top is short. Example: at position 10 it selects 3,
     * scrolls to 0 and starts the spinner after 500 ms; with smoothScroll false it only scrolls.
     */
    public void refreshWithoutPulldown(boolean isForceRefresh, boolean smoothScroll) {
        Log.d("DiscoveryFragment", "refreshWithoutPulldown " + refreshView.isRefreshing());
        if (refreshView.isRefreshing()) {
            return;
        }
        boolean dataValid = true;
        if (listView.getFirstVisiblePosition() > 0) {
            if (listView.getFirstVisiblePosition() > 3) {
                listView.setSelection(3);
            }
            listView.smoothScrollToPosition(0);
            dataValid = false;
            if (!smoothScroll) {
                return;
            }
        }

        if (isForceRefresh) {
            long delay = dataValid ? 0 : 500;
            // Marks the coming onRefresh as programmatic so the pull-refresh statistic is skipped.
            isScrollRefreshing = true;

            messageHandler.postDelayed(() -> {
                refreshView.setRefreshing(true);
            }, delay);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }

        // With a hidden header, the title bar is hidden shortly after the refresh starts.
        if (isHeaderHidden) {
            messageHandler.postDelayed(() -> {
                hideTitleBar();
            }, 10);
        }
    }

    /**
     * Moves the list under R.id.md or lets it start at the top under the ad header; the value also
     * switches on the title bar fading in onScroll.
     */
    public final void setHeaderHidden(boolean headerHidden) {
        this.isHeaderHidden = headerHidden;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) refreshView.getLayoutParams();
        if (headerHidden) {
            layoutParams.removeRule(RelativeLayout.BELOW);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.md);
        }
    }

    public void showLoadingPage() {
        hideFailedPage();
        // INVISIBLE keeps the list's layout in place while the loading view covers it.
        listView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideFailedPage() {
        failedView.setVisibility(View.GONE);
    }

    public void showFailedPage() {
        // With cards already shown, the failure becomes a toast, chosen by network state; only an
        // empty list gets the full failed view.
        if (adapter.getCount() > 0) {
            Log.d("temptemp", "showFailedPage getCount>0 ");
            ToastUtil.showToast(!NetworkInterceptUtils.isNetworkAvailable() ? R.string.d2
                    : R.string.c2);
        } else {
            failedView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Online, a visible tip is hidden at once. Offline, the tip is shown or made invisible one
     * tick later, so the change lands after the current pull animation step.
     */
    public final void updateNetErrorTip(final boolean show) {
        if (NetworkInterceptUtils.isNetworkAvailable()) {
            if (errorTipView != null && errorTipView.getVisibility() == View.VISIBLE) {
                errorTipView.setVisibility(View.GONE);
            }
        } else if (errorTipView != null) {
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    errorTipView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                }
            }, 1);
        }
    }

    /**
     * Turns one loader result into two handler messages: 3012 for the activity area JSON and 3011
     * for the built cards with the loading, cache and has-more flags. The list is updated in
     * dispatchMessage.
     */
    public final void handleDiscoveryData(final DiscoveryData discoveryData) {
        Log.d("DiscoveryFragment", "handleDiscoveryData");
        String activityAreaData = discoveryData.getActivityAreaData();
        Log.d("DiscoveryFragment", "handleDiscoveryData activityAreaData " + activityAreaData);
        Message msgAreaData = Message.obtain();
        msgAreaData.what = 3012;
        msgAreaData.obj = activityAreaData;
        messageHandler.sendMessage(msgAreaData);

        boolean isCacheData = discoveryData.isCache();
        // Network data always marks its first item as first. Cache data does so only when the list
        // is still empty, since cache then forms the top of the feed.
        if (!isCacheData) {
            if (discoveryData.getCardDatas() != null && discoveryData.getCardDatas().size() > 0 && discoveryData.getCardDatas().get(0) != null) {
                ((DiscoveryCardData) (discoveryData.getCardDatas().get(0))).isFirst = true;
            }
        } else if (adapter != null && adapter.getCount() <= 0) {// cache is new when list view is empty
            if (discoveryData.getCardDatas() != null && discoveryData.getCardDatas().size() > 0 && discoveryData.getCardDatas().get(0) != null) {
                ((DiscoveryCardData) (discoveryData.getCardDatas().get(0))).isFirst = true;
            }
        }
        List<DiscoveryCardData> cardDatas = discoveryData.getCardDatas();
        Log.d("DiscoveryFragment", "onLoad " + (cardDatas == null ? "null" : cardDatas.size()));
        // The adapter is passed to the card builder together with the cache flag.
        List<DiscoveryBaseCard> cards = DiscoveryCardBuilder.buildCards(cardDatas, isCacheData, adapter);

        Message msg = new Message();
        msg.what = 3011;
        msg.obj = cards;

        Bundle bundle = new Bundle();
        bundle.putBoolean("isLoading", discoveryData.isLoading());
        bundle.putBoolean("isCache", discoveryData.isCache());
        bundle.putBoolean("isHaveMore", discoveryData.isHaveMore());
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
        // Both cache and network results reset the staleness clock and record the current UIN.
        lastLoadTime = System.currentTimeMillis();

        userUin = AccountUtils.getLoginUIN();
    }

    /**
     * Queries user tasks and posts message 13. arg1 is 1 when any returned task has a type other
     * than 4, for example types [4, 2]; it stays 0 for [4, 4], an empty list or a failed query.
     */
    public void refreshActivityData() {
        UserTaskCallbackHolder holder = new UserTaskCallbackHolder(1);
        holder.setCallback(new UserTaskCallback() {
            @Override
            public void onResult(UserTaskBean data, boolean success) {
                Message msg = messageHandler.obtainMessage();
                msg.what = 13;
                msg.arg1 = 0;
                if (success && data != null) {
                    List<UserTaskBean.TasksEntity> tasks = data.getTasks();
                    if (tasks != null && tasks.size() > 0) {
                        for (int i = 0; i < tasks.size(); i++) {
                            if (tasks.get(i).getType() != 4) {
                                msg.arg1 = 1;
                                break;
                            }
                        }
                    }
                }
                messageHandler.sendMessage(msg);

            }
        });
        UserTaskManager.getInstance(BaseApplication.getInstance()).queryUserTask(holder);
    }

    /**
     * Both steps are posted, so the reload runs after the current message; with a hidden header
     * the title bar is hidden first.
     */
    public void refreshPage() {
        if (isHeaderHidden) {
            messageHandler.postDelayed(() -> {
                hideTitleBar();
            }, 1);
        }
        messageHandler.postDelayed(() -> {
            reloadData();
        }, 0);
    }

    @Override
    public void doFunction(Bundle bundle) {
        if (bundle != null) {
            String typeString = bundle.getString("function_type");
            // Only the refresh function type does anything, and only once the adapter exists.
            if ("PARA_TYPE_REFRESH".equals(typeString) && adapter != null) {
                messageHandler.sendEmptyMessageDelayed(10000508, 100);
            }
        }
    }

    /**
     * Fades the title bar while the list is near the top. The top zone ends at index 1 on
     * Honor/Huawei and 0 elsewhere. Example: a minOffset of 200 px and a first child top of -50
     * give a ratio of 0.25, so alpha 63 of 255. With ads, a full ratio sets the normal status bar
     * mode and anything less the dark one.
     */
    public void hideShowActivity(AbsListView view, int firstVisibleItem) {
        int top = ChannelChecker.isHonorOrHuawei() ? 1 : 0;
        // The background view is looked up again on every scroll event.
        titleBarBackground = rootView.findViewById(R.id.ag);
        if (firstVisibleItem <= top) {
            View firstView = view.getChildAt(0);
            if (firstView == null) {
                return;
            }
            titleBarOpaque = true;

            int titleHeight = firstView.getTop();
            final float minOffset = (float) getResources().getDimensionPixelOffset(R.dimen.G);
            float ratio = 1.0f;
            // Offsets at or beyond minOffset keep the ratio at 1, fully opaque.
            if (Math.abs(titleHeight) < minOffset) {
                ratio = Math.abs(titleHeight) / minOffset;

            }
            if (ChannelChecker.isHonorOrHuawei()) {
                titleBarBackground.setBackgroundColor(titleBarColor);
                titleBarBackground.setAlpha(ratio);
            } else {
                titleBar.setBackgroundColor(titleBarColor);
                titleBar.getBackground().setAlpha((int) (ratio * 255));
            }
            if (hasAdv) {
                if (ratio == 1.0f) {
                    statusBarDark = false;
                    ScreenModeUtils.applyStatusBarMode(getHostActivity(), NightModeUtils.isNightMode(getActivity()) || statusBarDark);
                } else {
                    statusBarDark = true;
                    ScreenModeUtils.applyStatusBarMode(getHostActivity(), statusBarDark);
                }
            }
        } else {
            // Past the top zone, the opaque title bar and normal status bar are applied once, then
            // titleBarOpaque blocks repeats until the top is reached again.
            if (titleBarOpaque) {
                titleBarOpaque = false;
                if (ChannelChecker.isHonorOrHuawei()) {
                    titleBarBackground.setBackgroundColor(titleBarColor);
                    titleBarBackground.setAlpha(1.0f);
                } else {
                    titleBar.setBackgroundColor(titleBarColor);
                    titleBar.getBackground().setAlpha(255);
                }
                statusBarDark = false;
                ScreenModeUtils.applyStatusBarMode(getHostActivity(), NightModeUtils.isNightMode(getActivity()) || statusBarDark);
            }
        }
    }

    public final void handleDiscoveryCardRefresh(Intent data) {
        // Only topic vote cards are refreshed; other card types are skipped.
        if (adapter == null || adapter.getCount() <= 0) return;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            DiscoveryBaseCard card = adapter.getItem(i);
            if (card == null) continue;
            if (!(card instanceof TopicVotePkBaseCard)) continue;
            TopicVotePkBaseCard pkBaseCard = (TopicVotePkBaseCard) card;
            // On a login broadcast, the first vote card that still has a login task ends the whole
            // loop, leaving later cards unrefreshed.
            if ("com.qq.reader.loginok".equals(data.getAction())) {
                if (pkBaseCard.isHasLoginTask()) {
                    return;
                }
            }
            pkBaseCard.getTopicVote();
        }
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);

    }

    public void showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Only the latest batch in cards is searched, and only the first card whose mCardId equals the
     * id is refreshed.
     */
    public final void refreshCardByCommentId(Intent intent) {
        String commentId = intent.getStringExtra("operation_comment_id");
        if (cards == null) return;
        for (int i = 0; i < cards.size(); i++) {
            DiscoveryBaseCard card = cards.get(i);
            if (card.mCardId.equals(commentId)) {
                card.refreshCard(intent);
                return;
            }
        }
    }

    /**
     * Loads ads and then applies the ad layout. The result is ignored once the fragment is
     * detached. With ads, the header is hidden, the title bar is recolored and the status bar made
     * dark. The update tip is checked either way.
     */
    public final void handleDiscoveryAdv() {
        AdvCallback lis = new AdvCallback() {
            @Override
            public void call(boolean isHaveAdv) {
                if (!isAdded()) {
                    Log.e("DiscoveryFragment", " handleDiscoveryAdv DiscoveryFragment not attached to Activity");
                    return;
                }
                Log.i("discoveryTips", "handleDiscoveryAdv isHaveAdv = " + isHaveAdv);
                hasAdv = isHaveAdv;
                if (isHaveAdv) {
                    setHeaderHidden(true);
                    headerView.setHasAdv(true);
                    if (titleBar != null) {
                        titleBar.setBackgroundColor(getResources().getColor(R.color.G1));
                    }
                    statusBarDark = true;

                    ScreenModeUtils.applyStatusBarMode(getHostActivity(), statusBarDark);
                }
                showUpdateTip(hasAdv);
            }
        };
        advCard.loadAdvs(lis);
    }

    /**
     * Shows the update tip at most once: the setting is cleared on the first call that finds it
     * set while the page is resumed. The dialog is only built on Honor/Huawei with the female
     * option selected, and it is not shown while an ad dialog is pending. haveAdv is only logged.
     */
    public final void showUpdateTip(boolean haveAdv) {
        boolean needUpdate = UserConfig.isTipDiscoveryUpdate(getActivity());
        if (needUpdate && isResumed) {
            ActivityZoneManager.getInstance().updateRedDot("SAVE_MONEY", "DISCOVERY", true, 0);
            if (ChannelChecker.isHonorOrHuawei() && SexSelectionPrefs.isFemaleSelected) {
                if (updateTip == null) {
                    Log.i("discoveryTips", "showUpdateTip 1 haveAdv = " + haveAdv);
                    updateTip = new TipDialog(getActivity(), 13, R.style.e);
                    updateTip.setGravity(Gravity.BOTTOM);
                    updateTip.setAlpha(getResources().getDimensionPixelOffset(com.qq.reader.baseui.R.dimen.f0));
                    updateTip.setCancelable(!CommonConfig.isNightMode);
                }
            }
            UserConfig.setTipDiscoveryUpdate(getActivity(), false);
            if (updateTip != null && !hasPendingAdvDialog()) {
                updateTip.show();
            }
        }
    }

    /**
     * Full reload: type 2 (page enter) with the loading view.
     */
    public void reloadData() {
        tryObtainDataWithNet(true, false, 2);
    }
}
