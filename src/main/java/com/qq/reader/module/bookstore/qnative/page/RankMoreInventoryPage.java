/*
 * Loads the list of all ranking groups and shows them in one RankMoreInventoryCard. Each
 * construction submits exposure event J_113 for all_inventories. buildRequestUrl tags the initial
 * Bundle with rank_list and picks the endpoint from a channel check. parseData fills the card from
 * the "groups" array only when that array has entries.
 */
package com.qq.reader.module.bookstore.qnative.page;

import android.os.Bundle;

import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.RankMoreInventoryCard;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeListPage;

import org.json.JSONArray;
import org.json.JSONObject;

import url.UrlBuilder;

public class RankMoreInventoryPage extends NativeListPage {
    public RankMoreInventoryPage(Bundle bundle) {
        super(bundle);
        // Fires in the constructor, so each new page instance counts as one exposure, whether or
        // not its request later succeeds.
        new StatEvent.StatEventBuilder("all_inventories").setEventId("J_113").setExposure().submit();
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        StringBuffer stringBuffer;
        // Writes to this.initialized with no null check, so this page needs an initial Bundle.
        this.initialized.putString("NEW_RANK_URL_FLAG", "rank_list");
        // The channel check chooses rank/preferRank over plain rank; both requests use the same
        // Bundle.
        if (ChannelChecker.isOppo()) {
            stringBuffer = new StringBuffer("rank/preferRank?");
        } else {
            stringBuffer = new StringBuffer("rank?");
        }
        return new UrlBuilder(this.initialized).buildUrl(stringBuffer.toString());
    }

    @Override
    public void parseData(JSONObject jSONObject) {
        JSONArray optJSONArray;
        // A missing or non-array "groups" skips parsing entirely.
        if (jSONObject != null && (optJSONArray = jSONObject.optJSONArray("groups")) != null) {
            BaseCard rankMoreInventoryCard = new RankMoreInventoryCard("RankMoreInventoryCard");
            // An empty array leaves the card built but unused, so no card is shown.
            if (optJSONArray.length() > 0) {
                rankMoreInventoryCard.fillData(optJSONArray);
                rankMoreInventoryCard.setEventListener(getEventListener());
                this.cardList.add(rankMoreInventoryCard);
                this.cardMap.put(rankMoreInventoryCard.getCardId(), rankMoreInventoryCard);
            }
        }
    }

    @Override
    public void mergePage(NativeBasePage nativeBasePage) {
        super.mergePage(nativeBasePage);
    }
}
