/*
 * Shows ranking pages as tabs, creating one NativePageFragmentForNewRank per tag in "pagelist" and
 * titling each tab from "titleInfo". It keeps shared static state in UrlBuilder: loadRankConfig
 * copies the rank configuration there, and updateRankTypeName sets currentRankKey from the tab
 * position. onCreate registers a callback on the ResourceLoadProgressListener singleton that sets
 * tab badges and refreshes the current fragment for this activity's action key, and onDestroy
 * clears that callback. Tab changes update the rank key, reload the selected fragment, and notify
 * the listener under the rank title string.
 */
package com.qq.reader.module.bookstore.qnative.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentForNewRank;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.widget.ReaderActionBar;

import reader.callback.IndexFlagCallback;
import webview.ResourceLoadProgressListener;

import java.util.ArrayList;
import java.util.HashMap;

import url.UrlBuilder;

@Route(path = "/bookStoreV2/newRank")
public class NativeNewRankActivity extends NativeBookStoreTwoLevelActivity implements ReaderActionBar.OnNavigationListener {
    /**
     * Page tags in tab order, used to build tabs and to map navigation positions back to tags.
     */
    public ArrayList<String> pageList;
    /**
     * Bundle keyed by page tag whose string values become the tab titles.
     */
    public Bundle titleInfo;

    public final void setupViews() {
        // Keeps up to three pages on each side of the current page alive, so switching between
        // nearby tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(3);
        setTabBarVisibility(View.VISIBLE);
        tabContainer.setVisibility(View.VISIBLE);
        tabLayout.setIndicatorBottomPadding(0);
        tabLayout.setTextSize(16);
        tabLayout.setTabs(tabInfos, 2);
        setupViewPager();
        refreshTabs();

    }

