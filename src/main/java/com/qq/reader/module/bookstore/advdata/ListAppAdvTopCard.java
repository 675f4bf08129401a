/*
 * Top card of the app advertising page. It needs no data from the page, and whenever its view is
 * attached, or updateTopDesc is called again, it reads the stored obtain count and time from
 * ReaderConfig and shows or hides its one line of text.
 */
package com.qq.reader.module.bookstore.advdata;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;

import org.json.JSONObject;

import app.config7.ReaderConfig;

/**
 * 应用广告页的顶部卡：可兑换的书券数与最后领取日期（领取奖励后由页面刷新）
 */
public class ListAppAdvTopCard extends BaseCard {

    public ListAppAdvTopCard(String cardRootName) {
        super(cardRootName);
        mDataState = 1001;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.adv_list_app_top_card;
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        // There is nothing to parse, because the text comes from settings.
        return true;
    }

    @Override
    public void attachView() {
        updateTopDesc();
    }

    public void updateTopDesc() {
        // Before the view exists there is nothing to update, and attachView runs this again later.
        if (getRootView() == null) {
            return;
        }
        TextView desc = (TextView) ViewUtils.findViewCached(getRootView(), R.id.app_adv_top_desc);
        String time = ReaderConfig.getAdvOppoObtainTime();
        // With no stored time the line is hidden, so the count never appears without its date.
        if (TextUtils.isEmpty(time)) {
            desc.setVisibility(View.GONE);
        } else {
            desc.setVisibility(View.VISIBLE);
            desc.setText(getRootView().getContext().getString(R.string.app_adv_top_desc, ReaderConfig.getAdvOppoObtainNum(), time));
        }
    }
}
