package com.qq.reader.widget;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.reader.view.TabGroup;

import java.util.List;

/**
 * The main screen's bottom tab bar: it is built into a container, given the tabs, and reports
 * each tab picked (also the one already shown) to its listener with the tab shown before.
 */
public abstract class ReadPageWidget {

    public interface OnTabChangedListener {
        void onTabChanged(String preTabId, String tabId);
    }

    /** Builds the bar's views into the container. */
    public abstract void init(Activity activity, ViewGroup container);

    public abstract void setTabs(List<TabGroup.TabInfo> tabs);

    /** The tab with this id, or null. */
    public abstract TabGroup.TabItem findTab(String tabId);

    /** Shows the tab with this id as picked and tells the listener. */
    public abstract void setCurrentTab(String tabId);

    public abstract void setOnTabChangedListener(OnTabChangedListener listener);
}
