/*
 * Shows a fixed number of books, mDispaly, taken from the JSON "bookList". parseData builds
 * BookInfoItems and, when there are enough, picks random display indices through
 * getRandomListIndex. attachView orders the books by those indices when their count equals
 * mDispaly, and otherwise uses list order. It then fills the slot views named cl_book1 upward with
 * cover, author and price, and for the "Free" type it adds a free tag and shows the original
 * price. Each slot click opens the book detail and reports a click stat, and exposure is reported
 * for each item in the display list.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.item.BookInfoItem;
import com.qq.reader.module.bookstore.qnative.item.BookItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FreeCard_3NBooks extends BaseCard {
    protected static final String JSON_KEY_BOOKLIST = "bookList";
    protected static final String JSON_KEY_PUSHNAME = "pushName";
    protected static final String JSON_KEY_TITLE = "title";
    private String mPushName;
    /**
     * Indices into the item list chosen by getRandomListIndex. parseData resets this to null, and
     * attachView uses it only when its length equals mDispaly.
     */
    private int[] mRefreshIndex;

    /**
     * Does nothing on an empty list. Expiry is passed as true only when the caller asks for it and
     * the card is expired.
     */
    private void initRandomItem(boolean z) {
        int size = getItemList().size();
        if (size != 0) {
            this.mRefreshIndex = getRandomListIndex(this.mDispaly, size, z && isExpired());
        }
    }

    @Override
    public void attachView() {
        setColumnDis(System.currentTimeMillis());
        // On the checked channel the title is shown. On other channels the title is set and the f8
        // view is hidden.
        if (ChannelChecker.isHonorOrHuawei()) {
            TextView textView = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Kk);
            textView.setVisibility(View.VISIBLE);
            textView.setText(this.mShowTitle);
        } else {
            ((TextView) ViewUtils.findViewCached(getRootView(), R.id.Kk)).setText(this.mShowTitle);
            ViewUtils.findViewCached(getRootView(), R.id.f8).setVisibility(View.GONE);
        }
        List<BookItem> arrayList = new ArrayList<>();
        // Example: with mDispaly 3 and indices {4,0,2}, items 4, 0 and 2 fill the slots in that
        // order. With no usable indices, every item is added in list order.
        if (this.mRefreshIndex == null || this.mDispaly != this.mRefreshIndex.length) {
            for (int i = 0; i < getItemList().size(); i++) {
                arrayList.add((BookItem) getItemList().get(i));
            }
        } else {
            for (int i = 0; i < this.mRefreshIndex.length; i++) {
                arrayList.add((BookItem) getItemList().get(this.mRefreshIndex[i]));
            }
        }
        // When there are fewer books than slots, the whole card is hidden rather than partly
        // filled.
        if (arrayList.size() >= this.mDispaly) {
            int slot = 0;
            while (slot < this.mDispaly) {
                final BookInfoItem bookInfoItem = (BookInfoItem) arrayList.get(slot);
                final int slotIndex = slot;
                // Slot ids are looked up by name, so slot 0 uses cl_book1 and slot 2 uses
                // cl_book3.
                View bookSlot = ChannelChecker.isHonorOrHuawei() ? (ViewGroup) ViewUtils.findViewCached(getRootView(), CommonUtility.getResIdByName("cl_book" + (slot + 1), R.id.class)) : (ViewGroup) ViewUtils.findViewCached(getRootView(), CommonUtility.getResIdByName("cl_book" + (slot + 1), R.id.class));
                ImageView imageView = (ImageView) ViewUtils.findViewCached(bookSlot, R.id.ta);
                TextView authorText = (TextView) ViewUtils.findViewCached(bookSlot, R.id.al);
                TextView priceText = (TextView) ViewUtils.findViewCached(bookSlot, R.id.Rk);
                TextView freeTagText = (TextView) ViewUtils.findViewCached(bookSlot, R.id.Uk);
                priceText.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                authorText.setVisibility(View.VISIBLE);
                // The type check ignores case.
                if ("Free".equalsIgnoreCase(this.mType)) {
                    freeTagText.setVisibility(View.VISIBLE);
                    priceText.setText(bookInfoItem.getOriginalPrice());
                    priceText.getPaint().setColor(getRootView().getResources().getColor(R.color.B));
                    priceText.getPaint().setFlags(17);
                    freeTagText.setText(CommonUtility.getStringById(R.string.r5));
                } else {
                    // Clearing the paint flags stops a reused view from keeping the styling set in
                    // the "Free" branch.
                    priceText.getPaint().setFlags(0);
                    priceText.setText(bookInfoItem.getPrice());
                    freeTagText.setVisibility(View.GONE);
                }
                authorText.setText(bookInfoItem.getAuthor());
                ImageLoader2.loadImage(BaseApplication.getInstance().getApplicationContext(), CommonUtility.getCoverUrlByBid(bookInfoItem.getBookId()), imageView, ImageLoader2.getDefaultOptions());
                bookSlot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FreeCard_3NBooks.this.getEvnetListener() != null) {
                            bookInfoItem.jumpToDetail(FreeCard_3NBooks.this.getEvnetListener());
                            FreeCard_3NBooks.this.statClick("bid", bookInfoItem.getBookId(), slotIndex);
                        }
                    }
                });
                // Advances from the final copy slotIndex, which the click listener captures as its
                // stat position.
                slot = slotIndex + 1;
            }
            // Covers every item in the display list, which can exceed mDispaly when list order is
            // used.
            for (int i = 0; i < arrayList.size(); i++) {
                statExposure("bid", arrayList.get(i).getBookId(), i);
            }
        } else {
            getRootView().setVisibility(View.GONE);
        }
        // Column exposure is reported even when the card was hidden above.
        statColoumExposure();
    }

    @Override
    public int getResLayoutId() {
        return R.layout.s5;
    }

    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        this.mServerTitle = jSONObject.optString("title");
        JSONArray optJSONArray = jSONObject.optJSONArray(JSON_KEY_BOOKLIST);
        // The title and push name are stored before validation, so they change even when parsing
        // returns false.
        this.mPushName = jSONObject.optString(JSON_KEY_PUSHNAME);
        if (optJSONArray == null) {
            return false;
        }
        int length = optJSONArray.length();
        if (length <= 0) {
            return false;
        }
        // The old items and indices are discarded only once the array is known to be non-empty.
        if (getItemList() != null) {
            getItemList().clear();
        }
        this.mRefreshIndex = null;
        int i = 0;
        while (i < length) {
            // getJSONObject throws on an entry that is not an object, leaving the list partly
            // filled.
            JSONObject jSONObject2 = optJSONArray.getJSONObject(i);
            BaseItem bookInfoItem = new BookInfoItem();
            bookInfoItem.parseData(jSONObject2);
            addItem(bookInfoItem);
            i++;
        }
        // A short list returns false with the parsed items still added and no random indices.
        if (getItemList().size() < this.mDispaly) {
            return false;
        }
        // Chooses the random indices, with the expiry check turned on.
        initRandomItem(true);
        return true;
    }

    @Override
    public boolean supportExchange() {
        // Always reports exchange support.
        return true;
    }

    public FreeCard_3NBooks(String cardId) {
        super(cardId);
    }
}
