/*
 * Turns a JSON rank response into list items for a pinned-header list and binds them to that list.
 * The setters for title, slogan, cid, page name and unit must run before parseData, because
 * parseData copies those values into each item's JSON before the item parses it. attachView
 * creates a PinnedSectionAdapter that shares mAlphaIndexer and this card, and uses it both as the
 * list adapter and as the list's scroll listener. statOnPageSelect only refreshes that adapter.
 */
package com.qq.reader.module.bookstore.qnative.card.impl.bean;

import android.view.View;
import android.widget.AbsListView;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardCommon;
import com.qq.reader.module.bookstore.qnative.item.RankInventoryListItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.widget.PinnedHeaderListView;
import com.tencent.mars.xlog.Log;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import bookstore.adapter.PinnedSectionAdapter;

/**
 * 听书排行书籍列表卡片
 */
public class AudioRankBookListCard extends ListCardCommon {
    public static final String TAG = "AudioRankBookListCard";
    /**
     * Passed by reference to the adapter in attachView; this class only hands it over and never
     * writes to it.
     */
    public LinkedHashMap<Integer, Integer> mAlphaIndexer = new LinkedHashMap<>();

    /**
     * 排行的总标题
     */
    private String rankTitle;
    /**
     * 排行标题标语
     */
    private String slogon;
    private int mYear;

    /**
     * 本card的cid
     */
    private String cid;

    private String frequency;

    private String pageName;
    private String unit;

    public AudioRankBookListCard(String cardRootName) {
        super(cardRootName);
    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.audio_rank_book_item;
    }

    @Override
    public BaseItem createListItem() {
        return new RankInventoryListItem();
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        // getJSONArray throws JSONException when data is absent or is not an array, and parseData
        // passes that exception on.
        JSONArray data = json.getJSONArray("data");
        if (data != null) {
            int datalimit = data.length();
            if (datalimit > 0) {
                JSONObject subDataJson;
                BaseItem listItem;
                for (int i = 0; i < datalimit; i++) {
                    subDataJson = data.getJSONObject(i);
                    // Marks the first and last rows: with 3 entries, index 0 gets isFirst and
                    // index 2 gets isLast; with exactly 1 entry only isFirst is set, because the
                    // else branch is skipped.
                    if (i == 0) {
                        subDataJson.putOpt("isFirst", true);
                    } else if (i == datalimit - 1) {
                        subDataJson.putOpt("isLast", true);
                    }
                    // putOpt skips null values, so unset fields are simply absent from the item
                    // JSON.
                    subDataJson.putOpt("rank_title", rankTitle);
                    subDataJson.putOpt("slogon", slogon);
                    subDataJson.putOpt("columnId", getCid());
                    subDataJson.putOpt("pageName", getPageName());
                    subDataJson.putOpt("unit", getUnit());
                    listItem = createListItem();
                    listItem.parseData(subDataJson);
                    addItem(listItem);
                }
                // Returns true once at least one item was added, without calling the superclass
                // parser.
                return true;
            }
        }
        // An empty data array falls back to the superclass parser.
        return super.parseData(json);
    }


    @Override
    public void attachView(View view) {
        // A failure here, such as a view that is not a PinnedHeaderListView, is caught and logged
        // instead of thrown.
        try {
            PinnedHeaderListView localBookListView = (PinnedHeaderListView) view;
            mAdapter = new PinnedSectionAdapter(getEvnetListener()
                    .getFromActivity(), this, mFromJump, mAlphaIndexer);
            ((PinnedSectionAdapter) mAdapter).setClickListener(getEvnetListener());
            localBookListView.setAdapter(mAdapter);
            localBookListView.setOnScrollListener((AbsListView.OnScrollListener) mAdapter);
        } catch (Exception e) {
            Log.e(TAG + "_list", "Exception:" + e);
        }
    }


    @Override
    public void statOnPageSelect(boolean reset) {
        // Needs mAdapter set by attachView first; the reset flag is not read.
        mAdapter.notifyDataSetChanged();
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * @param feedBackType 4表示有声书
     */
    public void setPageName(String feedBackType) {
        // feedBackType must not be null, since equals is called on it; "4" maps to rank_listen and
        // anything else to an empty string, which parseData then copies into each item.
        if (feedBackType.equals("4")) {
            this.pageName = "rank_listen";
        } else {
            this.pageName = "";
        }
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }

    public void setSlogon(String slogon) {
        this.slogon = slogon;
    }
}
