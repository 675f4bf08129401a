/*
 * Hosts a membership card view inside a bookstore card. attachView creates one VipCardView, adds
 * it to the layout's container at full width with wrapped height, and refreshes it. refresh
 * forwards to that view once it exists.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.melsaza.view.VipCardView;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * 书城中用于展示的包月页面
 */
public class PayMonthGuide extends BaseCard {

    private static final String TAG = "PayMonthGuide";
    private boolean isViewAttach = false;
    private VipCardView vipCardView;

    public PayMonthGuide(String cardRootId) {
        super(cardRootId);
        // Sets the base card's data state to 1001 at construction, before any data arrives.
        mDataState = 1001;
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        return true;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.card_pay_month_guide;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public void attachView() {
        // The flag ensures the view is added only once. It is set only after a successful add, so
        // an early return below lets a later call try again.
        if (isViewAttach) {
            return;
        }
        View rootView = getRootView();
        if (rootView == null || !(rootView instanceof ViewGroup)) {
            return;
        }
        ViewGroup container = getContainer();
        if (container == null) {
            return;
        }
        vipCardView = new VipCardView(rootView.getContext());
        // The "7" is passed through unchanged as the view's from value.
        vipCardView.setFrom("7");
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(vipCardView, params);
        vipCardView.refresh();
        isViewAttach = true;
    }

    @Override
    public void refresh() {
        Log.d(TAG, "refresh");
        super.refresh();
        // Null until attachView has succeeded, so a refresh before that only refreshes the base
        // card.
        if (vipCardView != null) {
            vipCardView.refresh();
        }
    }

    private ViewGroup getContainer() {
        return (ViewGroup) ViewUtils.findViewCached(getRootView(), R.id.pay_month_container);
    }

}
