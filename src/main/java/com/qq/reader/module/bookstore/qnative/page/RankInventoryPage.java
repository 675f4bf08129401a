/*
 * Loads one ranking's book list and turns it into a single RankInventoryCard. buildRequestUrl tags
 * the initial Bundle with a book_list flag and has UrlBuilder build the rank/book request.
 * parseData reads title, frequency and the "slogon" key from the response, copies column id,
 * title, intro and page flag from that same Bundle onto the card, and registers the card in
 * cardList and cardMap. hasData reports what the last parse found.
 */
package com.qq.reader.module.bookstore.qnative.page;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.card.impl.RankInventoryCard;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeListPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import url.UrlBuilder;

public class RankInventoryPage extends NativeListPage {
    /**
     * Starts true, so the page counts as having data before any parse. Only an empty "books" array
     * sets it false; a response without that array leaves it as it was.
     */
    public boolean hasContent = true;
    public List<BaseItem> items = new ArrayList<>();
    public String slogan;

    public RankInventoryPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        // Without an initial Bundle there is nothing to tag, so the parent's URL is used
        // unchanged.
        if (this.initialized == null) {
            return super.buildRequestUrl(bundle);
        }
        // The flag goes into the Bundle before UrlBuilder is given that Bundle, so these two steps
        // must stay in this order.
        this.initialized.putString("NEW_RANK_URL_FLAG", "book_list");
        return new UrlBuilder(this.initialized).buildUrl(new StringBuffer("rank/book?").toString());
    }

    @Override
    public void parseData(JSONObject jSONObject) {
        if (jSONObject != null) {
            String title = jSONObject.optString("title");
            String frequency = jSONObject.optString("frequency");
            this.slogan = jSONObject.optString("slogon");
            JSONArray optJSONArray = jSONObject.optJSONArray("books");
            if (optJSONArray != null) {
                // The card is created before the length check but is added only when the array has
                // entries.
                RankInventoryCard rankInventoryCard = new RankInventoryCard("RankInventoryCard");
                if (optJSONArray.length() > 0) {
                    rankInventoryCard.setRankTitle(title);
                    rankInventoryCard.setSlogon(this.slogan);
                    rankInventoryCard.setFrequency(frequency);
                    // These values come from the Bundle passed at construction, not from the
                    // response; a missing key gives the card null.
                    rankInventoryCard.setColumnId(this.initialized.getString("NEW_RANK_ACTION_COLUMN_ID"));
                    rankInventoryCard.setColumnTitle(this.initialized.getString("NEW_RANK_ACTION_COLUMNTITLE"));
                    rankInventoryCard.setColumnIntro(this.initialized.getString("NEW_RANK_ACTION_COLUMNINTRO"));
                    rankInventoryCard.setPageName(this.initialized.getString("NEW_RANK_FLAG"));
                    rankInventoryCard.fillData(optJSONArray);
                    rankInventoryCard.setEventListener(getEventListener());
                    this.cardList.add(rankInventoryCard);
                    this.cardMap.put(rankInventoryCard.getCardId(), rankInventoryCard);
                    this.hasContent = true;
                    return;
                }
                this.hasContent = false;
            }
        }
    }

    @Override
    public void mergePage(NativeBasePage nativeBasePage) {
        super.mergePage(nativeBasePage);
    }

    @Override
    public boolean hasData() {
        return this.hasContent;
    }
}
