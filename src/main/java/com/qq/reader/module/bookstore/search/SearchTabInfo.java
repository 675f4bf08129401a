package com.qq.reader.module.bookstore.search;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The filter bar of search results: groups (type 1: sort labels shown as text tabs, type 2: a
 * popup of filter options), each with options, each with items. An item's type says which slot
 * of the search's actionTag its value fills (OppoSearchTabView.formatSelectedData).
 */
public class SearchTabInfo {
    public List<SearchTabGroupInfo> tabGroups = new ArrayList<>();

    public static class SearchTabGroupInfo {
        public int type;
        public List<SearchTabOption> options = new ArrayList<>();
    }

    public static class SearchTabOption {
        public int id;
        public String name;
        /** The item selected before the user picks one. */
        public int defaultItemId = -1;
        /** 0: one item at a time, 1: several. */
        public int selectMode;
        public String keyword;
        /** The filter path the shelf's filter bar forwards when the option's tab opens. */
        public String filterPath;
        public List<SearchTabItem> items = new ArrayList<>();
    }

    public static class SearchTabItem {
        public int id;
        public String name;
        /** Shown in the bar's title once selected (empty: not shown). */
        public String label;
        public int value;
        public int type;
    }

    /** Items of an option chosen before the popup is built (a search opened with a filter). */
    public static class SearchActionTagLv3InitialDataModel {
        public int selectedSubId;
        public int[] selectedItemIds;
        public boolean itemShouldInvisible;
    }

    /**
     * Reads {"tabGroups":[{"type":1,"options":[{"id":..,"name":..,"defaultItemId":..,"selectMode":..,
     * "keyword":..,"items":[{"id":..,"name":..,"label":..,"value":..,"type":..}]}]}]}.
     */
    public static SearchTabInfo parse(JSONObject json) {
        SearchTabInfo info = new SearchTabInfo();
        JSONArray groups = json.optJSONArray("tabGroups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONObject g = groups.optJSONObject(i);
            SearchTabGroupInfo group = new SearchTabGroupInfo();
            group.type = g.optInt("type");
            JSONArray options = g.optJSONArray("options");
            for (int j = 0; options != null && j < options.length(); j++) {
                JSONObject o = options.optJSONObject(j);
                SearchTabOption option = new SearchTabOption();
                option.id = o.optInt("id");
                option.name = o.optString("name");
                option.defaultItemId = o.optInt("defaultItemId", -1);
                option.selectMode = o.optInt("selectMode");
                option.keyword = o.optString("keyword");
                option.filterPath = o.optString("filterPath");
                JSONArray items = o.optJSONArray("items");
                for (int k = 0; items != null && k < items.length(); k++) {
                    JSONObject it = items.optJSONObject(k);
                    SearchTabItem item = new SearchTabItem();
                    item.id = it.optInt("id");
                    item.name = it.optString("name");
                    item.label = it.optString("label");
                    item.value = it.optInt("value");
                    item.type = it.optInt("type");
                    option.items.add(item);
                }
                group.options.add(option);
            }
            info.tabGroups.add(group);
        }
        return info;
    }
}
