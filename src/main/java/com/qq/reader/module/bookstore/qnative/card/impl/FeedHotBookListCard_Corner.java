/*
 * Shows up to three hot book lists from the JSON "topicList" array. parseData turns every entry
 * into a BookCollectListItem. attachView binds the first three items to three fixed row views,
 * hides rows that have no item, and shows the divider only between visible rows. Each row click
 * goes to the item's handleClick and then reports a click stat. The mAttached and mCurDisplay
 * flags are shared between attachView and setPageSelect, and together they decide when exposure
 * stats are reported, so the order in which those two methods run changes which stats go out.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.BookCollectListItem;
import com.qq.reader.module.feed.card.view.FeedHotBooklistView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *热门书单卡片，最多展示3个书单
 */
public class FeedHotBookListCard_Corner extends BaseCard {
    protected static final String JSON_KEY_PROMOTION_NAME = "desc";
    protected static final String JSON_KEY_TITLE = "title";
    protected static final String JSON_KEY_TOPICS = "topicList";
    /**
     * Set in attachView. setPageSelect clears it on any call that does not report exposure, so
     * exposure after a later select needs another attach first.
     */
    private boolean mAttached = false;
    /**
     * Holds the last select value passed to setPageSelect. attachView reports exposure stats only
     * while it is true.
     */
    private boolean mCurDisplay = false;

    public FeedHotBookListCard_Corner(String cardId) {
        super(cardId);
    }

    @Override
    public String getColumnId() {
        return "25584";
    }

