/*
 * Placeholder card: parseData always rejects data and attachView binds nothing, while the
 * constructor reuses the page name as the card id and presets the data state to 1001.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.card.BaseEmptyCard;

import org.json.JSONObject;

public class ReplyEmptyCard extends BaseEmptyCard {

    @Override
    public int getResLayoutId() {
        return R.layout.C6;
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {

        return false;
    }

    @Override
    public void attachView() {


    }


    public ReplyEmptyCard(String fromPage) {
        super(fromPage);
        this.setCardId(fromPage);
        this.mDataState=1001;
    }
}
