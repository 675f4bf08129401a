/*
 * Shows a bookstore card that opens a classify page for finished books, with a title and a count.
 * parseData picks the count from one of three JSON fields, attachView binds title, count and
 * click, and setPageSelect re-sends the exposure stat when the page is shown again. mAttached, set
 * in attachView, gates that repeat.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.utils.BookStoreJumpUtil;

import org.json.JSONObject;

public class EndBookClassifyEntranceCard extends BaseCard {
    /**
     * Set by parseData; stays 0 until then, and also becomes 0 when the chosen JSON key is absent.
     */
    private int finishCount;

    private boolean mAttached;

    private boolean mCurDisplay;

    public EndBookClassifyEntranceCard(String str) {
        super(str);
        finishCount = 0;
        mAttached = false;
        mCurDisplay = false;
    }

    @Override
    public void attachView() {
        TextView titleView = (TextView) ViewUtils.findViewCached(getRootView(),
            R.id.M6);
        TextView finishCountView = (TextView) ViewUtils.findViewCached(getRootView(),
            R.id.L6);
        titleView.setText(mShowTitle);
        // The count is put into the string resource template, so before a successful parseData the
        // card shows it with 0.
        finishCountView.setText(CommonUtility.formatString(R.string.s2, finishCount));

        ViewUtils.findViewCached(getRootView(), R.id.K6)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mValue is parsed again here as the classify id, so a non-numeric value
                    // throws NumberFormatException at click time.
                    BookStoreJumpUtil.jumpToClassify(getEvnetListener().getFromActivity(), Integer.valueOf(mValue), null);
                    statClick("J_123", "store", null);
                }
            });
        statExposure("J_122", "store", null);
        mAttached = true;
    }

    // The finished-book count is taken from the field that matches the channel in mValue
    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        // A non-numeric mValue makes Integer.valueOf throw, which leaves through the throws
        // clause; values other than 1, 2 or 3 return false and keep finishCount as it was.
        switch (Integer.valueOf(mValue)) {
            case 1:
                this.finishCount = jSONObject.optInt("boyBookFinishCount", 0);
                return true;
            case 2:
                this.finishCount = jSONObject.optInt("girlBookFinishCount", 0);
                return true;
            case 3:
                this.finishCount = jSONObject.optInt("pubBookFinishCount", 0);
                return true;
            default:
                return false;
        }
    }


    @Override
    public int getResLayoutId() {
        return R.layout.t1;
    }

    @Override
    public void setPageSelect(boolean isCurrentPage, boolean needStat) {
        mCurDisplay = isCurrentPage;
        super.setPageSelect(isCurrentPage);
        // The stat is re-sent only when all three hold; any other case clears mAttached, so after
        // the page is left it is not re-sent on return until attachView runs again.
        if (isCurrentPage && mAttached && needStat) {
            statExposure("J_122", "store", null);
        } else {
            mAttached = false;
        }
    }
}
