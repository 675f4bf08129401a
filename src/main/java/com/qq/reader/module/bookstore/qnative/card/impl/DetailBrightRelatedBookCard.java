/*
 * Shows one line of text on a book detail page, built from a title and a percentage parsed from
 * JSON, and logs an impression statistic for the page's book id. parseData stores the title,
 * percent and id in fields. It accepts the card only when the title is non-empty and both numbers
 * are above zero; attachView then formats the title and percent into a string resource.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class DetailBrightRelatedBookCard extends BaseCard {
    private String title;
    private int degree;
    private long bid;

    public DetailBrightRelatedBookCard(String ID) {
        super(ID);
        Log.d("testBright", "DetailBrightRelatedBookCard newInstance " + ID);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.detail_bright_related_book_card;
    }

    @Override
    public void attachView() {
        View view = getRootView().findViewById(R.id.bright_point_related_layout);
        TextView tv_bright_point_related = (TextView) view.findViewById(R.id.tv_bright_point_related);
        // The title and degree fill the format string in that order.
        tv_bright_point_related.setText(view.getResources().getString(R.string.bright_point_related_format, title, degree));
        HashMap<String, String> statMap = new HashMap<>();
        statMap.put("bid", String.valueOf(mFromBid));
        Log.d("testBright", "bid = " + mFromBid);
        // The statistic is keyed by mFromBid, not by the id parsed in parseData.
        RdmServiceHelper.stat("event_XC020", statMap);
    }

    @Override
    public boolean parseData(JSONObject jsonObject) throws Exception {
        Log.d("testBright", "DetailBrightRelatedBookCard parseData");
        try {
            title = jsonObject.optString("title", "");
            degree = jsonObject.optInt("percent", 0);
            bid = jsonObject.optInt("id", 0);
            // Missing keys fall back to "" or 0, so a JSON object without "percent" or "id", or
            // with either at 0, rejects the card.
            return !TextUtils.isEmpty(title) && degree > 0 && bid > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
