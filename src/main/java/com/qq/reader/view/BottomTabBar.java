/*
 * init must run first: it builds the TabGroup in the given container, and setTabs dereferences
 * that group without a check. setTabs rebuilds one vertical icon-and-title view per TabInfo, then
 * selects the remembered tab id. Because currentTabId outlives each rebuild, the selection carries
 * over when the tab list changes. A tap and an outside call both go through setCurrentTab, which
 * stores the id, selects it in the group and passes the previous and new ids to the listener.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.widget.ReadPageWidget;

import java.util.List;

/**
 * The main screen's tab bar: a {@link TabGroup} at the bottom, each tab an icon over its title.
 */
public class BottomTabBar extends ReadPageWidget {

    /**
     * Null until init; findTab and setCurrentTab check for this, but setTabs does not.
     */
    private TabGroup tabGroup;
    private OnTabChangedListener listener;
    /**
     * Empty until the first selection, so select receives an empty id if setTabs runs before any
     * tab has been chosen.
     */
    private String currentTabId = "";

    @Override
    public void init(Activity activity, ViewGroup container) {
        tabGroup = new TabGroup(activity);
        int padding = dp(activity, 6);
        tabGroup.setPadding(0, padding, 0, padding);
        // Clearing the container keeps a repeated init from stacking a second bar.
        container.removeAllViews();
        container.addView(tabGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTabs(List<TabGroup.TabInfo> tabs) {
        tabGroup.removeAllTabs();
        for (TabGroup.TabInfo info : tabs) {
            tabGroup.addTab(createTab(info));
        }
        tabGroup.select(currentTabId);
    }

    private TabGroup.TabItem createTab(final TabGroup.TabInfo info) {
        // The cast holds because init builds tabGroup from an Activity.
        Activity activity = (Activity) tabGroup.getContext();
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(activity);
        // This lets the icon and title follow the pressed and selected state of the tab view.
        icon.setDuplicateParentStateEnabled(true);
        // A resource id takes precedence over an icon URL; with neither, the icon stays blank.
        if (info.getIconRes() != 0) {
            icon.setImageResource(info.getIconRes());
        } else if (!TextUtils.isEmpty(info.getIcon())) {
            ImageLoader2.loadImage(icon, info.getIcon());
        }
        int size = dp(activity, 24);
        view.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(activity);
        title.setDuplicateParentStateEnabled(true);
        title.setText(info.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        title.setGravity(Gravity.CENTER);
        view.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The tap goes through setCurrentTab, so the listener also fires when the already-current
        // tab is tapped again.
        view.setOnClickListener(v -> setCurrentTab(info.getTabId()));
        return new TabGroup.TabItem(info, view);
    }

    private static int dp(Activity activity, int value) {
        // Rounds to the nearest pixel; for example, 6 dp at density 2.75 gives 16.5 + 0.5, which
        // truncates to 17.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public TabGroup.TabItem findTab(String tabId) {
        return tabGroup == null ? null : tabGroup.findTab(tabId);
    }

    @Override
    public void setCurrentTab(String tabId) {
        String preTabId = currentTabId;
        currentTabId = tabId;
        if (tabGroup != null) {
            tabGroup.select(tabId);
        }
        if (listener != null) {
            // Fires even when tabId equals the previous id; there is no check for a change.
            listener.onTabChanged(preTabId, tabId);
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }
}
