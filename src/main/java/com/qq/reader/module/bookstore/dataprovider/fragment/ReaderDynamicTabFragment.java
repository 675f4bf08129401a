/*
 * Hosts the featured tab: a header with a search bar and channel tabs above a ViewPager of channel
 * pages. The channel table comes first from the cached setting, then from ChannelTabInfoManager.
 * showChannelTabs rebuilds tabInfos and the pager only when the JSON differs from the one shown,
 * and then picks the channel to select. Child pages report scroll progress, error pages and their
 * own tabs through the public hooks here. These hooks set the header background alpha, slide the
 * search bar and restyle the header through refreshTopBar. Resume and hide are passed to the
 * current list page to start and stop its auto play.
 */
package com.qq.reader.module.bookstore.dataprovider.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qq.reader.activity.ReaderBaseFragment;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelTabInfo;
import com.qq.reader.module.bookstore.dataprovider.helper.FloatBallHelper;
import com.qq.reader.module.bookstore.qnative.adapter.SlidViewPagerAdapter;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.widget.ReaderTabLayout;
import com.qq.reader.widget.ReaderViewPager;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import com.qq.reader.common.utils.RouteUtils;
import app.bookstore.BookStorePageCallback;
import app.channel2.ChannelTabInfoManager;
import app.settings.SettingsStore;
import json.JsonParser;

/**
 * The featured ("精选") tab of the main screen: a search bar over a row of channel tabs, each
 * channel a child page chosen by its type (ChannelTabInfo.convertViewPageTabInfo). The channel
 * table is the cached one first, then the one fetched from the server.
 */
public class ReaderDynamicTabFragment extends ReaderBaseFragment {
    public static final String TAG = "ReaderDynamicTabFragment";

    /**
     * Posted by MainActivityTabManager when the tab is selected again: the current channel goes
     * back to its top and refreshes.
     */
    public static final int MSG_TAB_RESELECTED = 8000006;

    /**
     * Kept across view recreation: onCreateView inflates and wires the views only the first time
     * and afterwards returns the same tree.
     */
    public View rootView;
    public View searchTopView;
    public View searchBar;
    public TextView searchHint;
    public ImageView searchIcon;
    public ImageView selectTabBtn;
    public View topBgView;
    public View channelTopLine;
    public ReaderTabLayout tabLayout;
    public ReaderViewPager viewPager;
    public SlidViewPagerAdapter pagerAdapter;
    public FloatBallHelper floatBallHelper;

    /**
     * Passed to pagerAdapter when it is created. showChannelTabs refills it in place and never
     * replaces it.
     */
    public final List<TabInfo> tabInfos = new ArrayList<>();
    /**
     * The channels that passed the filter, in the order their tabs were built. It is null until a
     * table is first shown, which getChannelTabInfo and the fetch failure path test.
     */
    public ChannelTabInfo[] channelTabInfos;
    /** The channel table the tabs were built from, so an unchanged table is not rebuilt. */
    public String shownTabJson;
    /**
     * Set by onChannelSelected. It indexes both channelTabInfos and tabInfos, and every reader
     * checks it against the array or list bounds first.
     */
    public int currentIndex = 0;

    /**
     * One-shot listener: notifyTabInfoLoaded and the failure path clear it before calling it, so
     * it hears at most one outcome, and a listener it sets again during the call is kept.
     */
    public ChannelTabInfoManager.TabInfoCallback tabInfoCallback;
    /**
     * The current child page when it implements BookStorePageCallback, else null. Its scroll
     * progress drives the header background, and refreshTopBar passes it on when not forced.
     */
    public BookStorePageCallback pageCallback;

