/*
 * Requests the book list behind one ranking column on the "more" screen and wraps it in a
 * RankMoreInventoryDetailCard. buildRequestUrl marks the initial Bundle with book_list and targets
 * rank/book. parseData takes title and "slogon" from the response, and column id, title and intro
 * from the initial Bundle. Whether the page has data is left to NativeListPage.
 */
package com.qq.reader.module.bookstore.qnative.page;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.card.impl.RankMoreInventoryDetailCard;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeListPage;

import org.json.JSONArray;
import org.json.JSONObject;

import url.UrlBuilder;

public class RankMoreInventoryDetailPage extends NativeListPage {
    public RankMoreInventoryDetailPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        // With no initial Bundle the parent's URL is returned unchanged.
        if (this.initialized == null) {
            return super.buildRequestUrl(bundle);
        }
        // The flag is written before the Bundle is handed to UrlBuilder.
        this.initialized.putString("NEW_RANK_URL_FLAG", "book_list");
        return new UrlBuilder(this.initialized).buildUrl(new StringBuffer("rank/book?").toString());
    }

    @Override
    public void parseData(JSONObject jSONObject) {
        JSONArray optJSONArray;
        if (jSONObject != null) {
            String title = jSONObject.optString("title");
            // Title and slogan stay local here and are not kept on the page, unlike the other rank
            // pages.
            String slogan = jSONObject.optString("slogon");
            // A missing or non-array "books" skips parsing. An empty array builds the card but
            // never adds it, so cardList stays unchanged.
            if (jSONObject.has("books") && (optJSONArray = jSONObject.optJSONArray("books")) != null) {
                RankMoreInventoryDetailCard rankMoreInventoryDetailCard = new RankMoreInventoryDetailCard("RankMoreInventoryDetailCard");
                if (optJSONArray.length() > 0) {
                    rankMoreInventoryDetailCard.setRankTitle(title);
                    rankMoreInventoryDetailCard.setSlogon(slogan);
                    // A missing Bundle key passes null to the card.
                    rankMoreInventoryDetailCard.setColumnId(this.initialized.getString("NEW_RANK_ACTION_COLUMN_ID"));
                    rankMoreInventoryDetailCard.setColumnTitle(this.initialized.getString("NEW_RANK_ACTION_COLUMNTITLE"));
                    rankMoreInventoryDetailCard.setColumnIntro(this.initialized.getString("NEW_RANK_ACTION_COLUMNINTRO"));
                    rankMoreInventoryDetailCard.fillData(optJSONArray);
                    rankMoreInventoryDetailCard.setEventListener(getEventListener());
                    this.cardList.add(rankMoreInventoryDetailCard);
                    this.cardMap.put(rankMoreInventoryDetailCard.getCardId(), rankMoreInventoryDetailCard);
                }
            }
        }
    }

    @Override
    public void mergePage(NativeBasePage nativeBasePage) {
        super.mergePage(nativeBasePage);
    }
}
