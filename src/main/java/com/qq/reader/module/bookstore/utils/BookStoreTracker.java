package com.qq.reader.module.bookstore.utils;

import android.view.View;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClickStatEvent;
import com.qq.reader.common.monitor.v1.ShowStatEvent;

import app.bookstore.base.BaseDataItem;

/**
 * Statistics of the bookstore cards: a card's view carries the data item it shows (so the
 * exposure and click reports of the view can find the item), and column events are reported
 * under the item's page.
 */
public class BookStoreTracker {

    /**
     * Binds the data item to the card's view.
     */
    public static void attach(View view, BaseDataItem item) {
        if (view != null) {
            view.setTag(R.id.bookstore_stat_item, item);
        }
    }

    public static void attachItem(View view, BaseDataItem item) {
        attach(view, item);
    }

    public static void track(View view, BaseDataItem item) {
        attach(view, item);
    }

    public static void trackBlock(View view, BaseDataItem item) {
        attach(view, item);
    }

    public static void trackView(View view, BaseDataItem item) {
        attach(view, item);
    }

    public static void bindStat(View view, BaseDataItem item) {
        attach(view, item);
    }

    public static void bindItemView(View view, BaseDataItem item) {
        attach(view, item);
    }

    public static void bindExposure(View view, BaseDataItem item) {
        attach(view, item);
    }

    /**
     * Reports one column event, e.g. "jingxuan_bid_column_clicked" for the book id clicked. Events
     * named "..._clicked" are clicks, the others exposures.
     */
    public static void trackEvent(View view, BaseDataItem item, String eventName, String itemId) {
        attach(view, item);
        String page = item != null && item.getPageKey() != null ? item.getPageKey() : "jingxuan";
        if (eventName != null && eventName.endsWith("_clicked")) {
            new ClickStatEvent.StatEventBuilder(page).setEventName(eventName).setItemId(itemId).build().report();
        } else {
            new ShowStatEvent.StatEventBuilder(page).setEventName(eventName).setItemId(itemId).build().report();
        }
    }

    public static void reportShown(View view, BaseDataItem item, String eventName, String itemId) {
        trackEvent(view, item, eventName, itemId);
    }
}
