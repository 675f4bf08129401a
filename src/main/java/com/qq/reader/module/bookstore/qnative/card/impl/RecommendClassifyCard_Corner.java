/*
 * Shows a card of four recommended book categories, each with a name, a book count and a cover
 * taken from the first book id listed for it, plus a "more" entry. parseData turns the first four
 * entries of the server's category array into CategoryItem beans. attachView then reads the page
 * name to set the pay-month or end-book flag, finds the column views, sets their listeners, fills
 * them, and reports exposure if the card is already displayed. A tap on a column opens that
 * category's detail page, a tap on "more" opens the zone chosen by mType and mValue, and both taps
 * are reported with ids picked by the same two flags.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.utils.BookStoreJumpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.ad.route.ReaderJumpUtil;

public class RecommendClassifyCard_Corner extends BaseCard {
    /**
     * Filled only by parseData. Every reader assumes the first four slots exist, which attachView
     * and doClick check before using them.
     */
    private List<CategoryItem> mRecommendBeanList = new ArrayList();
    private View mRecommendLayout1;
    private View mRecommendLayout2;
    private View mRecommendLayout3;
    private View mRecommendLayout4;
    private View mMoreView;
    private TextView tvMore;
    private ImageView ivArrow;

    /**
     * Set in attachView from the page-name prefix and never reset. They choose the statistics ids
     * for clicks and exposures, and when neither is set those ids are empty strings.
     */
    private boolean isPayMonthCard;
    private boolean isEndBookCard;


    /**
     * One listener is shared by the more container, its label and its arrow, so a tap on any of
     * the three opens the zone and reports one "more" click.
     */
    private View.OnClickListener viewMoreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            goBookStoreZone();
            String bid = isEndBookCard ? "J_131" : (isPayMonthCard ? "J_078" : "");
            statClick(bid, "more", null);
        }
    };

    /**
     * Returns the four column layouts in display order, so index i matches
     * mRecommendBeanList.get(i). The entries are null until findAllColumView has run inside
     * attachView.
     */
    public ArrayList<View> getViews() {
        ArrayList<View> views = new ArrayList<View>();
        views.add(mRecommendLayout1);
        views.add(mRecommendLayout2);
        views.add(mRecommendLayout3);
        views.add(mRecommendLayout4);
        return views;
    }

    public RecommendClassifyCard_Corner(String cardId) {
        super(cardId);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.T5;
    }


    /**
     * Accepts the data only when the gylCategoryList array holds at least four entries, and then
     * takes exactly the first four. With no array or three or fewer entries it returns false and
     * adds nothing. For an array of six entries, beans 0 to 3 are added and entries 4 and 5 are
     * ignored.
     */
    @Override
    public boolean parseData(JSONObject jsonObject) throws Exception {
        JSONArray array = jsonObject.optJSONArray("gylCategoryList");
        Log.d("mira", "RecommendClassifyCard_C-parseData  jsonObj" + jsonObject.toString());
        if (array != null && array.length() >= 4) {
            for (int i = 0; i < 4; i++) {
                CategoryItem bean = parseBean(array.optJSONObject(i));
                mRecommendBeanList.add(bean);
            }
            return true;
        }
        return false;
    }

    /**
     * Only the first id in the comma-separated bids string picks the cover: for "12,34" the cover
     * comes from book 12. An empty bids value or the literal text "null" leaves coverUrl null. A
     * first id that is not a number makes Long.valueOf throw, and the exception leaves parseData
     * through its throws clause.
     */
    private CategoryItem parseBean(JSONObject jsonObject) {
        CategoryItem categoryItem = new CategoryItem();
        categoryItem.categoryName = jsonObject.optString("categoryName");
        categoryItem.bookCount = jsonObject.optInt("bookCount");

        String bids = jsonObject.optString("bids");
        if (!TextUtils.isEmpty(bids) && !"null".equalsIgnoreCase(bids)) {
            String[] bidArray = bids.split(",");
            if (bidArray.length > 0 && !TextUtils.isEmpty(bidArray[0])) {
                long bid = Long.valueOf(bidArray[0]);
                String cover = CommonUtility.getCoverUrlByBid(bid);
                categoryItem.coverUrl = cover;
            }
        }
        categoryItem.actionId = jsonObject.optInt("actionId");
        return categoryItem;
    }

    /**
     * mAttached becomes true even when fewer than four beans exist, and in that case the method
     * returns without binding anything. The two find steps must run before the listener and fill
     * steps, which use the views they cache.
     */
    @Override
    public void attachView() {
        mAttached = true;
        if (mRecommendBeanList.size() < 4) {
            return;
        }

        if (getPageInfo() != null && getPageInfo().getPageName() != null && (getPageInfo().getPageName().startsWith("PayMonth_"))) {
            isPayMonthCard = true;
        }

        if (getPageInfo() != null && getPageInfo().getPageName() != null &&
                (getPageInfo().getPageName().startsWith("End_Book_"))) {
            isEndBookCard = true;
        }

        // Stamps the display time before any statistics in this pass are sent.
        setColumnDis(System.currentTimeMillis());
        findAllColumView();
        findOtherView();
        setColsClickListener();
        setViewMoreClickListener();
        setAllViews();
        // Exposure is sent here only when setPageSelect has already marked the card as displayed;
        // otherwise a later manual page selection reports it.
        if (mCurDisplay) sendStat();
    }

    private void findAllColumView() {
        mRecommendLayout1 = ViewUtils.findViewCached(getRootView(), R.id.r3);
        mRecommendLayout2 = ViewUtils.findViewCached(getRootView(), R.id.s3);
        mRecommendLayout3 = ViewUtils.findViewCached(getRootView(), R.id.t3);
        mRecommendLayout4 = ViewUtils.findViewCached(getRootView(), R.id.u3);
    }

    private void findOtherView() {
        mMoreView = ViewUtils.findViewCached(getRootView(), R.id.fd);
        tvMore = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Ik);
        ivArrow = (ImageView) ViewUtils.findViewCached(getRootView(), R.id.Fk);

        // Partner-store channels show the arrow and replace the "more" label text; other channels
        // keep what the layout defines.
        if (ChannelChecker.isPartnerStoreChannel()) {
            ivArrow.setVisibility(View.VISIBLE);
            tvMore.setText(R.string.Y3);
        }
    }

    /**
     * Each column gets its own listener that routes to doClick, which tells the columns apart by
     * view id, not by loop index.
     */
    private void setColsClickListener() {
        ArrayList<View> views = getViews();
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doClick(view);
                }

            });
        }
    }

    private void setViewMoreClickListener() {
        mMoreView.setOnClickListener(viewMoreClickListener);
        tvMore.setOnClickListener(viewMoreClickListener);
        ivArrow.setOnClickListener(viewMoreClickListener);
    }

    /**
     * Maps the four column ids to bean indexes 0 to 3. A tap on the r3 layout opens the category
     * with mRecommendBeanList.get(0).actionId and reports position 0, and a tap on u3 uses index
     * 3. Any other view id does nothing.
     */
    private void doClick(View view) {
        if (mRecommendBeanList.size() < 4) {
            return;
        }
        String bid = isEndBookCard ? "J_129" : (isPayMonthCard ? "J_077" : "");
        if (view != null) {
            int id = view.getId();
            if (id == R.id.r3) {
                goClassify_Detail(String.valueOf(mRecommendBeanList.get(0).actionId));
                statClick(bid, "categoryId", mRecommendBeanList.get(0).actionId, 0);

            } else if (id == R.id.s3) {
                goClassify_Detail(String.valueOf(mRecommendBeanList.get(1).actionId));
                statClick(bid, "categoryId", mRecommendBeanList.get(1).actionId, 1);

            } else if (id == R.id.t3) {
                goClassify_Detail(String.valueOf(mRecommendBeanList.get(2).actionId));
                statClick(bid, "categoryId", mRecommendBeanList.get(2).actionId, 2);

            } else if (id == R.id.u3) {
                goClassify_Detail(String.valueOf(mRecommendBeanList.get(3).actionId));
                statClick(bid, "categoryId", mRecommendBeanList.get(3).actionId, 3);
            }
        }
    }

    // Reports exposure of every category column, the "more" entry and the card itself.
    private void sendStat() {
        // size is always four, the number of column views, so this loop depends on attachView
        // having confirmed four beans.
        int size = getViews().size();
        String bid = isEndBookCard ? "J_128" : (isPayMonthCard ? "J_076" : "");
        for (int i = 0; i < size; i++) {
            statExposure(bid, "categoryId", mRecommendBeanList.get(i).actionId, i);
        }
        // The more entry has an id only on end-book pages; pay-month pages report it with an empty
        // id, like ordinary pages.
        String moreBid = isEndBookCard ? "J_130" : "";
        String colId = isEndBookCard ? "J_127" : (isPayMonthCard ? "J_075" : "");
        statExposure(moreBid, "more", null);
        statColoumExposure(colId);
    }

    /**
     * Divider-style channels reveal two extra layout views. Column i is filled from bean i with
     * the name, the book count formatted through a string resource, and the cover URL, which is
     * null when the category had no bids.
     */
    private void setAllViews() {
        if (ChannelChecker.isDividerStyleChannel()) {
            ViewUtils.findViewCached(getRootView(), R.id.f8).setVisibility(View.VISIBLE);
            ViewUtils.findViewCached(getRootView(), R.id.p9).setVisibility(View.VISIBLE);
        }
        TextView title = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Kk);
        title.setText(mShowTitle);
        int size = mRecommendBeanList.size();
        ArrayList<View> views = getViews();
        for (int i = 0; i < views.size(); i++) {
            CategoryItem categoryItem = mRecommendBeanList.get(i);
            TextView categoryName = (TextView) ViewUtils.findViewCached(views.get(i), R.id.al);
            TextView categoryItemCount = (TextView) ViewUtils.findViewCached(views.get(i), R.id.Ii);
            ImageView coverIcon = (ImageView) ViewUtils.findViewCached(views.get(i), R.id.ta);
            categoryName.setText(categoryItem.categoryName);
            categoryItemCount.setText(String.format(BaseApplication.getInstance().getString(R.string.L0), categoryItem.bookCount));
            setImage(coverIcon, categoryItem.coverUrl, null);
        }
    }

    /**
     * Only the two zone types navigate; with any other mType a "more" tap reports a click without
     * opening anything. mValue is parsed as an integer zone id.
     */
    private void goBookStoreZone() {
        if ("jalteZaZoneClassify".equalsIgnoreCase(mType)) {
            BookStoreJumpUtil.openJalteZaZone(getEvnetListener().getFromActivity(), Integer.valueOf(mValue), null);
        } else if ("Finish".equalsIgnoreCase(mType)) {
            BookStoreJumpUtil.openFinishZone(getEvnetListener().getFromActivity(), Integer.valueOf(mValue), null);
        }
    }

    /**
     * mAttached records that attachView has run since the card was last hidden or selected without
     * a manual action. mCurDisplay holds the last display state passed to setPageSelect.
     */
    private boolean mAttached = false;
    private boolean mCurDisplay = false;

    @Override
    public void setPageSelect(boolean isDisplay, boolean isManual) {
        mCurDisplay = isDisplay;
        super.setPageSelect(isDisplay);
        if (mCurDisplay && mAttached && isManual) {
            String colId = "";
            String moreBid = "";
            String bid = "";
            if (isEndBookCard) {
                colId = "J_127";
                moreBid = "J_130";
                bid = "J_128";
            } else if (isPayMonthCard) {
                colId = "J_075";
                bid = "J_076";
            }
            if (mMoreAction != null) {
                statExposure(moreBid, "more", null);
            }
            statColoumExposure(colId);
            if (mRecommendBeanList != null) {
                for (int i = 0; i < mRecommendBeanList.size(); i++) {
                    CategoryItem item = mRecommendBeanList.get(i);
                    statExposure(bid, "bid", item.actionId, i);
                }
            }
        } else {
            mAttached = false;
        }
    }

    /**
     * mType chooses the source text and a comma-led parameter string, and on partner-store
     * channels the last field of that string is 6 instead of -1. When mType is neither zone type,
     * fromText stays empty and no detail page opens.
     */
    private void goClassify_Detail(String cateId) {
        String fromText = "";
        String pageParams = "";
        if ("jalteZaZoneClassify".equalsIgnoreCase(mType)) {
            fromText = "classify_from_month";
            pageParams = ChannelChecker.isPartnerStoreChannel() ? ",-1,1,-1,-1,6" : ",-1,1,-1,-1,-1";
        } else if ("Finish".equalsIgnoreCase(mType)) {
            fromText = "classify_from_end_ book";
            pageParams = ChannelChecker.isPartnerStoreChannel() ? ",1,-1,-1,-1,6" : ",1,-1,-1,-1,-1";
        }

        if (!TextUtils.isEmpty(fromText)) {
            ReaderJumpUtil.jumpToClassifyDetail(getEvnetListener().getFromActivity(), pageParams, cateId, fromText, null);
        }
    }

    /**
     * Returns the same column id for every instance, whatever cardId was passed in.
     */
    @Override
    public String getColumnId() {
        return "103709";
    }

    /**
     * One parsed category. actionId is the id passed to the detail page and to statistics, and
     * coverUrl stays null when no book id was given.
     */
    public static class CategoryItem {
        public String coverUrl;
        public String categoryName;
        public int actionId;
        public int bookCount;
    }
}
