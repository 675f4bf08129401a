/*
 * Recommendation card that shows a fixed number (mDispaly) of books chosen from a longer parsed
 * list and can swap the selection for another. parseData keeps the list only when "bookList" has
 * at least mDispaly entries, then picks random positions into mRefreshIndex. refresh picks again
 * among positions not currently shown, and attachView binds the title, push name, optional "more"
 * action and the selected books, hiding the card when too few are available.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.item.BookInfoItem;
import com.qq.reader.module.bookstore.qnative.item.BookItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecCard_3NBooks extends BaseCard {

    public RecCard_3NBooks(String evnetId) {
        super(evnetId);
    }

    protected static final String JSON_KEY_PUSHNAME = "pushName";
    protected static final String JSON_KEY_CID = "cid";
    protected static final String JSON_KEY_TITLE = "title";

    private int mColumeId = 0;

    private String mPushName;

    /**
     * Positions in the item list of the books currently shown; filled by initRandomItem and read
     * by attachView.
     */
    private int[] mRefreshIndex;

    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        boolean isParsedListExtractChild = true;
        this.mServerTitle = jSONObject.optString(JSON_KEY_TITLE);
        mColumeId = jSONObject.optInt(JSON_KEY_CID);
        JSONArray jSONArray = jSONObject.optJSONArray("bookList");
        mPushName = jSONObject.optString(JSON_KEY_PUSHNAME);
        if (jSONArray != null) {
            int length = jSONArray.length();
            // A list shorter than mDispaly is rejected and leaves the existing items untouched.
            if (length >= mDispaly) {
                if (getItemList() != null) {
                    getItemList().clear();
                }
                for (int i = 0; i < length; i++) {
                    JSONObject bookJson = jSONArray.getJSONObject(i);
                    BaseItem rankBookInfo = new BookInfoItem();
                    rankBookInfo.parseData(bookJson);
                    addItem(rankBookInfo);
                }

                // With usetimer true, the random pick's third argument is true only when
                // isExpired() also holds.
                initRandomItem(true);
            } else {
                isParsedListExtractChild = false;
            }
        } else {
            isParsedListExtractChild = false;
        }
        return isParsedListExtractChild;
    }

    private void initRandomItem(boolean usetimer) {
        int size = getItemList().size();
        if (size == 0) {
            return;
        }
        // Picks among positions not currently shown, then maps them back to item positions; e.g. 6
        // items with {0, 2, 4} shown leaves candidates {1, 3, 5}, so picks 0, 1, 2 become {1, 3,
        // 5}. Results overwrite mRefreshIndex in place.
        if (mRefreshIndex != null) {
            List<Integer> list = new ArrayList<Integer>();
            for (int i = 0; i < size; i++) {
                if (!contains(mRefreshIndex, i)) {
                    list.add(i);
                }
            }
            int[] localRandomIndex = getRandomListIndex(mDispaly, list.size(), (usetimer && isExpired()));
            for (int i = 0; i < localRandomIndex.length; i++) {
                mRefreshIndex[i] = list.get(localRandomIndex[i]);
            }
        } else {
            mRefreshIndex = getRandomListIndex(mDispaly, size, (usetimer && isExpired()));
        }
    }

    /**
     * Linear scan; the array holds only mDispaly entries.
     */
    private boolean contains(int[] arr, int value) {
        for (int x : arr) {
            if (value == x) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void attachView() {
        final LinearLayout rootCategory = (LinearLayout) ViewUtils.findViewCached(getRootView(), R.id.Mc);
        // Same threshold as parseData, so a rejected or empty list hides the whole card.
        if (getItemList().size() >= mDispaly) {
            rootCategory.setVisibility(View.VISIBLE);
            TextView title = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Vg);
            TextView channel_topic_zoom_tv = (TextView) ViewUtils.findViewCached(getRootView(), R.id.X6);
            title.setText(mShowTitle);
            channel_topic_zoom_tv.setText(mPushName);

            ViewGroup moreLayout = (ViewGroup) ViewUtils.findViewCached(getRootView(), R.id.Wc);
            TextView more = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Q4);
            if (mMoreAction != null) {
                moreLayout.setVisibility(View.VISIBLE);
                moreLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mMoreAction != null) {
                            // The displayed title is copied into the action's bundle just before
                            // the action runs.
                            mMoreAction.getUrlBuilder().getBundle().putString("LOCAL_STORE_IN_TITLE", mShowTitle);
                            mMoreAction.doAction(getEvnetListener());
                        }
                    }
                });
                more.setText(mMoreAction.title);
            } else {
                moreLayout.setVisibility(View.GONE);
            }

            List<BookItem> showItmes = new ArrayList<BookItem>();
            // Random positions are used only when their count matches mDispaly; otherwise the
            // first mDispaly items are shown.
            if (mRefreshIndex != null && mDispaly == mRefreshIndex.length) {
                for (int i = 0; i < mDispaly; i++) {
                    showItmes.add((BookItem) getItemList().get(mRefreshIndex[i]));
                }
            } else {
                for (int i = 0; i < mDispaly; i++) {
                    showItmes.add((BookItem) getItemList().get(i));
                }
            }
            if (showItmes.size() != 0) {
                BookInfoType_3 n_bookInfoType = (BookInfoType_3) ViewUtils.findViewCached(getRootView(), R.id.Te);
                n_bookInfoType.setVisibility(View.VISIBLE);
                // The book view needs at least three books; with fewer, the whole card is hidden.
                if (showItmes.size() >= 3) {
                    // The first book's listen time decides listen mode; this code only ever
                    // switches it on.
                    if (showItmes.get(0).getListenTime() > 0) {
                        n_bookInfoType.setListenBook(true);
                    }
                    n_bookInfoType.setBookInfo(showItmes, false);
                    n_bookInfoType.setBookOnClickListener(showItmes, getEvnetListener());
                } else {
                    rootCategory.setVisibility(View.GONE);
                }
            }
        } else {
            rootCategory.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean supportExchange() {
        return true;
    }

    @Override
    public void refresh() {
        // Refresh passes false, so the timer check is skipped for a user-requested swap.
        initRandomItem(false);
    }

    @Override
    public void showDivider(View v) {
        View mDividerLine = ViewUtils.findViewCached(v, R.id.vc);
        if (mDividerLine == null) {
            return;
        }

        // The divider shows only for the first card on the page or when the previous card is
        // "AdvCard_Circle".
        if (mShowIndexOnPage == 0 || mLastCardName.equals("AdvCard_Circle")) {
            mDividerLine.setVisibility(View.VISIBLE);
        } else {
            mDividerLine.setVisibility(View.GONE);
        }
    }

    @Override
    public int getResLayoutId() {
        return R.layout.C5;
    }
}
