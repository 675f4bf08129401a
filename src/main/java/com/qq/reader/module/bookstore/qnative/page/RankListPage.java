/*
 * Fetches either a ten-year ranking or a regular book ranking, audio or text, and builds one list
 * card from the response. isTenYear reads NEW_RANK_ACTION_TEN_YEAR from the initial Bundle to
 * choose the path. On the regular path buildRequestUrl also stores the request's is_audio value in
 * isAudio. parseData reads that field, so buildRequestUrl must run before parseData for an audio
 * ranking to get an AudioRankBookListCard. A "years" response fills a RankBookListCard and the
 * years list; otherwise "books" feeds the audio or text card. Getters expose column id, frequency,
 * slogan and years, and the frequency and slogan getters turn null into empty strings.
 */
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

public class RankListPage extends NativeListPage {
    /**
     * Empty until the constructor copies NEW_RANK_ACTION_COLUMN_ID, and null if the Bundle lacks
     * that key.
     */
    public String columnId = "";
    public String frequency;
    public boolean hasContent = true;
    public boolean isAudio;
    public String slogan;
    /**
     * -1 means not yet parsed. After a parse it holds the response's "total", or 0 when that key
     * is absent, because optInt defaults to 0.
     */
    public int total = -1;
    /**
     * Filled by parseData from each entry's "year" in a ten-year response; entries are appended to
     * whatever is already there.
     */
    public ArrayList<String> years = new ArrayList<>();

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
        // The ten-year branch never reads is_audio, so isAudio keeps its previous value, false on
        // a new page.
        if (isTenYear()) {
            this.initialized.putString("NEW_RANK_URL_FLAG", "tenyear_list");
            url = new UrlBuilder(this.initialized);
        } else {
            // Here bundle is the request Bundle passed in, which is separate from
            // this.initialized.
            this.isAudio = bundle.getBoolean("is_audio", false);
            if (this.isAudio) {
                // AudioRankAction is assigned to the UrlBuilder variable, so the shared buildUrl
                // call below builds the audio request.
                url = new AudioRankAction(this.initialized);
            } else {
                url = new UrlBuilder(this.initialized);
            }
            // Unlike the ten-year branch, the flag is set after the builder is created; it is
            // still set before buildUrl runs.
            this.initialized.putString("NEW_RANK_URL_FLAG", "book_list");
        }
        // isTenYear is read again, and nothing above changes its key, so the path matches the
        // branch. For example, true gives the "tenyear_list" flag and "rank/tenYears?".
        StringBuffer stringBuffer = isTenYear() ? new StringBuffer("rank/tenYears?") : new StringBuffer("rank/book?");
        return url.buildUrl(stringBuffer.toString());
    }

    @Override
    public void parseData(JSONObject jSONObject) {
        JSONArray jSONArray;
        if (jSONObject != null) {
            // The parent parse runs first. cardList and cardMap are then cleared, so only the card
            // built below remains, whatever the parent or an earlier parse added.
            super.parseData(jSONObject);
            this.cardList.clear();
            this.cardMap.clear();
            String title = jSONObject.optString("title");
            this.frequency = jSONObject.optString("frequency");
            this.slogan = jSONObject.optString("slogon");
            this.total = jSONObject.optInt("total");
            String unit = jSONObject.optString("unit");
            // "years" takes priority over "books" when both are present. The key's presence alone
            // picks this branch, so a "years" value that is not an array parses nothing.
            if (jSONObject.has("years")) {
                JSONArray optJSONArray = jSONObject.optJSONArray("years");
                if (optJSONArray != null) {
                    RankBookListCard rankBookListCard = new RankBookListCard("RankBookListCard");
                    int length = optJSONArray.length();
                    if (length > 0) {
                        rankBookListCard.setRankTitle(title);
                        rankBookListCard.setSlogon(this.slogan);
                        rankBookListCard.setFrequency(this.frequency);
                        rankBookListCard.setUnit(unit);
                        String rankColumnId = this.initialized.getString("NEW_RANK_ACTION_COLUMN_ID");
                        String rankFlag = this.initialized.getString("NEW_RANK_FLAG");
                        rankBookListCard.setCid(rankColumnId);
                        rankBookListCard.setPageName(rankFlag);
                        rankBookListCard.fillData(optJSONArray);
                        rankBookListCard.setEventListener(getEventListener());
                        this.cardList.add(rankBookListCard);
                        this.cardMap.put(rankBookListCard.getCardId(), rankBookListCard);
                        this.hasContent = true;
                    } else {
                        this.hasContent = false;
                    }
                    // An empty array gives zero passes. Three entries add their three "year"
                    // strings in order.
                    for (int i = 0; i < length; i++) {
                        this.years.add(optJSONArray.optJSONObject(i).optString("year"));
                    }
                }
            } else if (jSONObject.has("books") && (jSONArray = jSONObject.optJSONArray("books")) != null) {
                if (jSONArray.length() > 0) {
                    // isAudio holds what buildRequestUrl stored. Both cards get the same setup and
                    // differ only in type.
                    Log.d("ISAUDIOBOOK", "isAudioBook: " + this.isAudio);
                    if (this.isAudio) {
                        AudioRankBookListCard audioRankBookListCard = new AudioRankBookListCard("AudioRankBookListCard");
                        audioRankBookListCard.setRankTitle(title);
                        audioRankBookListCard.setSlogon(this.slogan);
                        audioRankBookListCard.setFrequency(this.frequency);
                        audioRankBookListCard.setUnit(unit);
                        String rankColumnId = this.initialized.getString("NEW_RANK_ACTION_COLUMN_ID");
                        String rankFlag = this.initialized.getString("NEW_RANK_FLAG");
                        audioRankBookListCard.setCid(rankColumnId);
                        audioRankBookListCard.setPageName(rankFlag);
                        audioRankBookListCard.fillData(jSONArray);
                        audioRankBookListCard.setEventListener(getEventListener());
                        this.cardList.add(audioRankBookListCard);
                        this.cardMap.put(audioRankBookListCard.getCardId(), audioRankBookListCard);
                    } else {
                        RankBookListCard rankBookListCard = new RankBookListCard("RankBookListCard");
                        rankBookListCard.setRankTitle(title);
                        rankBookListCard.setSlogon(this.slogan);
                        rankBookListCard.setFrequency(this.frequency);
                        rankBookListCard.setUnit(unit);
                        String rankColumnId = this.initialized.getString("NEW_RANK_ACTION_COLUMN_ID");
                        String rankFlag = this.initialized.getString("NEW_RANK_FLAG");
                        rankBookListCard.setCid(rankColumnId);
                        rankBookListCard.setPageName(rankFlag);
                        rankBookListCard.fillData(jSONArray);
                        rankBookListCard.setEventListener(getEventListener());
                        this.cardList.add(rankBookListCard);
                        this.cardMap.put(rankBookListCard.getCardId(), rankBookListCard);
                    }
                    this.hasContent = true;
                    return;
                }
                // Reached only for an empty "books" array; a response with neither key leaves
                // hasContent unchanged.
                this.hasContent = false;
            }
        }
    }

    public String getColumnId() {
        return this.columnId;
    }

    public String getFrequency() {
        return this.frequency == null ? "" : this.frequency;
    }

    public String getSlogan() {
        String str = this.slogan;
        return str == null ? "" : str;
    }

    public ArrayList<String> getYears() {
        return this.years;
    }

    /**
     * Reads this.initialized directly, so it needs an initial Bundle; if the key is absent the
     * result is false.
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
