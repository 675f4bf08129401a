/*
 * Feed card that lists up to five rank lists, each shown as a colored tile with a title and up to
 * three book covers. parseData reads the card name and intro and builds RankItem objects from the
 * books array, giving each one a background color from a six-color palette. attachView binds those
 * items to fixed item views and stores each RankItem as its view's tag. doClick reads the tag of
 * the last pressed view, routes to its qurl, then flashes the tapped view as selected for 100 ms.
 * The item views bound by attachView are kept in a static list that getViews returns.
 */
package com.qq.reader.module.feed.card;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ad.route.UrlRouter;

public class FeedMultiRankCard extends FeedMultiClickBaseCard {

    private final static String JSON_CARD_NAME = "name";

    private final static String JSON_CARD_INTRO = "intro";

    private static final String JSON_RANK_LIST = "books";

    private static final String JSON_RANK_TITLE = "title";

    private static final String JSON_RANK_QURL = "qurl";

    private static final String JSON_RANK_BIDS = "bids";

    private static final String JSON_RANK_BID = "bid";

    /**
     * Because this list is static, every instance of this card shares it. Each attachView clears
     * it and refills it with the item views that call binds.
     */
    private static final ArrayList<View> views = new ArrayList<>();

    /**
     * These are the cover slots inside one item, matching the three bids each RankItem holds.
     */
    private final int[] coverIds = {R.id.black_shadow_iv1, R.id.black_shadow_iv2, R.id.black_shadow_iv3};

    /**
     * Only five item views exist, so attachView stops after the fifth rank even if more were
     * parsed.
     */
    private final static int[] rankItemIds = {R.id.feed_ranklist_item1, R.id.feed_ranklist_item2, R.id.feed_ranklist_item3, R.id.feed_ranklist_item4, R.id.feed_ranklist_item5};

    /**
     * Six palette colors, used in pairs (0,1), (2,3) and (4,5) by the color selection in
     * parseData.
     */
    private final int[] colorIds = {R.color.color_type_1, R.color.color_type_2, R.color.color_type_3, R.color.color_type_4, R.color.color_type_5, R.color.color_type_6};

    /**
     * Palette index of the previously colored item during one parseData pass. -1 means no item has
     * been colored yet.
     */
    private int lastColorIndex = -1;

    private String intro;

    private String title;

    private List<RankItem> mRanks = new ArrayList<>();

    /**
     * One parsed rank: its title, up to three book ids for covers, its jump URL and a color
     * resource id.
     */
    public static class RankItem {

        public String title;

        public long[] bids = new long[3];

        public String jumpUrl;

        public int colorId = 0;
    }

    public FeedMultiRankCard(NativeBasePage nativeBasePage, String cardName) {
        super(nativeBasePage, cardName);
        // Clears the base class's isClickEnable flag. Navigation comes from the RankItem tag that
        // doClick reads.
        isClickEnable = false;
    }

    private String getStatString(int index) {
        StringBuilder ss = new StringBuilder();

        return ss.toString();
    }

