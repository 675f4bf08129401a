/*
 * Text ad card with four fixed TextView slots. attachView fills slot n from item n and hides each
 * slot that has no item, so items beyond the fourth are never shown. parseData clears the list
 * before the base parse so that a repeated parse does not accumulate items.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseAdvCard;
import com.qq.reader.module.bookstore.qnative.item.AdvItem;

import org.json.JSONObject;

public class AdvCard_Line_4 extends BaseAdvCard {

    public AdvCard_Line_4(String statId) {
        super(statId);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.m4;
    }

    /**
     * Makes the slot visible again in case an earlier bind hid it. A click runs the item's own
     * action directly, with no URL routing and no click stat.
     */
    private void setAdvData(final AdvItem advItem, TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(advItem.getTitle());
        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                advItem.performAction(getEvnetListener());
            }
        });
    }

    @Override
    public void attachView() {
        TextView adv1 = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Cc);
        TextView adv2 = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Dc);
        TextView adv3 = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Ec);
        TextView adv4 = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Fc);
        if (getItemList().size() > 0) {
            setAdvData((AdvItem) getItemList().get(0), adv1);
        } else {
            adv1.setVisibility(View.GONE);
        }

        if (getItemList().size() > 1) {
            setAdvData((AdvItem) getItemList().get(1), adv2);
        } else {
            adv2.setVisibility(View.GONE);
        }

        if (getItemList().size() > 2) {
            setAdvData((AdvItem) getItemList().get(2), adv3);
        } else {
            adv3.setVisibility(View.GONE);
        }

        if (getItemList().size() > 3) {
            setAdvData((AdvItem) getItemList().get(3), adv4);
        } else {
            adv4.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean parseData(JSONObject jsonInstance) throws Exception {
        // Cleared first so that a repeated parse replaces the four slots' items instead of
        // appending to them.
        getItemList().clear();
        return super.parseData(jsonInstance);
    }

}
