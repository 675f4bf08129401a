package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.item.BagVipItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;

/**
 * The list of the monthly members' book packages; opening or showing a package is reported with
 * the package's id.
 */
public class ListCard4BagVip extends ListCardCommon {

    public ListCard4BagVip(String type) {
        super(type);
    }

    @Override
    public BaseItem createListItem() {
        return new BagVipItem();
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.card_list_book_item;
    }

    public void startBookClick(String eventId, String fromPage, String packageId) {
        statClick(eventId, "package", packageId);
    }

    public void startPackageExposure(String eventId, String fromPage, String packageId) {
        statExposure(eventId, "package", packageId);
    }
}
