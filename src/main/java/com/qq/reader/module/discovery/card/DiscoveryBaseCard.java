/*
 * Provides the common base for discovery feed cards on top of BaseCard. It adds a stored database
 * index, a first-card flag and a setter for the data state. By default parseData accepts no data
 * and returns false, while refreshCard and setLastCard do nothing, so subclasses override what
 * they need. The second constructor ignores the card data and uses cardDataType as the card id.
 */
package com.qq.reader.module.discovery.card;

import android.content.Intent;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;

import feed.DiscoveryCardData;

import org.json.JSONObject;

public abstract class DiscoveryBaseCard extends BaseCard {

    private boolean isFirstCard = false;

    private long mDBIndex;

    public DiscoveryBaseCard(String cardId) {
        super(cardId);
    }

    public DiscoveryBaseCard(DiscoveryCardData cardData, String cardDataType) {
        super(cardDataType);
    }

    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        return false;
    }

    public void refreshCard(Intent intent) {
        // Nothing to do
    }

    public long getDBIndex() {
        return this.mDBIndex;
    }

    public void setDBIndex(long dbIndex) {
        this.mDBIndex = dbIndex;
    }

    public void setDataStatus(int status) {
        // Writes the data state field inherited from BaseCard.
        this.mDataState = status;
    }

    public boolean isFirstCard() {
        return this.isFirstCard;
    }

    public void setFirstCard(boolean isFirstCard) {
        this.isFirstCard = isFirstCard;
    }

    public void setLastCard(boolean isLastCard) {
        // Nothing to do
    }
}
