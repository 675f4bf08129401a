/*
 * A classification list card whose item type follows the data source: FixedTypeTagItem for the
 * free book store, TimedTagItem otherwise. After the inherited parsing it reports one exposure per
 * TimedTagItem, and clicks go out as click events. Both kinds mark the source in the oad field,
 * "2" for the free store and "0" otherwise, and take the action id, page, page type and label from
 * inherited getters.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.module.bookstore.qnative.item.TimedTagItem;
import com.qq.reader.module.bookstore.qnative.item.FixedTypeTagItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;

import org.json.JSONObject;

public class ListCardClassifyBook extends ListCardCommon {

    /**
     * 增加一个标识位，用来标识数据源。
     */
    private boolean isFromFreeBookStore = false;

    public ListCardClassifyBook(String cardId) {
        super(cardId);
    }

    /**
     * The flag has to be set at construction, because createListItem reads it for every parsed
     * item.
     */
    public ListCardClassifyBook(String cardId, boolean isFromFreeBookStore) {
        super(cardId);
        this.isFromFreeBookStore = isFromFreeBookStore;
    }

    @Override
    public BaseItem createListItem() {
        if (isFromFreeBookStore) {
            return new FixedTypeTagItem();
        } else {
            return new TimedTagItem();
        }
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.card_list_book_item;
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
    }

    @Override
    public void statClassifyExposure(String adType, String srcPage, int offset) {
        
    }

    public void statClassifyBookExposure(String bId, String key, int offset) {
        
    }

    @Override
    public void statClassifyClick(String cBid, String cChId, int dataType) {
        // Clicks send cBid as the data type and cChId as the data id, while exposures send the
        // literal "bid" as the data type and the bid value as the data id.
        String oad = isFromFreeBookStore ? "2" : "0";
        new StatEvent2.StatEventBuilder(new StatEvent.StatEventName(EVENT)).setActionId(getClassifyActionId()).setDataType(cBid).setDataId(cChId).setFromPage(getClassifyFromPage())
                .setFromPageType(getClassifyFromPageType()).setOad(oad).setPdid(PDID_v2).setPagePosition(PPOS).setFromLabel(getClassifyFromLabel()).build().report();
    }

    @Override
    public boolean parseData(final JSONObject obj) throws Exception {
        final boolean parseData = super.parseData(obj);
        // Exposure is reported at parse time, one event per TimedTagItem. Null entries and other
        // item types are skipped, and the inherited parse result is returned unchanged.
        for (BaseItem item : mItemList) {
            if ((item == null) || !(item instanceof TimedTagItem)) {
                continue;
            }
            String key = String.valueOf(((TimedTagItem) item).getBid());
            String oad = isFromFreeBookStore ? "2" : "0";
            new ExposureStatEvent.Builder(EVENT).setActionId(getClassifyActionId()).setDataType(BId).setPdid(PDID_v2_1).setDataId(key).setOad(oad)
                    .setFromPage(getClassifyFromPage()).setFromPageType(getClassifyFromPageType()).setPagePosition(PPOS_EXP).setFromLabel(getClassifyFromLabel()).build().report();
        }
        return parseData;
    }


    /**
     * Both report kinds share this event name; the pdid and page-position constants below tell
     * clicked events from shown ones.
     */
    private static final String EVENT = "classify";
    private static final String PDID_v2 = "newClassify_Sortinglabels_shown_bid_clicked";
    private static final String PDID_v2_1 = "newClassify_Sortinglabels_shown_bid_shown";
    private static final String BId = "bid";
    private static final String PPOS_EXP = "D_008";
    private static final String PPOS = "D_009";
}