    @Override
    public void attachView() {
        TextView titleView = (TextView) ViewUtils.findViewCached(getRootView(), R.id.title_tv_style1);
        titleView.setText(title);

        ViewGroup container = (ViewGroup) ViewUtils.findViewCached(getRootView(), R.id.feed_ranklist_container);
        if (views.size() > 0) {
            views.clear();
        }

        for (int index = 0; index < mRanks.size(); index++) {
            if (index >= rankItemIds.length) {
                break;
            }
            ViewGroup itemView = (ViewGroup) ViewUtils.findViewCached(container, rankItemIds[index]);
            views.add(itemView);

            View bgView = ViewUtils.findViewCached(itemView, R.id.feed_ranklist_item_bg);
            TextView titleView1 = (TextView) ViewUtils.findViewCached(itemView, R.id.feed_ranklist_item_name);

            RankItem mRank = mRanks.get(index);
            // colorId is a color resource id, resolved here to the actual color value.
            bgView.setBackgroundColor(bgView.getResources().getColor(mRank.colorId));
            itemView.setVisibility(View.VISIBLE);
            for (int j = 0; j < mRank.bids.length; j++) {
                final ImageView coverImgView = (ImageView) ViewUtils.findViewCached(itemView, coverIds[j]);
                // A bid left at 0, from a missing or non-object entry, is still passed to
                // getCoverUrlByBid.
                ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), CommonUtility.getCoverUrlByBid(mRank.bids[j]), coverImgView, ImageLoader2.getDefaultOptions());

            }
            titleView1.setText(mRank.title);
            // doClick later reads this tag to find the jump URL.
            itemView.setTag(R.string.tag_rank_item, mRank);
        }

    }

    @Override
    public void doClick(final View v) {
        if (null == v) {
            return;
        }
        // The tag is read from getLastPressedView rather than from v, so the RankItem is the one
        // of the item last pressed.
        Object tag = getLastPressedView().getTag(R.string.tag_rank_item);
        try {
            if (null != tag && tag instanceof RankItem) {
                try {
                    RankItem ea = (RankItem) tag;
                    String jumurl = ea.jumpUrl;
                    if (null != jumurl) {
                        UrlRouter.route(getEvnetListener().getFromActivity(), jumurl);
                    }
                } catch (Exception ep) {
                    ep.printStackTrace();
                }
            }
            v.setSelected(true);
            v.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Runs 100 ms after the tap, so the selected state shows only as a brief
                    // flash.
                    v.setSelected(false);
                }
            }, 100);
        } catch (Exception ep) {

        }
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        if (json == null) {
            return false;
        }

        try {
            title = json.optString(JSON_CARD_NAME);
            intro = json.optString(JSON_CARD_INTRO);
            JSONArray array = json.optJSONArray(JSON_RANK_LIST);
            // Only a non-empty books array replaces the old ranks. When it is missing or empty,
            // earlier ranks stay and the method still returns true.
            if (array != null && array.length() > 0) {
                mRanks.clear();
                for (int i = 0; i < array.length(); i++) {
                    RankItem item = new RankItem();
                    JSONObject itemObj = array.optJSONObject(i);
                    // Entries that are not JSON objects are skipped entirely and do not advance
                    // the color sequence.
                    if (null != itemObj) {
                        item.title = itemObj.optString(JSON_RANK_TITLE);
                        JSONArray bidArray = itemObj.optJSONArray(JSON_RANK_BIDS);
                        if (null != bidArray) {
                            // At most three bids are read. A non-object entry stores 0.
                            for (int j = 0; j < bidArray.length() && j < item.bids.length; j++) {
                                JSONObject bidObj = bidArray.optJSONObject(j);
                                item.bids[j] = null == bidObj ? 0 : bidObj.optLong(JSON_RANK_BID);
                            }
                        }

                        item.jumpUrl = itemObj.optString(JSON_RANK_QURL);
                        // Colors alternate in pairs: an even index is followed by the next odd one and vice versa
                        if (lastColorIndex < 0) {
                            // The first item picks its pair at random. For example, getWebUserLike
                            // 3 and an odd millisecond give 1 + 4 = 5, so successive items get
                            // indices 5, 4, 5, 4 and so on.
                            item.colorId = colorIds[randomBgColorIndexWithGene()];
                        } else if (lastColorIndex % 2 == 0) {
                            item.colorId = colorIds[++lastColorIndex];
                        } else if (lastColorIndex % 2 == 1) {
                            item.colorId = colorIds[--lastColorIndex];
                        }

                        mRanks.add(item);
                    }
                }
                // The index is reset so the next parse picks a new starting color.
                lastColorIndex = -1;
            }
            return true;
        } catch (Exception ep) {
            // Any exception while reading the JSON rejects the card.
            return false;
        }

    }

    private int randomBgColorIndexWithGene() {
        // Time parity chooses 0 or 1. The user-like setting shifts it by 2 for value 2 or by 4 for
        // value 3, and any other value keeps the first pair, so the result stays within 0 to 5.
        lastColorIndex = (int) (System.currentTimeMillis() % 2);
        switch (CommonConfig.getWebUserLike()) {
            case 2:
                lastColorIndex += 2;
                break;
            case 3:
                lastColorIndex += 4;
                break;

        }
        return lastColorIndex;
    }

    @Override
    public int getResLayoutId() {
        return R.layout.card_feed_ranklist_layout;
    }

    @Override
    public ArrayList<View> getViews() {
        return views;
    }

    @Override
    public boolean swipeEnable() {
        return false;

    }

}
