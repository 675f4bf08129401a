package com.qq.reader.module.bookstore.qnative.page;

import android.os.Bundle;
import android.util.Log;

import reader.audio.AudioRankAction;

import com.qq.reader.module.bookstore.qnative.card.impl.RankBookListCard;
import com.qq.reader.module.bookstore.qnative.card.impl.bean.AudioRankBookListCard;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeListPage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import url.UrlBuilder;

/**
 * Page for one ranking list. hasContent starts true, so hasData() reports data until a parse sees
 * an empty list.
 */
public class RankListPage extends NativeListPage {
    public String columnId = "";
    public String frequency;
    public boolean hasContent = true;
    public boolean isAudio;
    public String slogan;
    public int total = -1;
    public ArrayList<String> years = new ArrayList<>();

    /**
     * If initialized is null, columnId keeps "". Bundle.getString gives null when the key is
     * absent.
     */
    public RankListPage(Bundle bundle) {
        super(bundle);
        if (this.initialized != null) {
            this.columnId = this.initialized.getString("NEW_RANK_ACTION_COLUMN_ID");
        }
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        UrlBuilder url;
        if (this.initialized == null) {
            return super.buildRequestUrl(bundle);
        }
        // The ten-year branch never reads is_audio, so isAudio keeps its previous value (false by
        // default).
        if (isTenYear()) {
            this.initialized.putString("NEW_RANK_URL_FLAG", "tenyear_list");
            url = new UrlBuilder(this.initialized);
        } else {
            // isAudio is set only here, and parseData reads it to choose the card type. This call
            // must run before parseData on the same page.
            this.isAudio = bundle.getBoolean("is_audio", false);
            if (this.isAudio) {
                url = new AudioRankAction(this.initialized);
            } else {
                url = new UrlBuilder(this.initialized);
            }
            this.initialized.putString("NEW_RANK_URL_FLAG", "book_list");
        }
        StringBuffer stringBuffer = isTenYear() ? new StringBuffer("rank/tenYears?") : new StringBuffer("rank/book?");
        // The path prefix follows isTenYear(), e.g. "rank/tenYears?" for ten-year lists and
        // "rank/book?" otherwise.
        return url.buildUrl(stringBuffer.toString());
    }

    @Override
    public void parseData(JSONObject jSONObject) {
        JSONArray jSONArray;
        if (jSONObject != null) {
            super.parseData(jSONObject);
            // Clears whatever super.parseData added, so the page ends up holding only the card
            // built below.
            this.cardList.clear();
            this.cardMap.clear();
            // optString gives "" for a missing key, and optInt gives 0, so a response without
            // "total" stores 0 rather than -1.
            String optString = jSONObject.optString("title");
            this.frequency = jSONObject.optString("frequency");
            // The response key is spelled "slogon", not "slogan".
            this.slogan = jSONObject.optString("slogon");
            this.total = jSONObject.optInt("total");
            String optString2 = jSONObject.optString("unit");
            if (jSONObject.has("years")) {
                JSONArray optJSONArray = jSONObject.optJSONArray("years");
                if (optJSONArray != null) {
                    RankBookListCard rankBookListCard = new RankBookListCard("RankBookListCard");
                    int length = optJSONArray.length();
                    if (length > 0) {
                        rankBookListCard.setRankTitle(optString);
                        rankBookListCard.setSlogon(this.slogan);
                        rankBookListCard.setFrequency(this.frequency);
                        rankBookListCard.setUnit(optString2);
                        String string = this.initialized.getString("NEW_RANK_ACTION_COLUMN_ID");
                        String string2 = this.initialized.getString("NEW_RANK_FLAG");
                        rankBookListCard.setCid(string);
                        rankBookListCard.setPageName(string2);
                        rankBookListCard.fillData(optJSONArray);
                        rankBookListCard.setEventListener(getEventListener());
                        this.cardList.add(rankBookListCard);
                        this.cardMap.put(rankBookListCard.getCardId(), rankBookListCard);
                        // hasContent follows only the length of the years array. An empty array
                        // marks the page empty.
                        this.hasContent = true;
                    } else {
                        this.hasContent = false;
                    }
                    // Years are appended in response order. Each entry is read with optJSONObject
                    // and its "year" field.
                    for (int i = 0; i < length; i++) {
                        this.years.add(optJSONArray.optJSONObject(i).optString("year"));
                    }
                }
            } else if (jSONObject.has("books") && (jSONArray = jSONObject.optJSONArray("books")) != null) {
                // An empty "books" array builds no card and sets hasContent to false.
                if (jSONArray.length() > 0) {
                    Log.d("ISAUDIOBOOK", "isAudioBook: " + this.isAudio);
                    if (this.isAudio) {
                        AudioRankBookListCard audioRankBookListCard = new AudioRankBookListCard("AudioRankBookListCard");
                        audioRankBookListCard.setRankTitle(optString);
                        audioRankBookListCard.setSlogon(this.slogan);
                        audioRankBookListCard.setFrequency(this.frequency);
                        audioRankBookListCard.setUnit(optString2);
                        String string3 = this.initialized.getString("NEW_RANK_ACTION_COLUMN_ID");
                        String string4 = this.initialized.getString("NEW_RANK_FLAG");
                        audioRankBookListCard.setCid(string3);
                        audioRankBookListCard.setPageName(string4);
                        audioRankBookListCard.fillData(jSONArray);
                        audioRankBookListCard.setEventListener(getEventListener());
                        this.cardList.add(audioRankBookListCard);
                        this.cardMap.put(audioRankBookListCard.getCardId(), audioRankBookListCard);
                    } else {
                        RankBookListCard rankBookListCard2 = new RankBookListCard("RankBookListCard");
                        rankBookListCard2.setRankTitle(optString);
                        rankBookListCard2.setSlogon(this.slogan);
                        rankBookListCard2.setFrequency(this.frequency);
                        rankBookListCard2.setUnit(optString2);
                        String string5 = this.initialized.getString("NEW_RANK_ACTION_COLUMN_ID");
                        String string6 = this.initialized.getString("NEW_RANK_FLAG");
                        rankBookListCard2.setCid(string5);
                        rankBookListCard2.setPageName(string6);
                        rankBookListCard2.fillData(jSONArray);
                        rankBookListCard2.setEventListener(getEventListener());
                        this.cardList.add(rankBookListCard2);
                        this.cardMap.put(rankBookListCard2.getCardId(), rankBookListCard2);
                    }
                    this.hasContent = true;
                    return;
                }
                this.hasContent = false;
            }
        }
    }

    public String getColumnId() {
        return this.columnId;
    }

    /**
     * frequency is null until a parse runs, so callers get "" instead.
     */
    public String getFrequency() {
        return this.frequency == null ? "" : this.frequency;
    }

    /**
     * Returns "" while slogan is still null.
     */
    public String getSlogan() {
        String str = this.slogan;
        return str == null ? "" : str;
    }

    /**
     * Returns the live list, not a copy. Changes made by the caller show up on the page.
     */
    public ArrayList<String> getYears() {
        return this.years;
    }

    /**
     * Needs initialized to be non-null. buildRequestUrl checks this before its first call.
     */
    public boolean isTenYear() {
        return this.initialized.getBoolean("NEW_RANK_ACTION_TEN_YEAR", false);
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
