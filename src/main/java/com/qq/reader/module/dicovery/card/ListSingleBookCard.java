/*
 * A list card that creates SingleBookItem rows with its own item layout. It also offers two
 * reporting helpers: one sends a click event with a page key and an event id, the other sends an
 * exposure event whose data type is always "bid" and whose data id is the book id.
 */
package com.qq.reader.module.dicovery.card;

import listitem.SingleBookItem;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.ClassifyStatistics;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;

public class ListSingleBookCard extends ListCardCommon {

    @Override
    public BaseItem createListItem() {
        return new SingleBookItem();
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.M6;
    }

    public ListSingleBookCard(String s) {
        super(s);
    }

    /**
     * Uses pageKey as the data type and eid as the data id on a StatEvent2 event named by key.
     */
    public void startBookClick(String key, String pageKey, String eid) {
        new StatEvent2.StatEventBuilder(key)
                .setDataType(pageKey)
                .setDataId(eid)
                .build()
                .report();
    }

    public void startBookExposure(String key, int bid) {
        new ClassifyStatistics.ClassifyStatisticsBuilder(key)
                .setDataType("bid")
                .setDataId(String.valueOf(bid))
                .build()
                .report();
    }
}