    @Override
    public void attachView() {
        this.mAttached = true;
        // Records when the column was displayed, before any views are bound.
        setColumnDis(System.currentTimeMillis());
        if (this.mCurDisplay) {
            statColoumExposure("J_096");
        }
        int size = getItemList().size();
        // With an empty item list nothing is bound and the views keep whatever state they had
        // before.
        if (size > 0) {
            ViewUtils.findViewCached(getRootView(), R.id.f8).setVisibility(View.VISIBLE);
            ViewUtils.findViewCached(getRootView(), R.id.p9).setVisibility(View.VISIBLE);
            ((TextView) ViewUtils.findViewCached(getRootView(), R.id.Kk)).setText(this.mShowTitle);
            final FeedHotBooklistView feedHotBooklistV1 = (FeedHotBooklistView) ViewUtils.findViewCached(getRootView(), R.id.U0);
            // The cast holds because parseData adds only BookCollectListItem objects.
            final BookCollectListItem bookCollectListItem = (BookCollectListItem) getItemList().get(0);
            feedHotBooklistV1.setBookCollectListItemData(bookCollectListItem);
            feedHotBooklistV1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without an event listener the click is ignored and no stat is sent.
                    if (FeedHotBookListCard_Corner.this.getEvnetListener() != null) {
                        bookCollectListItem.handleClick(FeedHotBookListCard_Corner.this.getEvnetListener());
                        // The last argument is the row position, 0 to 2, matching the index passed
                        // for exposure.
                        FeedHotBookListCard_Corner.this.statClick("J_098", "topicId", bookCollectListItem.getTopicId(), 0);
                    }
                }
            });
            if (this.mCurDisplay) {
                statExposure("J_097", "topicId", bookCollectListItem.getTopicId(), 0);
            }
            FeedHotBooklistView feedHotBooklistV2 = (FeedHotBooklistView) ViewUtils.findViewCached(getRootView(), R.id.V0);
            // Example: with two items, row 2 is shown with its divider, and row 3 is hidden by the
            // branch below, which also hides row 2's divider.
            if (size > 1) {
                feedHotBooklistV2.setVisibility(View.VISIBLE);
                feedHotBooklistV2.setDividerVisible(true);
                final BookCollectListItem bookCollectListItem2 = (BookCollectListItem) getItemList().get(1);
                feedHotBooklistV2.setBookCollectListItemData(bookCollectListItem2);
                feedHotBooklistV2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FeedHotBookListCard_Corner.this.getEvnetListener() != null) {
                            bookCollectListItem2.handleClick(FeedHotBookListCard_Corner.this.getEvnetListener());
                            FeedHotBookListCard_Corner.this.statClick("J_098", "topicId", bookCollectListItem2.getTopicId(), 1);
                        }
                    }
                });
                if (this.mCurDisplay) {
                    statExposure("J_097", "topicId", bookCollectListItem2.getTopicId(), 1);
                }
            } else {
                feedHotBooklistV2.setVisibility(View.GONE);
                // With a single item, row 1 is the last visible row, so its divider is hidden.
                feedHotBooklistV1.setDividerVisible(false);
            }
            FeedHotBooklistView feedHotBooklistV3 = (FeedHotBooklistView) ViewUtils.findViewCached(getRootView(), R.id.W0);
            if (size > 2) {
                feedHotBooklistV3.setVisibility(View.VISIBLE);
                final BookCollectListItem bookCollectListItem3 = (BookCollectListItem) getItemList().get(2);
                feedHotBooklistV3.setBookCollectListItemData(bookCollectListItem3);
                feedHotBooklistV3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FeedHotBookListCard_Corner.this.getEvnetListener() != null) {
                            bookCollectListItem3.handleClick(FeedHotBookListCard_Corner.this.getEvnetListener());
                            FeedHotBookListCard_Corner.this.statClick("J_098", "topicId", bookCollectListItem3.getTopicId(), 2);
                        }
                    }
                });
                if (this.mCurDisplay) {
                    statExposure("J_097", "topicId", bookCollectListItem3.getTopicId(), 2);
                }
            } else {
                feedHotBooklistV3.setVisibility(View.GONE);
                // Row 2 becomes the last visible row when there is no third item, so its divider
                // is turned off.
                feedHotBooklistV2.setDividerVisible(false);
                feedHotBooklistV3.setVisibility(View.GONE);
            }
            // Row 3 is always the last row, so its divider stays off in both branches.
            feedHotBooklistV3.setDividerVisible(false);
            View findViewCached = ViewUtils.findViewCached(getRootView(), R.id.Lc);
            // The "more" entry appears only when a more action exists. Otherwise it is hidden, so
            // a reused view does not keep a stale listener visible.
            if (this.mMoreAction != null) {
                findViewCached.setVisibility(View.VISIBLE);
                findViewCached.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The stat id is set on the action before doAction runs it.
                        FeedHotBookListCard_Corner.this.mMoreAction.setStatId("J_101");
                        FeedHotBookListCard_Corner.this.mMoreAction.doAction(FeedHotBookListCard_Corner.this.getEvnetListener());
                        FeedHotBookListCard_Corner.this.statClick("J_100", "more", null);
                    }
                });
                if (this.mCurDisplay) {
                    statExposure("J_099", "more", null);
                }
            } else {
                findViewCached.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getResLayoutId() {
        return R.layout.b2;
    }

    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        // Clearing first means a parse that returns false leaves the card with no items.
        getItemList().clear();
        this.mServerTitle = jSONObject.optString("title");
        this.mPromotionName = jSONObject.optString(JSON_KEY_PROMOTION_NAME);
        JSONArray optJSONArray = jSONObject.optJSONArray(JSON_KEY_TOPICS);
        if (optJSONArray == null) {
            return false;
        }
        int length = optJSONArray.length();
        if (length <= 0) {
            return false;
        }
        // Every entry is added, even past three. Only three are displayed, but setPageSelect
        // reports exposure for all of them.
        for (int i = 0; i < length; i++) {
            // getJSONObject throws if an entry is not an object, and the exception leaves
            // parseData with the list partly filled.
            JSONObject itemJson = optJSONArray.getJSONObject(i);
            BookCollectListItem bookCollectListItem = new BookCollectListItem();
            bookCollectListItem.parseData(itemJson);
            addItem(bookCollectListItem);
        }
        return true;
    }

    /**
     * Exposure is reported only when the page is selected, already attached and needStat is set. It
     * covers every item in the list, not only the three shown rows.
     */
    @Override
    public void setPageSelect(boolean select, boolean needStat) {
        // mCurDisplay is recorded before the superclass call, so a later attachView sees the new
        // selection state.
        this.mCurDisplay = select;
        super.setPageSelect(select);
        if (select && this.mAttached && needStat) {
            if (getItemList() != null) {
                statColoumExposure("J_096");
                for (int i = 0; i < getItemList().size(); i++) {
                    if (getItemList().get(i) instanceof BookCollectListItem) {
                        BookCollectListItem bookCollectListItem = (BookCollectListItem) getItemList().get(i);
                        statExposure("J_097", "topicId", bookCollectListItem.getTopicId(), i);
                    }
                }
            }
            // Both branches return, which skips the reset of mAttached below.
            if (this.mMoreAction != null) {
                statExposure("J_099", "more", null);
                return;
            }
            return;
        }
        // Reached when the page is deselected, was not attached, or needStat is false.
        this.mAttached = false;
    }
}
