/*
 * Lists audio classification items through the common list card and reports an exposure event for
 * each item as soon as parsing finishes. parseData lets the superclass fill mItemList, then
 * reports every AudioClassifyItem in it, using the classify context from the inherited getters.
 * statClassifyExposure is overridden with an empty body, so that path reports nothing for this
 * card.
 */
package com.qq.reader.module.bookstore.qnative.card.impl.bean;

import android.view.View;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.item.AudioClassifyItem;

import org.json.JSONObject;

/**
 * 听书分类中的书和声音列表
 */
public class ListCardAudioClassifyBook extends ListCardCommon {
    public ListCardAudioClassifyBook(String jId) {
        super(jId);
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        boolean hasItem = super.parseData(json);
        // Exposure is sent at parse time, not when a row is shown, and null or
        // non-AudioClassifyItem entries are skipped.
        for (BaseItem item : mItemList) {
            if (item != null && item instanceof AudioClassifyItem) {
                AudioClassifyItem aItem = (AudioClassifyItem) item;
                // album_id carries the item's album id only when its item type is 1, and an empty
                // string otherwise.
                new StatEvent.Builder("classify")
                        .setActionId(getClassifyActionId())
                        .setDataType("bid")
                        .setDataId(String.valueOf(aItem.getBid()))
                        .setFlag("1")
                        .setOrigin(getClassifyFromPage())
                        .setPageType(getClassifyFromPageType())
                        .setEventName("newClassify_Sortinglabels_shown_bid_shown")
                        .setEventId("D_008")
                        .setLabel(getClassifyFromLabel())
                        .putExtra("album_id", aItem.getItemType() == 1 ? aItem.getAlbumId() : "")
                        .build().report();
            }
        }


        // Returns the superclass result unchanged; reporting does not affect it.
        return hasItem;
    }

    @Override
    public BaseItem createListItem() {
        return new AudioClassifyItem();
    }

    @Override
    public void attachView(View view) {
        super.attachView(view);
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.audio_classify_book_item;
    }

    @Override
    public void statClassifyExposure(String eid, String actionId, int position) {
    }

}
