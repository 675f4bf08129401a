/*
 * Hosts the activity-area screen as a web tab activity whose title, start tab and tab list come
 * from intent extras. Page selections arrive through one page-change listener, which updates the
 * selected tab, refreshes the red badges, records tab stats and reports each tab's first exposure.
 * Badges on tabs 0 and 1 follow the "activityZoneNewest" and "activityZoneNewUser" flags held by
 * ActivityZoneManager. redDotHandler listens to those flags from onCreate until onDestroy.
 */
package com.qq.reader.module.discovery.activityarea;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.BaseWebTabActivity;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.tencent.mars.xlog.Log;

import app.reddot.RedDotSettings;

import dc.ActivityZoneItem;

import reddot.ActivityZoneManager;

import reader.callback.FlagSetCallback;

import java.util.ArrayList;
import java.util.HashSet;

@Route(path = "/bookStoreV2/activityArea")
public class ActivityAreaActivity extends BaseWebTabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only onPageSelected does any work; scroll callbacks are left empty.
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onTabPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        // On the Oppo channel the listener goes straight onto the view pager, and elsewhere it is
        // registered through the tab layout, so only one of the two sources delivers selections.
        if (ChannelChecker.isOppo()) {
            viewPager.addOnPageChangeListener(listener);
        } else {
            tabLayout.addPageListener(listener);
        }
        // The badges first get the flags' current state from checkRedDots, and the registered
        // handler applies later changes.
        ActivityZoneManager.getInstance().addListener(redDotHandler);
        checkRedDots();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Any exception while reading the extras is logged and swallowed, including the
        // null-pointer case when there are no extras, so the title, start tab and tab list keep
        // their previous values.
        try {
            Bundle data = getIntent().getExtras();
            titleText = data.getString("title");
            selectedTab = data.getInt("mSelectTabPos");
            tabInfos = (ArrayList<TabInfo>) data.getSerializable("tablist");
            tabLayout.setTextSize(16);
        } catch (Exception e) {
            Log.printErrStackTrace("CommonExactTabActivity", e, null, null);
            e.printStackTrace();
        }
    }

    private void onTabPageSelected(int position) {
        Log.d("ActivityAreaActivity", "AbsBaseTabActivity onPageSwlected " + position);
        // Stored so the base tab activity sees the current page.
        selectedTab = position;
        checkRedDots();
        // Only positions 0 and 1 have selection stats; other positions still get the exposure
        // check below.
        if (position == 0) {
            RdmServiceHelper.stat("event_XE039", null);
        } else if (position == 1) {
            RdmServiceHelper.stat("event_XE041", null);
        }
        reportTabExposure(position);
    }

    public final void checkRedDots() {
        // Marks the activity zone as visited before the badges are read.
        RedDotSettings.setActivityZoneClicked(true);
        ActivityZoneItem newestActivity = ActivityZoneManager.getInstance().getItem("activityZoneNewest", false);
        ActivityZoneItem newUserActivity = ActivityZoneManager.getInstance().getItem("activityZoneNewUser", false);
        // 最新活动初始红点显示，1s后消除
        if (newestActivity.isFlagged()) {
            // The "newest" badge shows briefly, and after 1000 ms the posted runnable hides it and
            // clears the flag in ActivityZoneManager. Because checkRedDots runs on every page
            // selection, selecting tabs while the flag is still set posts more clears.
            tabLayout.setTabBadge(0, true);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tabLayout.setTabBadge(0, false);
                    ActivityZoneManager.getInstance().updateRedDot("activityZoneNewest", null, false, 0);
                }
            }, 1000);
        }
        if (newUserActivity.isFlagged()) {
            // The new-user badge is only set here and stays until its flag is cleared, which
            // redDotHandler then reflects.
            tabLayout.setTabBadge(1, true);
        }
    }

    /**
     * reportedTabs limits this to one report per tab for each activity instance. Selecting tab 0,
     * then 1, then 0 sends "event_XE040" once and "event_XE042" once.
     */
    public final void reportTabExposure(int position) {
        if (position == 0 && !reportedTabs[0]) {
            RdmServiceHelper.stat("event_XE040", null);
            reportedTabs[0] = true;
        }
        if (position == 1 && !reportedTabs[1]) {
            RdmServiceHelper.stat("event_XE042", null);
            reportedTabs[1] = true;
        }
    }

    /**
     * Maps the two activity-zone keys to tab indices 0 and 1, ignoring case; other keys change
     * nothing.
     */
    public FlagSetCallback redDotHandler = new FlagSetCallback() {
        @Override
        public void onFlagChanged(String key, boolean isSet) {
            Log.d("DiscoveryPageReddotHandler", "ActivityAreaActivity redDotFlagChange " + key + " "
                    + isSet);
            if (key.equalsIgnoreCase("activityZoneNewest")) {
                tabLayout.setTabBadge(0, isSet);
            } else if (key.equalsIgnoreCase("activityZoneNewUser")) {
                tabLayout.setTabBadge(1, isSet);
            }
        }

        @Override
        public HashSet<String> getFlaggedKeys() {
            // Declares the two keys this handler wants to hear about from ActivityZoneManager.
            HashSet<String> keys = new HashSet<>();
            keys.add("activityZoneNewest");
            keys.add("activityZoneNewUser");
            return keys;
        }
    };

    @Override
    public String getTitleText() {
        return titleText;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityZoneManager.getInstance().removeListener(redDotHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar mode is applied again on every resume, not only at creation.
        ScreenModeUtils.applyStatusBarMode(this, NightModeUtils.getStatusBarMode(this));
        getReaderActionBar().refresh();
    }

    /**
     * Indexed by tab position; only positions 0 and 1 are tracked.
     */
    public boolean[] reportedTabs = new boolean[2];

}