    /**
     * The last requested background alpha. It is stored even while headerBgLocked keeps it from
     * the view, so unlocking can apply it.
     */
    public float topBgAlpha = 0f;
    public float headerAlpha = 1f;
    public boolean headerBgLocked = false;
    /** Offset of the collapsed top view; 0 while it is fully shown. */
    public int topViewOffset = 0;
    /**
     * Ids of channels currently showing an error page, each held once.
     */
    public final List<Integer> errorChannels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.reader_dynamic_tab, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation. Because showChannelTabs skips a table equal to
        // shownTabJson, a recreated view keeps its pages and only a changed fetched table rebuilds
        // them.
        loadChannelTabs();
    }

    public final void initViews() {
        searchTopView = rootView.findViewById(R.id.dynamic_search_top);
        searchBar = rootView.findViewById(R.id.search_bookstore_new);
        searchHint = rootView.findViewById(R.id.dynamic_search_hint);
        searchIcon = rootView.findViewById(R.id.dynamic_search_icon);
        selectTabBtn = rootView.findViewById(R.id.dynamic_tab_select);
        topBgView = rootView.findViewById(R.id.dynamic_top_bg);
        channelTopLine = rootView.findViewById(R.id.dynamic_top_line);
        tabLayout = rootView.findViewById(R.id.dynamic_tab_layout);
        viewPager = rootView.findViewById(R.id.dynamic_view_pager);
        floatBallHelper = new FloatBallHelper(rootView.findViewById(R.id.dynamic_float_ball), "jingxuan");

        pagerAdapter = new SlidViewPagerAdapter(getChildFragmentManager(), tabInfos, viewPager, getContext());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Every page change of the pager goes through onChannelSelected, which keeps currentIndex,
        // pageCallback and the header in step with the page shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onChannelSelected(position);
            }
        });

        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    Bundle search = new Bundle();
                    search.putString("from", "1");
                    search.putString("searchhint", String.valueOf(searchHint.getHint()));
                    RouteUtils.openRoute(getActivity(), "/search/commonSearch", search);
                    RdmServiceHelper.stat("event_XF101", null);
                }
            }
        });
        // Gives the background view its starting alpha of 0 before any page reports its scroll.
        setTopBackgroundAlpha(topBgAlpha);
    }

    /**
     * Shows the cached channel table at once, then asks the server for the current one.
     */
    public final void loadChannelTabs() {
        String cached = SettingsStore.getChannelTabInfo();
        // With no saved table nothing is shown yet; the fetch answer or its failure path fills the
        // tabs.
        if (!TextUtils.isEmpty(cached)) {
            showChannelTabs(cached);
        }
        ChannelTabInfoManager.fetchChannelTabInfo(new ChannelTabInfoManager.TabInfoCallback() {
            @Override
            public void onLoadSuccess(String jsonData) {
                // If the fetched table equals the cached one already shown, showChannelTabs
                // returns at once and the pages are kept.
                showChannelTabs(jsonData);
                notifyTabInfoLoaded(jsonData);
            }

            @Override
            public void onLoadFailed() {
                // The manager falls back to the bundled table when nothing was cached.
                if (channelTabInfos == null) {
                    // The setting is read again only when nothing is shown; showChannelTabs
                    // ignores an empty result.
                    showChannelTabs(SettingsStore.getChannelTabInfo());
                }
                ChannelTabInfoManager.TabInfoCallback callback = tabInfoCallback;
                tabInfoCallback = null;
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }

    public final void notifyTabInfoLoaded(String jsonData) {
        ChannelTabInfoManager.TabInfoCallback callback = tabInfoCallback;
        tabInfoCallback = null;
        if (callback != null) {
            callback.onLoadSuccess(jsonData);
        }
    }

    /**
     * Builds one page per valid channel. A table equal to the one shown is left as it is.
     */
    public final void showChannelTabs(String json) {
        // An empty table, the table already shown, or a fragment no longer added leaves everything
        // as it is. isAdded matters because the fetch may answer after the fragment has left its
        // activity.
        if (TextUtils.isEmpty(json) || json.equals(shownTabJson) || !isAdded()) {
            return;
        }
        ChannelTabInfo[] parsed = JsonParser.fromJson(json, ChannelTabInfo[].class);
        if (parsed == null) {
            Log.e(TAG, "showChannelTabs: channel table does not parse");
            return;
        }
        // When no channel passes the filter, the old tabs stay and shownTabJson is not updated, so
        // the same table is parsed again next time.
        ChannelTabInfo[] valid = ChannelTabInfoManager.filterValidTabs(parsed);
        if (valid.length == 0) {
            return;
        }
        for (ChannelTabInfo info : valid) {
            ChannelTabInfo.setTopBgColor(info);
        }
        // Read before channelTabInfos is replaced, so it is the channel that was shown under the
        // old table.
        ChannelTabInfo previous = getChannelTabInfo();
        // Recorded only after the table has proved usable.
        shownTabJson = json;
        channelTabInfos = valid;
        tabInfos.clear();
        tabInfos.addAll(ChannelTabInfo.convertViewPageTabInfo(valid, null));
        pagerAdapter.notifyDataSetChanged();

        int select = -1;
        // The channel shown stays, unless the server marked a default not yet chosen.
        for (int i = 0; previous != null && !SettingsStore.isNeedDefaultSelectChannel() && i < valid.length; i++) {
            if (valid[i].getId() == previous.getId()) {
                select = i;
            }
        }
        // Example: the old table shows channel id 7 at index 2, and the new one moves it to index
        // 0, so select becomes 0. If id 7 is gone, or a server default is pending,
        // findSelectedIndex decides.
        if (select < 0) {
            select = findSelectedIndex(valid);
        }
        // The pager reports onPageSelected only on a real change, so the selection is applied by
        // hand below in every case; a changed index may run onChannelSelected twice.
        if (select != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(select, false);
        }
        onChannelSelected(select);
        ChannelTabInfoManager.showRecommendTip(tabLayout, channelTabInfos, select);
    }

    /**
     * The channel the server marked as default is chosen once; otherwise the recommend channel,
     * otherwise the first.
     */
    public final int findSelectedIndex(ChannelTabInfo[] infos) {
        // The flag is cleared before the search, so a default id missing from the table is given
        // up rather than tried again on the next table.
        if (SettingsStore.isNeedDefaultSelectChannel()) {
            SettingsStore.setNeedDefaultSelectChannel(false);
            // Example: a pending default id 5 with channel ids [3, 5, 9] gives 1. With id 8, the
            // recommend channel's index is used, else 0.
            int id = SettingsStore.getNeedDefaultSelectChannelId();
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].getId() == id) {
                    return i;
                }
            }
        }
        for (int i = 0; i < infos.length; i++) {
            if (infos[i].getId() == ChannelTabInfo.TAB_ID_RECOMMEND) {
                return i;
            }
        }
        // Also the answer for an empty array, but showChannelTabs only passes non-empty ones.
        return 0;
    }

    public final void onChannelSelected(int position) {
        currentIndex = position;
        Fragment child = getCurrentChild();
        // A child that is not a BookStorePageCallback, or is not created yet, gives no progress,
        // so the header background goes fully opaque.
        pageCallback = child instanceof BookStorePageCallback ? (BookStorePageCallback) child : null;
        if (pageCallback != null) {
            setTopBackgroundAlpha(pageCallback.getScrollProgress());
        } else {
            setTopBackgroundAlpha(1f);
        }
        // Drops any collapse left by the previous page's scroll, then forces the styles for the
        // new channel.
        restoreTopView();
        refreshTopBar(true);
    }

    /**
     * The page shown now, once the pager has created it.
     */
    public final Fragment getCurrentChild() {
        if (currentIndex < 0 || currentIndex >= tabInfos.size()) {
            return null;
        }
        TabInfo tabInfo = tabInfos.get(currentIndex);
        // mFragment is used when set. Otherwise the visible child fragment is searched, which may
        // give null before the pager has attached the page.
        if (tabInfo.mFragment != null) {
            return tabInfo.mFragment;
        }
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        return null;
    }

    public ChannelTabInfo getChannelTabInfo() {
        if (channelTabInfos == null || currentIndex < 0 || currentIndex >= channelTabInfos.length) {
            return null;
        }
        return channelTabInfos[currentIndex];
    }

    /**
     * Id of the channel shown, as a string; "" before the table is loaded.
     */
    public String getPageId() {
        ChannelTabInfo info = getChannelTabInfo();
        return info == null ? "" : String.valueOf(info.getId());
    }

    public FloatBallHelper getFloatBallHelper() {
        return floatBallHelper;
    }

    public View getSearchTopView() {
        return searchTopView;
    }

    public void setTabInfoCallback(ChannelTabInfoManager.TabInfoCallback callback) {
        this.tabInfoCallback = callback;
    }

    public void setPageCallback(BookStorePageCallback callback) {
        this.pageCallback = callback;
    }

    /**
     * Restyles the header for the current channel. A forced refresh applies the styles even when
     * the header state did not change.
     */
    public void refreshTopBar(boolean force) {
        ChannelTabInfo info = getChannelTabInfo();
        // Nothing happens before a table is shown or once the fragment is detached from its
        // activity.
        if (info == null || getActivity() == null) {
            return;
        }
        ChannelTabInfoManager.updateTabStyle(force ? null : pageCallback, info, searchHint, searchBar,
                searchIcon, selectTabBtn, tabLayout, getActivity(), channelTopLine, this);
    }

    /**
     * Same as refreshTopBar.
     */
    public void updateTitleBarState(boolean force) {
        refreshTopBar(force);
    }

    /**
     * The header background follows the page's scroll progress unless a page locked it.
     */
    public void setTopBackgroundAlpha(float alpha) {
        // Clamped to 0..1: a progress of 1.4 is stored as 1, and -0.2 as 0.
        if (alpha > 1f) {
            alpha = 1f;
        } else if (alpha < 0f) {
            alpha = 0f;
        }
        topBgAlpha = alpha;
        if (topBgView != null && !headerBgLocked) {
            topBgView.setAlpha(alpha);
        }
    }

    /**
     * Both this and updateTopAlpha lead to setTopBackgroundAlpha, with its clamping and lock.
     */
    public void setTopBgAlpha(float alpha) {
        setTopBackgroundAlpha(alpha);
    }

    public void updateTopAlpha(float alpha) {
        setTopBackgroundAlpha(alpha);
    }

    public void updateHeaderProgress(float progress) {
        // The alpha is set first, then the header is restyled unforced, so the page callback is
        // passed along.
        setTopBackgroundAlpha(progress);
        refreshTopBar(false);
    }

    public void setHeaderBgLocked(boolean locked) {
        headerBgLocked = locked;
        // Unlocking applies the alpha requested while locked; locking leaves the view at whatever
        // alpha it had.
        if (!locked) {
            setTopBackgroundAlpha(topBgAlpha);
        }
    }

    /**
     * Fades the whole header while a page is pulled down to refresh.
     */
    public void setHeaderAlpha(float alpha) {
        // Kept so that restoreTopView can put the fade back after a channel switch.
        headerAlpha = alpha;
        if (searchTopView != null) {
            searchTopView.setAlpha(alpha);
        }
    }

    public void onChildScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Read only once scrolling settles; intermediate positions during a fling do not restyle
        // the header.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && pageCallback != null) {
            setTopBackgroundAlpha(pageCallback.getScrollProgress());
            refreshTopBar(false);
        }
    }

    /**
     * Slides the search bar up by height; the tabs stay.
     */
    public void collapseTopView(int height) {
        // topViewOffset stops the same 200 ms slide from restarting: collapseTopView(120) twice
        // animates once, while a different height starts a new slide.
        if (searchTopView == null || topViewOffset == height) {
            return;
        }
        topViewOffset = height;
        searchTopView.animate().translationY(-height).setDuration(200).start();
    }

    public void expandTopView(int height) {
        // Animates back only when collapseTopView has moved the bar.
        if (searchTopView == null || topViewOffset == 0) {
            return;
        }
        topViewOffset = 0;
        searchTopView.animate().translationY(0).setDuration(200).start();
    }

    public void restoreTopView() {
        // Unlike expandTopView, this jumps at once, cancels any running slide, and also restores
        // the pull-down fade.
        topViewOffset = 0;
        if (searchTopView != null) {
            searchTopView.animate().cancel();
            searchTopView.setTranslationY(0);
            searchTopView.setAlpha(headerAlpha);
        }
    }

    /**
     * The height the pages leave free above their content; -1 until the header is laid out, so
     * the pages measure the search bar themselves.
     */
    public int getHeaderOffset() {
        if (searchTopView == null || searchTopView.getHeight() == 0) {
            return -1;
        }
        // getBottom ignores translationY, so a search bar collapsed by collapseTopView still
        // reports its laid-out bottom.
        return searchTopView.getBottom();
    }

    /**
     * The tab row below the search bar.
     */
    public int getExtraTopPadding() {
        // 0 before layout or when there is no tab row.
        return tabLayout == null ? 0 : tabLayout.getHeight();
    }

    public void onChannelErrorShown(int channelId, boolean visible) {
        // The contains check keeps one entry per channel; showing the error again with visible
        // true still makes the header opaque.
        if (!errorChannels.contains(channelId)) {
            errorChannels.add(channelId);
        }
        if (visible) {
            // A visible error page gets a fully opaque header and a forced restyle.
            setTopBackgroundAlpha(1f);
            refreshTopBar(true);
        }
    }

    public void onChannelErrorHidden(int channelId) {
        // Integer.valueOf makes this remove the id as an object; remove(int) would treat it as an
        // index.
        errorChannels.remove(Integer.valueOf(channelId));
    }

    public void onChannelContentShown(int channelId) {
        onChannelErrorHidden(channelId);
        // When content returns, the error mark is cleared and the header is restyled unforced.
        refreshTopBar(false);
    }

    /**
     * A page with tabs of its own becomes the page callback while it is shown.
     */
    public void attachChildPage(ReaderMultiTabProviderFragment page) {
        // This and attachChildFragment do the same for their page types: the page becomes
        // pageCallback, and its current progress sets the background.
        setPageCallback(page);
        setTopBackgroundAlpha(page.getScrollProgress());
    }

    public void attachChildFragment(ReadRequiredProviderFragment fragment) {
        setPageCallback(fragment);
        setTopBackgroundAlpha(fragment.getScrollProgress());
    }

    /**
     * After a login the shown channels are loaded again, for the user's own recommendations.
     */
    public void refreshOnLogin(boolean force) {
        Fragment child = getCurrentChild();
        // Only channel and recommend pages reload themselves. For any other page, force clears
        // shownTabJson so that even an unchanged table rebuilds every page.
        if (child instanceof ReaderChannelProviderFragment) {
            ((ReaderChannelProviderFragment) child).refresh();
        } else if (child instanceof ReaderRecommendProviderFragment) {
            ((ReaderRecommendProviderFragment) child).refresh();
        } else if (force) {
            // Clearing this defeats the equality check in showChannelTabs.
            shownTabJson = null;
            loadChannelTabs();
        }
    }

    public boolean onMenuKeyPressed(int keyCode, KeyEvent event) {
        // Never consumes the menu key.
        return false;
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        if (msg.what == MSG_TAB_RESELECTED) {
            // The search bar is put back first. Only channel and recommend pages get the refresh.
            restoreTopView();
            Fragment child = getCurrentChild();
            if (child instanceof BookStorePageCallback) {
                if (child instanceof ReaderChannelProviderFragment) {
                    ((ReaderChannelProviderFragment) child).refresh();
                } else if (child instanceof ReaderRecommendProviderFragment) {
                    ((ReaderRecommendProviderFragment) child).refresh();
                }
            }
            // The message counts as handled even when the page is neither type or is not created
            // yet.
            return true;
        }
        return super.dispatchMessage(msg);
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // Forced restyle on each resume.
        refreshTopBar(true);
        Fragment child = getCurrentChild();
        // Then the current list page resumes and restarts its auto play.
        if (child instanceof ReaderBaseListProviderFragment) {
            ((ReaderBaseListProviderFragment) child).onPageResume();
            ((ReaderBaseListProviderFragment) child).onAutoPlayChanged(true);
        }
    }

    @Override
    public void onPageHidden() {
        super.onPageHidden();
        Fragment child = getCurrentChild();
        // Auto play stops on the current page only; other pages are not told.
        if (child instanceof ReaderBaseListProviderFragment) {
            ((ReaderBaseListProviderFragment) child).onAutoPlayChanged(false);
        }
    }
}
