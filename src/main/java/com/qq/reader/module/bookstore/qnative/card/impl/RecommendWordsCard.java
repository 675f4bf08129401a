/*
 * Shows one line of recommendation text: parseData keeps the "content" value, and attachView puts
 * a resource label and a full-width colon in front of it and draws the first five characters at 16
 * dp.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;

import org.json.JSONObject;

public class RecommendWordsCard extends BaseCard {


    public String mContent = null;

    public RecommendWordsCard(String fromPage) {
        super(fromPage);
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        if (json != null) {
            mContent = json.optString("content");
            return true;
        }
        return false;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.I5;
    }
    @Override
    public void attachView() {
        // Nothing is bound until parseData has run with a non-null object.
        if (mContent == null) return;

        TextView firstColumName = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Ze);
        SpannableString something = new SpannableString(getResourceString(R.string.Q1) + "\uff1a" + mContent);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
        // The span covers a fixed five characters from the start, whatever the length of the
        // label.
        something.setSpan(sizeSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        firstColumName.setText(something);
    }

}
