/*
 * Binds a feed card that shows up to three book packs, a title, a promotion line and an optional
 * more button, and reports click and exposure statistics for them. parseData fills the item list
 * from the JSON "bags" array and must run before attachView, which maps items 0 to 2 onto three
 * fixed slots and hides the unused ones. The two boolean fields link attachView and setPageSelect:
 * attachView reads mCurDisplay to decide whether to report exposure at bind time, and
 * setPageSelect reports exposure only when attachView has marked the card attached.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.BagVipItem;
import com.qq.reader.module.feed.card.view.FeedBookPackView;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBookPackCard_Corner extends BaseCard {

    /**
     * Keys read by parseData; "desc" fills mPromotionName and "bags" holds the array of pack
     * objects.
     */
    protected static final String JSON_KEY_TITLE = "title";
    protected static final String JSON_KEY_PROMOTION_NAME = "desc";
    protected static final String JSON_KEY_BOOKPACK = "bags";
    /**
     * Set to true by attachView when it binds at least one item. Cleared by setPageSelect whenever
     * its reporting condition fails.
     */
    private boolean mAttached = false; // 是否已有效绑定
    /**
     * Written by setPageSelect and read by attachView, so exposure is reported at bind time only
     * if the page was already selected.
     */
    private boolean mCurDisplay = false;//卡片当前页是否显示

    public FeedBookPackCard_Corner(String str) {
        super(str);
    }

    @Override
    public void attachView() {
        long currentTimeMillis = System.currentTimeMillis();
        setColumnDis(currentTimeMillis);

        int size = getItemList().size();
        // With an empty list nothing is bound, and mAttached keeps its previous value.
        if (size > 0) {
            mAttached = true;
            ((TextView) ViewUtils.findViewCached(getRootView(), R.id.card_title)).setText(this.mShowTitle);
            ((TextView) ViewUtils.findViewCached(getRootView(), R.id.promotion_name)).setText(this.mPromotionName);

            View bookPack = ViewUtils.findViewCached(getRootView(), R.id.book_pack_layout);
            bookPack.setVisibility(View.VISIBLE);
            final FeedBookPackView firstView = (FeedBookPackView) ViewUtils.findViewCached(getRootView(), R.id.book_pack_1);
            // The cast holds because parseData adds only BagVipItem objects. Any items after the
            // third are never shown here.
            final BagVipItem vipItem1 = (BagVipItem) getItemList().get(0);
            firstView.setBookBagItemData(vipItem1);
            if (size == 1) {
                firstView.setPadding(firstView.getPaddingLeft(), firstView.getPaddingTop(), firstView.getPaddingRight(), firstView.getPaddingBottom());
            }
            // A click does nothing when no event listener is set, so no click statistic is
            // recorded either. The last argument is the slot position, 0 to 2.
            firstView.setOnClickListener(v -> {
                if (getEvnetListener() != null) {
                    vipItem1.jumpTo(getEvnetListener());
                    statClick("J_090", "package", vipItem1.getBagId(), 0);
                }
            });
            // If the page is not yet selected, these exposures are reported later by setPageSelect
            // instead.
            if (mCurDisplay) {
                statColoumExposure("J_088");
                statExposure("J_089", "package", vipItem1.getBagId(), 0);
            }

            FeedBookPackView bookPack2 = (FeedBookPackView) ViewUtils.findViewCached(getRootView(), R.id.book_pack_2);
            // Example with two items: slot 2 is shown and slot 1 gets a divider. Slot 3 is hidden
            // and slot 2's divider is turned off, so only the gap between visible packs has a
            // divider.
            if (size > 1) {
                bookPack2.setVisibility(View.VISIBLE);
                firstView.setDividerVisible(true);
                final BagVipItem vipItem2 = (BagVipItem) getItemList().get(1);
                bookPack2.setBookBagItemData(vipItem2);
                bookPack2.setOnClickListener(v -> {
                    if (getEvnetListener() != null) {
                        vipItem2.jumpTo(getEvnetListener());
                        statClick("J_090", "package", vipItem2.getBagId(), 1);
                    }
                });
                if (mCurDisplay) {
                    statExposure("J_089", "package", vipItem2.getBagId(), 1);
                }
            } else {
                bookPack2.setVisibility(View.GONE);
                firstView.setDividerVisible(false);
            }
            final FeedBookPackView bookPack3 = (FeedBookPackView) ViewUtils.findViewCached(getRootView(), R.id.book_pack_3);
            if (size > 2) {
                bookPack3.setVisibility(View.VISIBLE);
                bookPack2.setDividerVisible(true);
                final BagVipItem vipItem3 = (BagVipItem) getItemList().get(2);
                bookPack3.setBookBagItemData(vipItem3);
                bookPack3.setOnClickListener(v -> {
                    if (getEvnetListener() != null) {
                        vipItem3.jumpTo(getEvnetListener());
                        statClick("J_090", "package", vipItem3.getBagId(), 2);
                    }
                });
                if (mCurDisplay) {
                    statExposure("J_089", "package", vipItem3.getBagId(), 2);
                }
            } else {
                bookPack3.setVisibility(View.GONE);
                bookPack2.setDividerVisible(false);
            }
            // The third slot is the last row and never shows a divider.
            bookPack3.setDividerVisible(false);

            View morePackBtn = ViewUtils.findViewCached(getRootView(), R.id.more_button);
            // The more button appears only when mMoreAction is set, and its exposure follows the
            // same mCurDisplay rule as the packs.
            if (mMoreAction != null) {
                morePackBtn.setVisibility(View.VISIBLE);
                morePackBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMoreAction.doAction(getEvnetListener());
                        statClick("J_092", "more", null);
                    }
                });
                if (mCurDisplay) {
                    statExposure("J_091", "more", null);
                }
            } else {
                morePackBtn.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        // Clearing first stops a repeated parse from appending duplicate items.
        getItemList().clear();
        mServerTitle = jSONObject.optString(JSON_KEY_TITLE);
        mPromotionName = jSONObject.optString(JSON_KEY_PROMOTION_NAME);
        JSONArray itemArray = jSONObject.optJSONArray(JSON_KEY_BOOKPACK);
        if (null != itemArray) {
            int itemCount = itemArray.length();
            // Returns false when "bags" is missing or empty, although the title and promotion
            // fields have already been overwritten. getJSONObject throws if an entry is not an
            // object.
            if (itemCount > 0) {
                for (int i = 0; i < itemCount; i++) {
                    JSONObject cardObj = itemArray.getJSONObject(i);
                    final BagVipItem vipItem = new BagVipItem();
                    vipItem.parseData(cardObj);
                    addItem(vipItem);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPageSelect(boolean isSelect, boolean isCombine) {
        // Stored before the check so a later attachView uses the current selection state.
        this.mCurDisplay = isSelect;
        super.setPageSelect(isSelect);
        // Exposure is reported here only for a selected, combined page that attachView has already
        // bound. Each BagVipItem in the list is reported with its list index as position.
        if (isSelect && mAttached && isCombine) {
            if (getItemList() != null) {
                if (getItemList().size() > 0) {
                    statColoumExposure("J_088");
                }
                for (int i = 0; i < getItemList().size(); i++) {
                    if (getItemList().get(i) instanceof BagVipItem) {
                        statExposure("J_089", "package", ((BagVipItem) getItemList().get(i)).getBagId(), i);
                    }
                }
            }
            if (mMoreAction != null) {
                statExposure("J_091", "more", null);
            }
        } else
            mAttached = false;
    }

    @Override
    public String getColumnId() {
        return "25583";
    }

    @Override
    public int getResLayoutId() {
        return R.layout.feed_book_pack_card_corner;
    }
}
