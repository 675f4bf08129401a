/*
 * Builds a plain ranking inventory list. parseData decorates every entry of the data array with
 * the card's rank title, column title and intro, slogon, frequency, column id and page name, then
 * turns each entry into a RankInventoryListItem. It then always runs the parent's parsing as well.
 * attachView binds the items to an XListView through a ListCardItemAdapter.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.item.RankInventoryListItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.view.pullupdownlist.XListView;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import bookstore.adapter.ListCardItemAdapter;

public class RankInventoryCard extends ListCardCommon {

    public static final String TAG = "RankInventoryCard";
    /**
     * These fields are read only when parseData runs, so the setters below affect only entries
     * parsed after they are called.
     */
    private String rankTitle;            // 榜单标题

    private String frequency;            // 榜单更新频率
    private String slogon;               // slogon
    private String columnTitle;
    private String columnIntro;
    private String pageName;

    @Override
    public BaseItem createListItem() {
        return new RankInventoryListItem();
    }

    public RankInventoryCard(String cardRootId) {
        super(cardRootId);
    }

    @Override
    public void attachView(View view) {
        try {
            // A view that is not an XListView throws; the exception is logged and no adapter is
            // set.
            XListView theListView = (XListView) view;
            ListCardItemAdapter adapter = new ListCardItemAdapter(getEvnetListener().getFromActivity(), this, mFromJump);
            mAdapter = adapter;
            adapter.setClickListener(getEvnetListener());
            theListView.setAdapter(mAdapter);
        } catch (Exception e) {
            Log.e("RankInventoryCard_list", "Exception:" + e);
        }

    }

    @Override
    public int getCardItemLayoutId() {
        return R.layout.rank_list_inventory;
    }


    @Override
    public boolean parseData(JSONObject obj) throws Exception {
        JSONArray jsonArray = obj.optJSONArray("data");
        int size = 0;

        if (null != jsonArray) {
            size = jsonArray.length();
        }
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                JSONObject jsonO = jsonArray.optJSONObject(i);
                // Only the first entry is flagged; unlike RankBookListCard, there is no isLast
                // marker.
                if (i == 0) {
                    jsonO.putOpt("isFirst", Boolean.TRUE);
                }
                jsonO.putOpt("rank_title", rankTitle);
                jsonO.putOpt("NEW_RANK_ACTION_COLUMNTITLE", columnTitle);
                jsonO.putOpt("NEW_RANK_ACTION_COLUMNINTRO", columnIntro);
                jsonO.putOpt("slogon", slogon);
                jsonO.putOpt("frequency", frequency);
                jsonO.putOpt("columnId", getColumnId());
                jsonO.putOpt("pageName", getPageName());
                BaseItem item = createListItem();
                item.parseData(jsonO);
                addItem(item);
            }
        }
        // Runs for both empty and non-empty data, after any items added above.
        return super.parseData(obj);
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * @param rankTitle the rankTitle to set
     */
    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }


    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setSlogon(String slogon) {
        this.slogon = slogon;
    }

    public void setColumnTitle(String columnTitle) {
        this.columnTitle = columnTitle;
    }

    public void setColumnIntro(String columnIntro) {
        this.columnIntro = columnIntro;
    }

    public void setPageName(String pageName) {
        // Same mapping as RankBookListCard: "1", "2" and "3" become the boy, girl and publish page
        // names, and anything else becomes an empty string; a null argument throws.
        if (pageName.equals("1")) {
            this.pageName = "rank_boy";
        } else if (pageName.equals("2")) {
            this.pageName = "rank_girl";
        } else if (pageName.equals("3")) {
            this.pageName = "rank_publish";
        } else {
            this.pageName = "";
        }
    }
}
