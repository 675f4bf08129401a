/*
 * Parses the server's "data" array into two lists: `items`, which are the entries to show, and
 * `rankItems`, which are the entries whose rank type is "3". The first element is always marked
 * selected. Parsing stops at the first type-"3" entry that is not loaded; that entry goes into
 * `rankItems` but not `items`, and later elements are skipped. Both `fillData` and `copyFrom` run
 * this parsing.
 */
package com.qq.reader.module.bookstore.qnative.page;

import android.os.Bundle;
import android.text.TextUtils;

import com.qq.reader.module.bookstore.qnative.item.RankItem;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeListPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.UrlBuilder;

public class PreferRankPage extends NativeListPage {

    public List<RankItem> items = new ArrayList<>();

    public List<RankItem> rankItems = new ArrayList<>();
    public boolean hasPendingData = false;

    /**
     * True only when two or more type-"3" entries were parsed.
     */
    public boolean hasMultipleRanks() {
        if (rankItems == null) {
            return false;
        }
        return rankItems.size() > 1;
    }

    public void addItem(RankItem item) {
        items.add(item);
    }

    public List<RankItem> getItems() {
        return items;
    }

    public PreferRankPage(Bundle args) {
        super(args);
    }

    @Override
    public String buildRequestUrl(Bundle b) {
        // Stores the flag in the `initialized` bundle, not in `b`, before that bundle builds the
        // URL.
        initialized.putString("NEW_RANK_URL_FLAG", "rank_list");

        return new UrlBuilder(initialized).buildUrl(new StringBuffer("rank/new/preferRank?").toString());
    }

    public final void parseItems(JSONArray array) {
        try {
            // A null or empty array leaves the lists from the previous parse as they were.
            if (array != null && array.length() > 0) {
                int sz = array.length();
                getItems().clear();
                rankItems.clear();
                for (int index = 0; index < sz; ++index) {
                    JSONObject itemObject = array.optJSONObject(index);
                    RankItem rankItem = new RankItem();
                    if (index == 0) {
                        rankItem.setSelected(true);
                    }
                    rankItem.parseData(itemObject);
                    // Example: for types "1", "3" (loaded), "3" (not loaded), "1", `items` gets
                    // the first two, `rankItems` gets the second and third, and the fourth is
                    // never read.
                    if (rankItem.getRankType().equals("3")) {
                        rankItems.add(rankItem);
                        if (rankItem.isLoaded()) {
                            addItem(rankItem);
                        } else {
                            break;
                        }
                    } else {
                        addItem(rankItem);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null rank type, ends parsing and leaves the lists partly
            // filled.
            e.printStackTrace();
        }
    }

    @Override
    public void copyFrom(NativeBasePage thisPage) {
        super.copyFrom(thisPage);
        try {
            // Re-parses the raw JSON text rather than copying lists, so the copy's items are
            // rebuilt from the response.
            String jsonData = rawJson;
            if (!TextUtils.isEmpty(jsonData)) {
                JSONObject json = new JSONObject(jsonData);
                parseItems(json.optJSONArray("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fillData(JSONObject json) {
        // The superclass call clears the cards and stores the JSON before the items are parsed.
        super.fillData(json);
        parseItems(json.optJSONArray("data"));
    }
}
