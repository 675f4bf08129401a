package com.qq.reader.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs of equal width, one {@link TabItem} for each {@link TabInfo}; the selected tab's
 * view is in the selected state, so its icon and title show their selected look.
 */
public class TabGroup extends LinearLayout {

    /** One tab: its id, title, icon (a drawable, or an image url from the server) and web page. */
    public static class TabInfo {
        private String tabId;
        private String title;
        private int iconRes;
        private String icon;
        private String url;

        public String getTabId() {
            return tabId;
        }

        public void setTabId(String tabId) {
            this.tabId = tabId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /** A tab in the row: its info, its view and the custom view shown in it, if any. */
    public static class TabItem {
        private final TabInfo info;
        private final View view;
        private View customView;

        public TabItem(TabInfo info, View view) {
            this.info = info;
            this.view = view;
        }

        public TabInfo getInfo() {
            return info;
        }

        public View getView() {
            return view;
        }

        public View getCustomView() {
            return customView;
        }

        public void setCustomView(View customView) {
            this.customView = customView;
        }
    }

    private final List<TabItem> items = new ArrayList<>();

    public TabGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void addTab(TabItem item) {
        items.add(item);
        addView(item.getView(), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void removeAllTabs() {
        items.clear();
        removeAllViews();
    }

    public TabItem findTab(String tabId) {
        for (TabItem item : items) {
            if (item.getInfo().getTabId() != null && item.getInfo().getTabId().equals(tabId)) {
                return item;
            }
        }
        return null;
    }

    public void select(String tabId) {
        for (TabItem item : items) {
            item.getView().setSelected(item.getInfo().getTabId() != null && item.getInfo().getTabId().equals(tabId));
        }
    }
}
