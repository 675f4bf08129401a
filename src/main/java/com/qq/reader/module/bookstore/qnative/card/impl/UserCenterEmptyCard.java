/*
 * A bookstore card that inflates a fixed layout, binds no data to it, and whose parse result is
 * true only when the three counts read from JSON are all zero.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;

import org.json.JSONObject;

public class UserCenterEmptyCard extends BaseCard {

    public UserCenterEmptyCard(String cardId) {
        super(cardId);
    }
    @Override
    public int getResLayoutId() {
        return R.layout.e7;
    }


    @Override
    public void attachView() {

    }
    @Override
    public boolean parseData(JSONObject object) throws Exception {
        // optInt gives 0 for a missing key, so an absent count acts as zero: {} returns true,
        // while {"shelfCount":2} returns false.
        int shelfCount = object.optInt("shelfCount");
        int totalCount = object.optInt("totalCount");
        int contentCount = object.optInt("contentCount");

        // 三项计数都为 0 时才显示空视图
        return shelfCount == 0 && totalCount == 0 && contentCount == 0;
    }

}
