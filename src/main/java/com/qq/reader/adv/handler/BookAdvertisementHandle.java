/*
 * Looks a book up in the "bookAdvs" array of the answer AdvertisementHandle last parsed and builds
 * its adverts fresh from JSON on every call. These adverts get no time-window filter and no
 * restored show dates or discard checks.
 */
package com.qq.reader.adv.handler;

import com.qq.reader.adv.AdvItem;
import com.qq.reader.core.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import json.JsonParser;

/**
 * A book's own adverts, from the "bookAdvs" part of the last adV2 answer:
 * [{"bookId":..., "rotateSize":..., "advs":[AdvItem...]}].
 */
public class BookAdvertisementHandle {

    public static List<AdvItem> getAdvList(String bookId) {
        AdvGroup group = getAdvGroup(bookId);
        return group == null ? null : group.getAdvItems();
    }

    /**
     * Null when the book has no adverts.
     */
    public static AdvGroup getAdvGroup(String bookId) {
        // Goes through getBody, which loads the cached answer on first use.
        JSONObject body = AdvertisementHandle.getInstance(BaseApplication.Companion.getInstance()).getBody();
        JSONArray groups = body == null ? null : body.optJSONArray("bookAdvs");
        if (groups == null) {
            return null;
        }
        for (int i = 0; i < groups.length(); i++) {
            JSONObject group = groups.optJSONObject(i);
            // String.valueOf turns a null bookId into "null", and a group without bookId reads as
            // "". The first matching group wins.
            if (group != null && String.valueOf(bookId).equals(group.optString("bookId"))) {
                JSONArray advs = group.optJSONArray("advs");
                List<AdvItem> items = advs == null ? null : JsonParser.parseList(advs.toString(), AdvItem.class);
                // A group whose advert list is missing or empty counts as no adverts.
                if (items == null || items.isEmpty()) {
                    return null;
                }
                // rotateSize is at least 1: a missing, 0 or negative value becomes 1.
                return new AdvGroup(Math.max(1, group.optInt("rotateSize", 1)), items);
            }
        }
        return null;
    }

    /**
     * A book's adverts and the number of chapters one rotation spans.
     */
    public static class AdvGroup {
        private final int rotateSize;
        private final List<AdvItem> advItems;

        public AdvGroup(int rotateSize, List<AdvItem> advItems) {
            this.rotateSize = rotateSize;
            this.advItems = advItems;
        }

        public int getRotateSize() {
            return rotateSize;
        }

        public List<AdvItem> getAdvItems() {
            return advItems;
        }
    }
}