    /**
     * Failures are only logged. A null pageList throws at indexOf, which leaves UrlBuilder's rank
     * fields as they were. Both publish fields receive the same configured value.
     */
    public final void loadRankConfig() {
        try {
            pageList = extras.getStringArrayList("pagelist");
            titleInfo = extras.getParcelable("titleInfo");
            String pageTag = extras.getString("KEY_JUMP_PAGENAME");
            pageIndex = pageList.indexOf(pageTag);
            UrlBuilder.rankBoy = CommonConfig.getRankBoy();
            UrlBuilder.rankGirl = CommonConfig.getRankGirl();
            UrlBuilder.rankPublish = CommonConfig.getRankPublish();
            UrlBuilder.rankPublishAlt = CommonConfig.getRankPublish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positions 0 to 3 map to boy, girl, publish and listen keys; any other position keeps the
     * previous key.
     */
    public final void updateRankTypeName(int pos) {
        if (pos == 0) {
            UrlBuilder.currentRankKey = "rank_boy";
        } else if (pos == 1) {
            UrlBuilder.currentRankKey = "rank_girl";
        } else if (pos == 2) {
            UrlBuilder.currentRankKey = "rank_publish";
        } else if (pos == 3) {
            UrlBuilder.currentRankKey = "rank_listen";
        }
    }

    @Override
    public void initTabs(Bundle savedInstanceState) {
        loadRankConfig();
        tabInfos.clear();
        // A null list or extras leaves the tab list empty.
        if (pageList != null && extras != null) {
            for (int i = 0; i < pageList.size(); i++) {
                String pageName = pageList.get(i);
                Bundle pageInfo = new Bundle();
                pageInfo.putString("KEY_JUMP_PAGENAME", pageName);
                pageInfo.putString("KEY_ACTIONID", extras.getString("KEY_ACTIONID"));
                // Only the listen tag is flagged as audio; every other page gets false.
                if (pageName.equals("BookLibTopRank_listen")) {
                    pageInfo.putBoolean("is_audio", true);
                } else {
                    pageInfo.putBoolean("is_audio", false);
                }
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("key_data", pageInfo);
                // Fragment instances are created here with their argument map, and onTabChanged
                // later reaches each one through its TabInfo.
                NativePageFragmentForNewRank nativeFragment = new NativePageFragmentForNewRank();
                nativeFragment.setHashArguments(data);
                TabInfo tabInfo = new TabInfo(
                        nativeFragment,
                        "",
                        titleInfo.getString(pageList.get(i)),
                        data);
                tabInfos.add(i, tabInfo);
            }
        }
    }

    @Override
    public void onTabChanged(int pos) {
        super.onTabChanged(pos);
        // The rank key is set before the fragment reloads; a fragment of any other type is not
        // reloaded.
        updateRankTypeName(pos);
        BaseFragment fragment = tabInfos.get(pos).mFragment;
        if (fragment instanceof NativePageFragmentForNewRank) {
            ((NativePageFragmentForNewRank) fragment).reloadData();
        }
        ResourceLoadProgressListener.getInstance().notifyIndexChanged(CommonUtility.getStringById(R.string.newRankTitle), pos);
    }

    /**
     * Replaces every tab with a single untitled tab whose data is the whole extras bundle; nothing
     * changes while basePage is null.
     */
    @Override
    public void refreshMonthPayPage() {
        if (basePage != null) {
            tabInfos.clear();
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("key_data", extras);
            NativePageFragmentForNewRank nativeFragment = new NativePageFragmentForNewRank();
            nativeFragment.setHashArguments(data);
            TabInfo tabInfo = new TabInfo(
                    nativeFragment,
                    "",
                    "",
                    data);
            tabInfos.add(tabInfo);
            refreshTabs();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        // With withRankFlag set, URL_BUILD_PERE_RANK is a 1-based position, so "2" gives pageIndex
        // 1. A non-numeric value makes parseInt throw.
        if (extras != null && extras.getBoolean("withRankFlag", false)) {
            String perePos = extras.getString("URL_BUILD_PERE_RANK");
            if (!TextUtils.isEmpty(perePos)) {
                pageIndex = Integer.parseInt(perePos) - 1;
            }
        }
        viewPager.setCurrentItem(pageIndex);

        ResourceLoadProgressListener.getInstance().setIndexFlagCallback(new IndexFlagCallback() {

            @Override
            public void onIndexFlagChanged(String actionKey, int index, boolean hasNewFlag) {
                // Only events for this activity's action key change badges.
                if (TextUtils.isEmpty(actionKey)) {
                    return;
                }
                if (actionKey.equals(mActionKey)) {
                    tabLayout.setTabBadge(index, hasNewFlag);
                }
            }

            @Override
            public void onIndexChanged(String actionKey, int index) {
                // Acts only when the event's index is the tab currently shown.
                if (!TextUtils.isEmpty(actionKey) && actionKey.equals(mActionKey)
                        && index == tabPosition) {
                    final BaseFragment fragmentAt = rootView.getFragmentAt(index);
                    // If the pager has not created that fragment yet, a single retry runs after
                    // 500ms and is skipped if the fragment is still missing.
                    if (fragmentAt != null) {
                        fragmentAt.refresh();
                    } else {
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                BaseFragment fragment = rootView.getFragmentAt(
                                        index);
                                if (fragment != null) {
                                    fragment.refresh();
                                }

                            }
                        }, 500);
                    }
                    ResourceLoadProgressListener.getInstance().notifyIndexChanged(actionKey,
                            index);
                }
            }
        });
        // Registers this activity's action key with the listener.
        ResourceLoadProgressListener.getInstance().watchKey(mActionKey);
        // After 500ms, clears the badge on the starting tab and announces its index under the rank
        // title key.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                tabLayout.setTabBadge(tabPosition, false);
                ResourceLoadProgressListener.getInstance().notifyIndexChanged(CommonUtility.getStringById(R.string.newRankTitle), tabPosition);

            }
        }, 500);
        // Sets the rank key for the starting tab, since onTabChanged is not involved in the
        // initial selection here.
        updateRankTypeName(tabPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the singleton's callback so it no longer points at this finished activity.
        ResourceLoadProgressListener.getInstance().setIndexFlagCallback(null);
    }

    /**
     * Stores the chosen tag in extras, when extras exist, before the delayed reload picks it up,
     * then reports a stat event named by the tag. A position outside pageList throws at get.
     */
    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        pageIndex = position;
        String pageName = pageList.get(pageIndex);
        if (extras != null) {
            extras.putString("KEY_JUMP_PAGENAME", pageName);
        }
        tabInfos.clear();
        refreshTabs();
        basePage.notifyPageSwitch(1001);
        mHandler.postDelayed(this::reloadPage, 200);
        new StatEventBuilder.Builder(pageName).build().report();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (getReaderActionBar().onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the current page on every resume and restores the fixed rank title.
        basePage.refresh();
        getReaderActionBar().setTitle(CommonUtility.getStringById(R.string.newRankTitle));
    }

    private void reloadPage() {
        loadPages(extras);
    }

    @Override
    public void onPageReset(int pageNum) {
        super.onPageReset(pageNum);
    }
}
