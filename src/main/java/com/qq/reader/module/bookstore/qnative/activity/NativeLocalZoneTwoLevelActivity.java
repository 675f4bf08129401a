/*
 * Shows a set of native bookstore pages as tabs, driven by intent extras. "pagelist" gives the
 * page tags in order, "titleInfo" maps each tag to its tab title, and "KEY_JUMP_PAGENAME" picks
 * the starting page. initTabs and onCreate both read these extras, then onCreate lays out the tabs
 * and reports a stat event named from ACTIVITY_TYPE and pageIndex. Choosing a navigation item
 * rewrites KEY_JUMP_PAGENAME in extras and reloads the pages after a short delay. Results for
 * request 20002 lead to toasts, a login, or a delayed page refresh, and POP_RIGHT_ICON_FROM
 * decides whether an action-bar button jumps to the free or monthly-pay zone.
 */
package com.qq.reader.module.bookstore.qnative.activity;

import app.settings.SettingsStore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.ad.route.ReaderJumpUtil;
import app.ui.toast.ReaderToast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentforOther;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.widget.ReaderActionBar;

import java.util.ArrayList;
import java.util.HashMap;

@Route(path = "/bookStoreV2/popTwoLevel")
public class NativeLocalZoneTwoLevelActivity extends NativeBookStoreTwoLevelActivity
        implements ReaderActionBar.OnNavigationListener {
    /**
     * Page tags in tab order; onNavigationItemSelected also maps a position back to its tag
     * through this list.
     */
    public ArrayList<String> pageList;

    /**
     * Bundle keyed by page tag whose string values become the tab titles.
     */
    public Bundle titleInfo;

    /**
     * Read only in onCreate; when null, onPrepareOptionsMenu leaves the right menu item untouched
     * and clicks are not handled.
     */
    public String popRightIconFrom;

    /**
     * Defaults to empty, so getActivityPageName returns "" until ACTIVITY_TYPE is read.
     */
    public String activityType = "";

    /**
     * Copied into every tab's data map under URL_DATA_EXT.
     */
    public String urlDataExt;
    /**
     * Consumes only backButton clicks, and only when popRightIconFrom matches the free or month
     * value, ignoring case. All other clicks return false so they fall through to other handling.
     */
    private boolean onPopMenuItemClicked(ReaderActionBar.ActionBarMenuItem item) {
        if ("POP_RIGHT_ICON_FROM_FREE".equalsIgnoreCase(popRightIconFrom)) {
            if (item.getItemId() == R.id.backButton) {
                ReaderJumpUtil.jumpToFree(this, popRightIconFrom);
                RdmServiceHelper.stat("event_XF099", null);
                return true;
            }
        } else if ("POP_RIGHT_ICON_FROM_MONTH".equalsIgnoreCase(popRightIconFrom)) {
            if (item.getItemId() == R.id.backButton) {
                ReaderJumpUtil.jumpToMonthPay(this, popRightIconFrom);
                RdmServiceHelper.stat("event_XF098", null);
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the activity type and tab index to a stat page name. For example,
     * ACTIVITY_TYPE_TODAY_FREE with pageIndex 1 gives "FreePage_Girl". An unknown type, or a
     * pageIndex of -1 (tag not found) or 3 and above, gives "".
     */
    public final String getActivityPageName() {
        if (!TextUtils.isEmpty(activityType)) {
            if (activityType.equalsIgnoreCase("ACTIVITY_TYPE_MONTH_PAY")) {
                if (pageIndex == 0) {
                    return "PayMonth_Boy";
                } else if (pageIndex == 1) {
                    return "PayMonth_Girl";
                } else if (pageIndex == 2) {
                    return "PayMonth_Publish";
                }
            } else if (activityType.equalsIgnoreCase("ACTIVITY_TYPE_TODAY_FREE")) {
                if (pageIndex == 0) {
                    return "FreePage_Boy";
                } else if (pageIndex == 1) {
                    return "FreePage_Girl";
                } else if (pageIndex == 2) {
                    return "FreePage_Publish";
                }
            }
        }
        return "";
    }

    public final void setupTabs() {
        // Hides the tab bar but sets tabContainer's own visibility, which is shown only when there
        // is more than one tab.
        setTabBarVisibility(View.GONE);
        tabLayout.setIndicatorColorResource(R.color.indicatorColor);
        tabLayout.setTabBackground(getResources().getColor(R.color.tabBackgroundColor));
        tabLayout.setIndicatorBottomPadding(0);
        tabLayout.setTextSize(16);
        if (tabInfos != null && tabInfos.size() > 1) {
            tabContainer.setVisibility(View.VISIBLE);
        } else {
            tabContainer.setVisibility(View.GONE);
        }
        tabLayout.setTabs(tabInfos, 2);
        View smallTabLayout = tabContainer.findViewById(R.id.tabBarIcon);
        smallTabLayout.setVisibility(View.GONE);
        // The pager and tabs are set up before setCurrentItem so the index applies to existing
        // pages; ViewPager clamps a -1 index from a missing tag to 0.
        setupViewPager();
        refreshTabs();
        viewPager.setCurrentItem(pageIndex);
        findViewById(R.id.tabBarLayout).setBackgroundColor(getResources().getColor(R.color.tabBackgroundColor));
    }

    public final void reportPageEvent() {
        String pageName = getActivityPageName();
        // An empty name means no event, which covers unknown types and indices.
        if (!TextUtils.isEmpty(pageName)) {
            new StatEventBuilder.Builder(pageName).build().report();
        }
    }

    @Override
    public void initTabs(Bundle savedInstanceState) {
        // Any failure here is only logged. A null pageList throws at indexOf, which also skips
        // reading the later extras and registering the page listener.
        try {
            pageList = extras.getStringArrayList("pagelist");
            titleInfo = extras.getParcelable("titleInfo");
            String pageTag = extras.getString("KEY_JUMP_PAGENAME");
            pageIndex = pageList.indexOf(pageTag);
            activityType = extras.getString("ACTIVITY_TYPE", "");
            urlDataExt = extras.getString("URL_DATA_EXT");
            // On that channel the activity listens to the pager directly; on others it listens
            // through the tab layout.
            if (ChannelChecker.isOppo()) {
                viewPager.addOnPageChangeListener(this);
            } else {
                tabLayout.addPageListener(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a page list there is nothing to show, so the activity finishes, and the return
        // stops the tab loop from running on null.
        if (pageList == null) {
            finish();
            return;
        }
        tabInfos.clear();
        for (int i = 0; i < pageList.size(); i++) {
            HashMap<String, Object> data = new HashMap<>();
            String page = pageList.get(i);
            // Every page gets the same beacon id from the extras, alongside its own tag.
            String beaconId = extras.getString("KEY_BEACON_ID");
            Bundle pageInfo = new Bundle();
            pageInfo.putString("KEY_JUMP_PAGENAME", page);
            pageInfo.putString("KEY_BEACON_ID", beaconId);
            data.put("key_data", pageInfo);
            data.put("URL_DATA_EXT", urlDataExt);
            // titleInfo must be present, because this loop is outside the try block; a tag with no
            // entry gets a null title from Bundle.getString.
            TabInfo tabInfo = new TabInfo(
                    NativePageFragmentforOther.class,
                    "",
                    titleInfo.getString(pageList.get(i)),
                    data);
            tabInfos.add(i, tabInfo);
        }
    }

    /**
     * Beyond the base behaviour, basePage is refreshed only for the month-pay activity type.
     */
    @Override
    public void refreshMonthPayPage() {
        super.refreshMonthPayPage();
        if (!TextUtils.isEmpty(activityType) && activityType.equalsIgnoreCase("ACTIVITY_TYPE_MONTH_PAY")) {
            if (basePage != null) {
                basePage.refresh();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 20002, result 0 may schedule a refresh, -3 shows a cancel toast, 5 starts
        // login, and 20000 shows a success toast; every other code shows a failure toast.
        if (requestCode == 20002) {
            if (resultCode == 0) {
                // Reads the tag from extras, which onNavigationItemSelected rewrites, so it
                // reflects the page currently chosen.
                String pageTag = extras.getString("KEY_JUMP_PAGENAME");
                if ("PayMonth_Boy".equals(pageTag)
                        || "PayMonth_Girl".equals(pageTag)
                        || "PayMonth_Publish".equals(pageTag)) {
                    // 当前包月状态 需要延时刷新
                    new Handler(Looper.getMainLooper()).postDelayed(this::refreshPage, 2 * 1000);
                }
            } else if (resultCode == -3) {
                ReaderToast.makeCharText(this, "订单已取消", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 5) {
                startLogin();
            } else if (resultCode == 20000) {
                ReaderToast.makeCharText(this, "包月开通成功", Toast.LENGTH_SHORT).show();
            } else {
                ReaderToast.makeCharText(this, "开通失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the same extras as initTabs plus POP_RIGHT_ICON_FROM; failures are only logged, so
     * setupTabs and the report still run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载一级标题
        try {
            pageList = extras.getStringArrayList("pagelist");
            titleInfo = extras.getParcelable("titleInfo");
            popRightIconFrom = extras.getString("POP_RIGHT_ICON_FROM");
            String pageTag = extras.getString("KEY_JUMP_PAGENAME");
            pageIndex = pageList.indexOf(pageTag);
            activityType = extras.getString("ACTIVITY_TYPE", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupTabs();
        reportPageEvent();
    }

    /**
     * Inflates the menu into the custom action bar and routes its clicks to onPopMenuItemClicked.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getReaderActionBar().inflateMenu(R.menu.actionBarMenu, menu);
        getReaderActionBar().setOnMenuItemClickListener(this::onPopMenuItemClicked);
        return true;
    }

    /**
     * Stores the chosen tag in extras before the delayed reload, so loadPages(extras) opens the
     * selected page 200ms after the page-switch notice. A position outside pageList throws at get.
     */
    @Override
    public boolean onNavigationItemSelected(int position, long id) {
        pageIndex = position;
        String pageName = pageList.get(pageIndex);
        extras.putString("KEY_JUMP_PAGENAME", pageName);
        tabInfos.clear();
        refreshTabs();
        basePage.notifyPageSwitch(1001);
        mHandler.postDelayed(this::reloadPages, 200);
        reportPageEvent();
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
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returns early, leaving the item as the menu defines it, when there is no menu or no icon
        // source.
        if (menu == null || null == popRightIconFrom) {
            return true;
        }
        popRightItem = getReaderActionBar().findItem(R.id.backButton);
        // Only the free and month sources make the right icon visible; any other value leaves it
        // unchanged.
        if ("POP_RIGHT_ICON_FROM_FREE".equalsIgnoreCase(popRightIconFrom)
                || "POP_RIGHT_ICON_FROM_MONTH".equalsIgnoreCase(popRightIconFrom)) {
            popRightItem.setIcon(R.drawable.popRightIcon);
            popRightItem.setVisible(true);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        String pageTag = extras.getString("KEY_JUMP_PAGENAME");
        // For the month-pay type, each resume clears the monthly-pay new-user guide flag in
        // settings.
        if (!TextUtils.isEmpty(activityType)
                && activityType.equalsIgnoreCase("ACTIVITY_TYPE_MONTH_PAY")) {
            SettingsStore.setNewUserGuideBaoyue(false);
        }

        // Month-pay pages are refreshed on every resume so a status change made elsewhere shows
        // up.
        if ("PayMonth_Boy".equals(pageTag)
                || "PayMonth_Girl".equals(pageTag)
                || "PayMonth_Publish".equals(pageTag)) {
            rootView.notifyDataSetChanged();
            basePage.refresh();
        }
        // Reapplies the screen mode on each resume to match the current night-mode setting.
        ScreenModeUtils.setScreenMode(this, NightModeUtils.isNightMode(this));
    }

    /**
     * Target of the 2-second delayed post in onActivityResult.
     */
    private void refreshPage() {
        basePage.refresh();
    }

    /**
     * Target of the 200ms delayed post in onNavigationItemSelected; it loads whatever tag extras
     * holds at that moment.
     */
    private void reloadPages() {
        loadPages(extras);
    }

    @Override
    public View getContentView() {
        return contentContainer;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
