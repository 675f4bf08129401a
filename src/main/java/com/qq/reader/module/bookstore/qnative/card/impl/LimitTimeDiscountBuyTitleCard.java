/*
 * Shows a title-only card on the limited-time discount page, using the display name given to the
 * constructor. The card reads no JSON and always reports itself ready, so it can be shown with no
 * data load. It hides the layout's countdown views.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;

import org.json.JSONObject;

public class LimitTimeDiscountBuyTitleCard extends BaseCard {
    public static final String END_CARD = "end_card";
    public static final String START_CARD = "start_card";
    private TextView mTitleTv;
    private String mDisplayName;

    public LimitTimeDiscountBuyTitleCard(String mCardId, String mDisplayName) {
        super(mCardId);
        this.mDisplayName = mDisplayName;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.limit_time_discount_buy_title_card;
    }

    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        return true;
    }

    @Override
    public void attachView() {
        ((TextView) ViewUtils.findViewCached(getRootView(), R.id.page_limit_time_discount_title)).setText(mDisplayName);
        ((TextView) ViewUtils.findViewCached(getRootView(), R.id.discount_time_remain)).setVisibility(View.GONE);
        ((ImageView) ViewUtils.findViewCached(getRootView(), R.id.discount_time_img)).setVisibility(View.GONE);
        ((TextView) ViewUtils.findViewCached(getRootView(), R.id.discount_time_tv)).setVisibility(View.GONE);
    }

    private void setViewVisibility(View view, int visibility) {
        // A null view is skipped instead of throwing.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public boolean isDataReady() {
        return true;
    }
}
