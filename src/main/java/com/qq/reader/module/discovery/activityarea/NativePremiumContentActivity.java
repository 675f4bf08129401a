/*
 * Shows premium content in two native tabs, each a NativeBookPremiumContentProviderFragment with
 * fragment type "20001" or "20002". Two persisted SettingsStore flags drive the red badges: P
 * belongs to tab 0 and Q to tab 1. onCreate folds the flags into contentMode before any of them
 * are cleared, opens the requested tab and marks it read. Later page selections clear that tab's
 * badge and flag, then report a show stat and a click stat.
 */
package com.qq.reader.module.discovery.activityarea;

import app.settings.SettingsStore;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ClickUtils;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.module.bookstore.qnative.activity.NativeBookStoreTwoLevelActivity;
import com.qq.reader.module.bookstore.qweb.TabInfo;
import com.qq.reader.module.discovery.premiumcontent.NativeBookPremiumContentProviderFragment;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/bookStoreV2/discovery/premniumContent")
public class NativePremiumContentActivity extends NativeBookStoreTwoLevelActivity {
    /**
     * -1 means neither flag was set at creation, 0 means both, 1 means only Q (tab 1) and 2 means
     * only P (tab 0). It is never recomputed, so stats keep reporting the state from when the page
     * opened.
     */
    public int contentMode = -1;

    @Override
    public void initTabs(Bundle savedInstanceState) {
        super.initTabs(savedInstanceState);
    }

    @Override
    public View getContentView() {
        return contentContainer;
    }

    /**
     * Clears the persisted flag for the tab, so the badge stays off on later visits.
     */
    public final void clearTabFlag(int toPos) {
        if (toPos == 0) {
            SettingsStore.setRecordingArticleRedTipsP(false);
        } else if (toPos == 1) {
            SettingsStore.setRecordingArticleRedTipsQ(false);
        }
    }

    /**
     * Hides the badge now and clears the stored flag, so both stay in step.
     */
    public final void markTabRead(int toPos) {
        tabLayout.setTabBadge(toPos, false);
        clearTabFlag(toPos);
    }

    /**
     * Rebuilds tabInfos from scratch, so calling it again does not add duplicate tabs.
     */
    public final void initTabs() {
        tabInfos.clear();
        String[] tabNames = new String[] {getString(R.string.h5),
                getString(R.string.i5)};
        for (int i = 0; i < tabNames.length; i++) {
            Bundle tabBundle = new Bundle();
            tabBundle.putString("KEY_JUMP_PAGENAME", "premium_content");
            // The fragment type is the only thing that tells the two tabs apart; both use the
            // "premium_content" page name.
            if (i == 0) {
                tabBundle.putString("fragment_type", "20001");
            } else {
                tabBundle.putString("fragment_type", "20002");
            }
            BaseFragment fragment = NativeBookPremiumContentProviderFragment.newInstance();

            HashMap<String, Object> data = new HashMap<>();
            data.put("key_data", tabBundle);
            fragment.setHashArguments(data);
            TabInfo tabInfo = new TabInfo(fragment, null, tabNames[i],
                    data);
            tabInfos.add(tabInfo);
        }
        // Tab styling and the tab list are set before setupViewPager and refreshTabs run.
        pageIndex = 0;
        tabContainer.setVisibility(View.VISIBLE);
        tabLayout.setIndicatorColorResource(R.color.D1);
        tabLayout.setTabBackground(getResources().getColor(R.color.o1));
        tabLayout.setIndicatorBottomPadding(0);
        tabLayout.setTextSize(16);
        tabContainer.setVisibility(View.VISIBLE);
        tabLayout.setTabs(tabInfos, tabNames.length);
        setupViewPager();
        refreshTabs();
    }

    /**
     * Only adds badges and never removes one. Codes match contentMode: 0 badges both tabs, 1
     * badges tab 1, 2 badges tab 0, and -1 or any other value changes nothing.
     */
    public final void updateRedDots(int code) {
        switch (code) {
            case 0:
                // 开始都提示
                tabLayout.setTabBadge(0, true);
                tabLayout.setTabBadge(1, true);
                break;
            case 1:
                tabLayout.setTabBadge(1, true);
                break;
            case 2:
                tabLayout.setTabBadge(0, true);
                break;
            default:
                break;
        }
    }

    /**
     * origin is "1" when the clicked tab had a badge at creation. For example, with contentMode 2
     * (only P) tab 0 reports "1" and tab 1 reports "0"; with -1 both report "0".
     */
    public final void reportTabClick(int pos, int mode) {
        Map<String, String> data = new HashMap<>();
        switch (pos) {
            case 0:
                if (mode == 2 || mode == 0) {
                    data.put("origin", "1");
                } else {
                    data.put("origin", "0");
                }
                RdmServiceHelper.stat("event_XF119", data);
                break;
            case 1:
                if (mode == 1 || mode == 0) {
                    data.put("origin", "1");
                } else {
                    data.put("origin", "0");
                }
                RdmServiceHelper.stat("event_XF122", data);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same origin rule as reportTabClick, but with the show events. Passing -1 always
     * yields origin "0".
     */
    public final void reportTabShow(int pos, int mode) {
        Map<String, String> data = new HashMap<>();
        switch (pos) {
            case 0:
                if (mode == 2 || mode == 0) {
                    data.put("origin", "1");
                } else {
                    data.put("origin", "0");
                }
                RdmServiceHelper.stat("event_XF118", data);
                break;
            case 1:
                if (mode == 1 || mode == 0) {
                    data.put("origin", "1");
                } else {
                    data.put("origin", "0");
                }
                RdmServiceHelper.stat("event_XF121", data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tabs are built before the extras check, so a finish caused by missing extras happens
        // after they already exist.
        initTabs();
        RdmServiceHelper.stat("event_XF117", null);
        // Both flags are read before markTabRead clears one of them, so contentMode records the
        // state before this visit.
        if (SettingsStore.isRecordingArticleRedTipsQ()
                && SettingsStore.isRecordingArticleRedTipsP()) {
            contentMode = 0;
        } else if (SettingsStore.isRecordingArticleRedTipsQ()) {
            contentMode = 1;
        } else if (SettingsStore.isRecordingArticleRedTipsP()) {
            contentMode = 2;
        }
        // Without entry extras the activity logs the problem and finishes at once, skipping the
        // badges and the start tab.
        if (extras == null) {
            Log.e("NativePremiumContentActivity", "enterBundle == null  finish");
            finish();
            return;
        }
        // Bundle.getInt returns 0 when the key is missing, so the first tab opens by default.
        int targetIndex = extras.getInt("NATIVE_PREMIUM_CONTENT_INDEX");
        // app更新时两个标签都提示
        if (ClickUtils.isUpdateApp()) {
            // After an app update both tabs get badges whatever the stored flags say.
            updateRedDots(0);
        } else {
            updateRedDots(contentMode);
        }
        // The tab that is opened first is marked read right away, so its badge never stays
        // visible.
        markTabRead(targetIndex);
        viewPager.setCurrentItem(targetIndex);
        reportTabShow(targetIndex, contentMode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the Oppo channel sets the title from a string resource and shows the action bar
        // here.
        if (ChannelChecker.isOppo()) {
            getReaderActionBar().setTitle(getResources().getString(R.string.D2));
            getReaderActionBar().show();
        }
        getReaderActionBar().refresh();
    }

    @Override
    public void onPageSelected(int position) {
        markTabRead(position);
        // The show stat from a selection always has origin "0", while the click stat uses the
        // contentMode from creation.
        reportTabShow(position, -1);
        reportTabClick(position, contentMode);
    }
}
