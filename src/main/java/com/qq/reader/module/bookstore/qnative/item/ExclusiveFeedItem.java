/*
 * Fills a recommended-book card and reports its statistics. parseData reads category names, the
 * form type and a book score from JSON. bindView uses these and the base getters to set the
 * subtitle, cover, name, description, up to two category tags and at most one of a score label or
 * a rating tag. The position saved in bindView and the statReported flag link it to the click
 * path: exposure is sent only once per item, and onCardClick reports with the last bound position,
 * or -1 if the item was never bound.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.StatisticsManager;
import com.qq.reader.common.monitor.v1.ExposureStatEvent;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;

import java.util.HashMap;

import org.json.JSONObject;

import card.CardEventListener;

public class ExclusiveFeedItem extends BaseFeedItem {
    public String secondCategoryName;
    public String thirdCategoryName;
    public int finished;
    public boolean exquisite;
    /**
     * Stays -1 until bindView stores the adapter position, so a click reported before any bind
     * carries -1.
     */
    public int position = -1;
    /**
     * Set after the first bind, so rebinding the same item instance does not send exposure events
     * again.
     */
    public boolean statReported = false;
    /**
     * Taken from "form". 1 shows the bookScore label, 0 shows the rating tag from getScore, and
     * any other value hides both.
     */
    public int formType;
    public String bookScore;

    public final void reportClick() {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("event_feed_click", getStatKey());
        StatisticsManager.getInstance().statEvent("event_feed_click", dataMap);
    }

    public final void reportExposure() {
        if(!TextUtils.isEmpty(getStatKey())) {
            HashMap<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("event_feed_exposure", getStatKey());
            StatisticsManager.getInstance().statEvent("event_feed_exposure", dataMap);
        }
    }

    /**
     * Example: an item id of 42 and an alg of "x" give the key "42:1|x|".
     */
    public final String getStatKey() {
        return getItemId() + ":1|" + getAlg() + "|";
    }

    public final void reportBidClick(String bid, int pos) {
        new StatEvent2.StatEventBuilder("exclusiveromd").setDataType("bid").setDataId(bid).setPosition(pos).build().report();
    }

    public final void reportBidExposure(String bid, int pos) {
        new ExposureStatEvent.StatEventBuilder("exclusiveromd").setDataType("bid").setDataId(bid).setPosition(pos).build().report();
    }

    @Override
    public void bindView(View view, int pos, String tag) {
        View titleTagHauwei = ViewUtils.findViewCached(view, R.id.t0);
        TextView titleTag = (TextView) ViewUtils.findViewCached(view, R.id.Pk);
        if (titleTag == null) {
            // fall back to the channel-specific tag container
            View titleTagHonor = ViewUtils.findViewCached(view, R.id.t0);
            // The container is shown only on the Honor/Huawei channel, and the tag text view is
            // then looked up inside it.
            if (titleTagHonor != null && ChannelChecker.isHonorOrHuawei()) {
                titleTagHonor.setVisibility(View.VISIBLE);
                titleTag = (TextView) titleTagHonor.findViewById(R.id.Ph);
            }
        }
        reportBidExposureTarget(titleTagHauwei, titleTag);

        View dividerView = view.findViewById(R.id.q6);
        if (dividerView != null) {
            dividerView.setVisibility(View.VISIBLE);
        }

        // A null subtitle becomes "" so that setText still replaces whatever text the view held
        // before.
        String promotionInfo = getSubtitle();
        if (promotionInfo == null) {
            promotionInfo = "";
        }
        final TextView titlePicName = (TextView) ViewUtils.findViewCached(view, R.id.al);
        titlePicName.setText(promotionInfo);
        TextView nameTV = (TextView) ViewUtils.findViewCached(view, R.id.Jh);
        final ImageView iconImage = (ImageView) ViewUtils.findViewCached(view, R.id.ta);
        ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), getImageUrl(), iconImage, ImageLoader2.getDefaultOptions());

        nameTV.setText(getName());
        TextView descTV = (TextView) ViewUtils.findViewCached(view, R.id.Ii);
        descTV.setText(getDesc());
        // Kept for onCardClick, which reports clicks with this position.
        position = pos;
        TextView tag1TV = (TextView)view.findViewById(R.id.tv_tag1);
        // optString returns "" for a missing key, so an absent category hides its tag instead of
        // showing "null".
        if(!TextUtils.isEmpty(thirdCategoryName)) {
            tag1TV.setVisibility(View.VISIBLE);
            tag1TV.setText(thirdCategoryName);
        } else {
            tag1TV.setVisibility(View.GONE);
        }

        TextView tag2TV = (TextView)view.findViewById(R.id.tv_tag2);
        if(!TextUtils.isEmpty(secondCategoryName)) {
            tag2TV.setVisibility(View.VISIBLE);
            tag2TV.setText(secondCategoryName);
        } else {
            tag2TV.setVisibility(View.GONE);
        }

        TextView tag3TV = (TextView)view.findViewById(R.id.tv_tag3);

        // Both the rating tag and the score label start hidden, so a formType other than 0 or 1
        // shows neither.
        tag3TV.setVisibility(View.GONE);

        TextView tvscore = (TextView)ViewUtils.findViewCached(view, R.id.xk);
        tvscore.setVisibility(View.GONE);

        if (formType == 1) {
            tag3TV.setVisibility(View.GONE);
            //推书评分
            if(TextUtils.isEmpty(bookScore)){
                tvscore.setVisibility(View.GONE);
            }else{
                // A score that fails to parse counts as 0 and stays hidden. Example: "8.6" is
                // shown as "8.6" plus the suffix string, while "4.9" or "abc" is hidden.
                float score;
                try {
                    score = Float.parseFloat(bookScore);
                } catch (Exception e) {
                    e.printStackTrace();
                    score = 0F;
                }
                if(score > 5){
                    tvscore.setVisibility(View.VISIBLE);
                    tvscore.setText(bookScore + BaseApplication.Companion.getInstance().getResources().getString(R.string.a6));
                }else {
                    tvscore.setVisibility(View.GONE);
                }
            }
        } else if (formType == 0) {
            tvscore.setVisibility(View.GONE);
            // The score string is parsed as a double, and only a positive value shows the
            // formatted rating tag.
            if (Double.valueOf(getScore()) <= 0) {
                tag3TV.setVisibility(View.GONE);
            } else {
                tag3TV.setVisibility(View.VISIBLE);
                tag3TV.setText(CommonUtility.formatStringById(R.string.N5, getScore()));
            }
        }

        if (!statReported) {
            reportBidExposure("" + getItemId(), position);
            reportExposure();
            statReported = true;
        }
    }

    @Override
    public void onCardClick(CardEventListener listener) {
        // Base click handling runs first. The stats then use the position saved by the last
        // bindView.
        super.onCardClick(listener);

        reportBidClick("" + getItemId(), position);
        reportClick();
    }

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        finished = json.optInt("finished");
        // exquisite is true only when the value is exactly 1, and a missing key counts as 0.
        exquisite = json.optInt("exquisite", 0) == 1;
        secondCategoryName = json.optString("catel2name");
        thirdCategoryName = json.optString("catel3name");

        // A missing "form" gives 0, which selects the rating-tag layout.
        formType = json.optInt("form");
        bookScore = json.optString("bookScore");
    }
}
