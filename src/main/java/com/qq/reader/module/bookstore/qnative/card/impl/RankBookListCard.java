/*
 * Turns ranking JSON into list items for a list with pinned section headers. parseData accepts
 * either flat rank entries or entries grouped by year. It copies the card's title, slogon, column
 * id, page name and unit into each entry's JSON, and records in mAlphaIndexer where each year's
 * items start. attachView hands those items and that index map to a PinnedSectionAdapter, which
 * also serves as the list's scroll listener.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;
import android.widget.AbsListView;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.item.RankInventoryListItem;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.widget.PinnedHeaderListView;
import com.tencent.mars.xlog.Log;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import bookstore.adapter.PinnedSectionAdapter;

public class RankBookListCard extends ListCardCommon {

    public static final String TAG = "RankBookListCard";
    private String cid;                  // id
    private String rankTitle;            // 榜单标题
    private String pageName;

    private String frequency;            // 榜单更新频率
    private String slogon;               // slogon
    private String unit;                 // 计分单位
    private int mYear;
    private String subRanksJson;
    private LinkedHashMap<String, String> subRanks;
    /**
     * Maps a year to the item-list position where its items begin; filled during parseData and
     * passed to the adapter in attachView.
     */
    public LinkedHashMap<Integer, Integer> mAlphaIndexer = new LinkedHashMap<>();


    public RankBookListCard(String cardRootId) {
        super(cardRootId);
    }

    @Override
    public BaseItem createListItem() {
        return new RankInventoryListItem();
    }

    @Override
    public void attachView(View view) {
        try {
            // A view of another type throws here; the exception is logged and no new adapter is
            // set.
            PinnedHeaderListView theListView = (PinnedHeaderListView) view;
            PinnedSectionAdapter adapter = new PinnedSectionAdapter(getEvnetListener().getFromActivity(), this, mFromJump, mAlphaIndexer);
            mAdapter = adapter;
            adapter.setClickListener(getEvnetListener());
            theListView.setAdapter(mAdapter);
            // The cast requires the adapter to implement AbsListView.OnScrollListener; otherwise
            // the exception is caught below.
            theListView.setOnScrollListener((AbsListView.OnScrollListener) mAdapter);
        } catch (Exception e) {
            Log.e("RankBookListCard_list", "Exception:" + e);
        }
    }

    @Override
    public boolean parseData(JSONObject obj) throws Exception {
        // 十年榜解析的方法不一样，有年份
        JSONArray jsonArray = obj.optJSONArray("data");

        int size = 0;
        if (null != jsonArray) {
            size = jsonArray.length();
        }

        // An empty or missing data array is left to the parent's parsing. A non-empty one is
        // handled here and returns true without calling the parent.
        if (size > 0) {
            // 十年榜和普通榜单解析的内容不一样
            for (int i = 0; i < size; i++) {
                JSONObject jsonO = jsonArray.optJSONObject(i);

                // Year-grouped entries hold a books array; all other entries are single rank
                // entries.
                if (jsonO.has("year")) {
                    setYear(jsonO.optInt("year"));
                    // Recorded before this year's books are added, so the value is the index of
                    // the year's first item.
                    mAlphaIndexer.put(mYear, getItemList().size());
                    JSONArray jsonArrays = jsonO.optJSONArray("books");

                    int sizeMax = 0;
                    if (null != jsonArrays) {
                        sizeMax = jsonArrays.length();
                    }
                    if (sizeMax > 0) {
                        BaseItem item = null;
                        JSONObject jsonOBook = null;
                        for (int j = 0; j < sizeMax; j++) {
                            jsonOBook = jsonArrays.optJSONObject(j);
                            item = createListItem();
                            // For the first group's first book, an entry flagged isFirst is added
                            // before the ranked one, and the flag stays in the JSON for the ranked
                            // parse too. Example: data [{year 2010, books a, b}, {year 2011, books
                            // c}] on an empty list yields a, a, b, c with mAlphaIndexer {2010: 0,
                            // 2011: 3}.
                            if (j == 0) {
                                jsonOBook.putOpt("year", mYear);
                                if (i == 0) {
                                    jsonOBook.putOpt("isFirst", Boolean.TRUE);
                                    jsonOBook.putOpt("rank_title", rankTitle);
                                    jsonOBook.putOpt("slogon", slogon);
                                    jsonOBook.putOpt("columnId", getCid());
                                    item.parseData(jsonOBook);
                                    addItem(item);
                                }
                            }
                            // The rank restarts at 1 within each year.
                            jsonOBook.putOpt("tenyear_ranking", j+1);
                            jsonOBook.putOpt("rank_title", rankTitle);
                            jsonOBook.putOpt("slogon", slogon);
                            jsonOBook.putOpt("columnId", getCid());
                            jsonOBook.putOpt("pageName", getPageName());
                            jsonOBook.putOpt("unit", getUnit());
                            item.parseData(jsonOBook);
                            addItem(item);
                        }
                    }
                } else {
                    BaseItem item = null;
                    // With a single entry only isFirst is set, because the else-if skips the
                    // isLast check at index 0.
                    if (i == 0) {
                        jsonO.putOpt("isFirst", Boolean.TRUE);
                    } else if (i == size - 1) {
                        jsonO.putOpt("isLast", Boolean.TRUE);
                    }
                    jsonO.putOpt("rank_title", rankTitle);
                    jsonO.putOpt("slogon", slogon);
                    jsonO.putOpt("columnId", getCid());
                    jsonO.putOpt("pageName", getPageName());
                    jsonO.putOpt("unit", getUnit());
                    item = createListItem();
                    item.parseData(jsonO);
                    addItem(item);
                }
            }
            return true;
        }

        return super.parseData(obj);
    }

    @Override
    public void statOnPageSelect(boolean firstTime) {
        // Redraws the list each time the page is selected, using the adapter created in
        // attachView.
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public int getCardItemLayoutId() {
        return R.layout.rank_book_list;
    }

    public String getCid() {
        return cid;
    }

    /**
     * @param cid the cid to set
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setRankTitle(String rankTitle) {
        this.rankTitle = rankTitle;
    }


    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }


    public void setPageName(String pageName) {
        // Maps the codes "1", "2" and "3" to page names and anything else to an empty string; a
        // null argument throws.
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

    public String getPageName() {
        return pageName;
    }

    public void setSlogon(String slogon) {
        this.slogon = slogon;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    public void setYear(int year) {
        this.mYear = year;
    }


}
