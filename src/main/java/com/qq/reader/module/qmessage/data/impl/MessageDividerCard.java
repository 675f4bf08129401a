/*
 * A card that only shows a divider layout: attachView makes its root view non-clickable, and
 * parseData reads nothing from the JSON and returns false.
 */
package com.qq.reader.module.qmessage.data.impl;

import com.qq.reader.profilemodule.R;

import org.json.JSONObject;

public class MessageDividerCard extends MessageBaseCard {
    @Override
    public void attachView() {
        getRootView().setClickable(false);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.message_divider_card_layout;
    }

    @Override
    public boolean parseData(JSONObject jsonObject) throws Exception {
        return false;
    }
}
