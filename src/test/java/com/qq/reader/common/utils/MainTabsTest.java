package com.qq.reader.common.utils;

import static org.junit.Assert.assertEquals;

import com.qq.reader.view.TabGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.settings.SettingsStore;

/**
 * The rules for the bottom tabs: a tab list the server stored is shown when it has 4 or 5 tabs
 * (here with the money tab, kept on this unrestricted channel); any other count falls back to the
 * four built-in tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private static String tabs(String... ids) {
        StringBuilder json = new StringBuilder("{\"navTabList\":[");
        for (int i = 0; i < ids.length; i++) {
            json.append(i > 0 ? "," : "").append("{\"tabId\":\"").append(ids[i]).append("\",\"title\":\"").append(ids[i]).append("\"}");
        }
        return json.append("]}").toString();
    }

    private static List<String> loadedIds() {
        List<String> ids = new ArrayList<>();
        for (TabGroup.TabInfo info : new MainActivityTabManager().loadTabList()) {
            ids.add(info.getTabId());
        }
        return ids;
    }

    @Test
    public void theServersFiveTabsAreShown() {
        SettingsStore.setMainPageBottomTabInfos(tabs("main_tab_bookshelf", "main_tab_recommend", "main_tab_money", "main_tab_classify", "main_tab_my"));
        assertEquals(List.of("main_tab_bookshelf", "main_tab_recommend", "main_tab_money", "main_tab_classify", "main_tab_my"), loadedIds());
    }

    @Test
    public void threeTabsFallBackToTheBuiltInFour() {
        SettingsStore.setMainPageBottomTabInfos(tabs("main_tab_bookshelf", "main_tab_recommend", "main_tab_my"));
        assertEquals(List.of("main_tab_bookshelf", "main_tab_recommend", "main_tab_classify", "main_tab_my"), loadedIds());
    }
}
