/*
 * Backs an audiobook recommendation card that shows up to mDispaly listen books with play icons, a
 * push name line and an optional "more" link. parseData reads the column id, title, push name and
 * book list, then picks random positions into mRefreshIndex. attachView binds the picked books to
 * slots whose ids are found by name. refresh() picks a new random set from the whole list. Clicks
 * and each attach send column stats tagged with the column id.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.item.BookInfoItem;
import com.qq.reader.module.bookstore.qnative.item.BookItem;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecCard_3NBooks_Listen extends BaseCard {
    private static final String TAG = "RecCard_3NBooks_Listen";
    protected static final String JSON_KEY_CID = "cid";
    protected static final String JSON_KEY_TITLE = "title";
    protected static final String JSON_KEY_PUSHNAME = "pushName";

    /**
     * Parsed from "cid" and used only as the "columnid" value in the stat events.
     */
    private int mColumeId = 0;
    private String mPushName;

    private int[] mRefreshIndex;

    private boolean contains(int[] arr, int item) {
        for (int i : arr) {
            if (item == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lowers mDispaly to the list size when the list is shorter, so the random pick never asks for
     * more positions than exist. Unlike a pick restricted to unseen books, each call here chooses
     * from the whole list, so a refresh may repeat books.
     */
    private void initRandomItem(boolean needExpired) {
        int size = getItemList().size();
        if (size == 0) {
            return;
        }
        if (size < mDispaly) {
            mDispaly = size;
        }
        mRefreshIndex = getRandomListIndex(mDispaly, size, needExpired ? isExpired() : false);
    }

    /**
     * Sends two click events that share one parameter map holding the column id.
     */
    private void clickStatics() {
        HashMap<String, String> mStatParams = new HashMap<String, String>();
        mStatParams.put("columnid", mColumeId + "");
        RdmServiceHelper.stat("event_XF018", mStatParams);
        RdmServiceHelper.stat("event_XF080", mStatParams);
    }
    
    /**
     * Called at the end of every attachView, including when the card ends up hidden.
     */
    private void showStatics() {
        HashMap<String, String> mStatParams = new HashMap<String, String>();
        mStatParams.put("columnid", mColumeId + "");
        RdmServiceHelper.stat("event_XF017", mStatParams);
        RdmServiceHelper.stat("event_XF079", mStatParams);
    }

    public static void recordClickStatics(RecCard_3NBooks_Listen card) {
        card.clickStatics();
    }

    public RecCard_3NBooks_Listen(String id) {
        super(id);
    }

    @Override
    public boolean parseData(JSONObject jsonObj) throws Exception {
        boolean result = false;
        Log.d(TAG, "RecCard_3NBooks_Listen parseData execute jsonObj=" + jsonObj.toString());
        mServerTitle = jsonObj.optString(JSON_KEY_TITLE);
        mColumeId = jsonObj.optInt(JSON_KEY_CID);
        JSONArray array = jsonObj.optJSONArray("bookList");
        mPushName = jsonObj.optString(JSON_KEY_PUSHNAME);
        if (array != null) {
            int size = array.length();
            // The book list must have at least as many entries as mDispaly holds before parsing.
            // Otherwise the old items and picks are kept and false is returned.
            if (size >= mDispaly) {
                result = true;
                if (getItemList() != null) {
                    getItemList().clear();
                }
                for (int i = 0; i < size; i++) {
                    JSONObject object = array.getJSONObject(i);
                    BaseItem item = new BookInfoItem();
                    item.parseData(object);
                    addItem(item);
                }
                // Picks immediately after parsing, checking expiry, so attachView already has
                // positions to use.
                initRandomItem(true);
                Log.d(TAG, "RecCard_3NBooks_Listen mRefreshIndex=" + Arrays.toString(mRefreshIndex));
            }
        }
        return result;
    }

    @Override
    public void attachView() {
        TextView titleTV = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Kk);
        if (titleTV != null) {
            titleTV.setVisibility(View.VISIBLE);
            titleTV.setText(mShowTitle);
        }
        TextView pushNameTV = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Gk);
        if (pushNameTV != null) {
            pushNameTV.setText(mPushName);
        }
        List<BookItem> bookList = new ArrayList<BookItem>();
        // Uses the picked positions only when there is one per slot. The bound in the loop below
        // stops it from running past the item list.
        if (mRefreshIndex != null && mDispaly == mRefreshIndex.length) {
            for (int i = 0; i < Math.min(mDispaly, getItemList().size()); i++) {
                bookList.add((BookItem) getItemList().get(mRefreshIndex[i]));
            }
        } else {
            for (int i = 0; i < mDispaly; i++) {
                bookList.add((BookItem) getItemList().get(i));
            }
        }

        // Hides the card when fewer books than slots could be collected, so no slot is left partly
        // bound.
        if (bookList == null || bookList.size() < mDispaly) {
            getRootView().setVisibility(View.GONE);
        } else {
            for (int i = 0; i < mDispaly; i++) {
                // Slot ids are looked up by name: slot 0 uses "cl_book1", slot 1 uses "cl_book2",
                // and so on. The layout therefore needs one container per displayed book.
                ViewGroup container = (ViewGroup) ViewUtils.findViewCached(
                        getRootView(), CommonUtility.getResIdByName("cl_book" + (i + 1), R.id.class));
                ImageView imageView = (ImageView) ViewUtils.findViewCached(container, R.id.ta);
                imageView.setVisibility(View.VISIBLE);
                TextView bookTitleTV = (TextView) ViewUtils.findViewCached(container, R.id.al);
                bookTitleTV.setVisibility(View.VISIBLE);
                TextView authorTV = (TextView) ViewUtils.findViewCached(container, R.id.Rk);
                authorTV.setVisibility(View.VISIBLE);
                ImageView playIcon = (ImageView) ViewUtils.findViewCached(container, R.id.v9);
                playIcon.setVisibility(View.VISIBLE);
                final BookItem book = bookList.get(i);
                authorTV.setText(book.getListenAuthor());
                bookTitleTV.setText(book.getListenTitle());
                ImageLoader2.loadImage(BaseApplication.getInstance()
                        .getApplicationContext(), CommonUtility.getListenCoverUrl(
                        book.getListenBookId(), 4), imageView, ImageLoader2.getDefaultOptions());
                container.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A positive listen id opens the listen detail and records the column
                        // click stats. Any other id falls back to the regular book detail. Both
                        // paths log the click with position 0.
                        if (getEvnetListener() != null) {
                            if (book.getListenBookId() > 0) {
                                recordClickStatics(RecCard_3NBooks_Listen.this);
                                book.jumpToListenDetail(getEvnetListener());
                            } else {
                                book.jumpToDetail(getEvnetListener());
                            }
                            statClick("bid", book.getBookId(), 0);
                        }
                    }
                });

            }

            ViewGroup moreContainer = (ViewGroup) ViewUtils.findViewCached(getRootView(),
                    R.id.Wc);
            TextView more = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Q4);
            if (moreContainer != null) {
                if (mMoreAction != null) {
                    moreContainer.setVisibility(View.VISIBLE);
                    moreContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tags the more action's bundle with a target page name and the card
                            // title before running it.
                            if (mMoreAction != null) {
                                mMoreAction.getUrlBuilder().getBundle()
                                        .putString("KEY_JUMP_PAGENAME", "listen_zone_more");
                                mMoreAction.getUrlBuilder().getBundle()
                                        .putString("LOCAL_STORE_IN_TITLE", mShowTitle);
                                mMoreAction.doAction(getEvnetListener());
                            }
                        }
                    });
                    more.setText(mMoreAction.title);
                } else {
                    moreContainer.setVisibility(View.GONE);
                }
            }
        }
        showStatics();
    }

    @Override
    public int getResLayoutId() {
        return R.layout.y5;
    }

    @Override
    public void refresh() {
        initRandomItem(false);
    }

    @Override
    public boolean supportExchange() {
        return true;
    }
}
