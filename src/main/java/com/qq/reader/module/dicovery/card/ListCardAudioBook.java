/*
 * A list card whose items are AudioBookListItem objects, each built with the action id given to
 * the constructor. Parsing is passed straight to ListCardCommon, and the item layout is fixed.
 */
package com.qq.reader.module.dicovery.card;

import listitem.AudioBookListItem;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;

import org.json.JSONObject;

public class ListCardAudioBook extends ListCardCommon {

    public String mActionId;
    public ListCardAudioBook(String s, String actionId) {
        super(s);
        mActionId = actionId;
    }

    /**
     * Leaves mActionId null, so every item this card creates gets a null action id.
     */
    public ListCardAudioBook(String s) {
        super(s);
    }

    @Override
    public BaseItem createListItem() {
        // Reads mActionId each time an item is created.
        return new AudioBookListItem(mActionId);
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.y4;
    }

    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        return super.parseData(jSONObject);
    }
}
