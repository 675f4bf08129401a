/*
 * Builds the detail list card for one ranking from a JSON response. The setters store header
 * values that parseData copies into every object of the "data" array, together with the card's
 * column id. Each object is then parsed into a RankInventoryListItem and added, so the setters
 * must run before parseData for the items to see those values. attachView binds the card to an
 * XListView through a ListCardItemAdapter.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.item.RankInventoryListItem;
import com.qq.reader.view.pullupdownlist.XListView;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import bookstore.adapter.ListCardItemAdapter;

/**
 * 榜单收录-详情
 */
public class RankMoreInventoryDetailCard extends ListCardCommon
{
	/**
	 * Each field stays null until its setter runs. JSONObject.putOpt skips null values, so an
	 * unset field is simply absent from the item JSON rather than written as null.
	 */
	private String rankTitle;
	private String columnTitle;
	private String columnIntro;
	private String slogon;
	private String frequency;
	
    public static final String TAG = "RankMoreInventoryDetailCard";
    
    public RankMoreInventoryDetailCard(String id)
    {
        super(id);
    }

    @Override
    public int getCardItemLayoutId()
    {
        return R.layout.u1;
    }
    
    @Override
    public void attachView( View view){
        // A wrong view type or an adapter failure is logged under TAG_list and not rethrown.
        try{
            XListView mlist = (XListView)view;
            ListCardItemAdapter adapter = new ListCardItemAdapter(getEvnetListener().getFromActivity(), this, mFromJump);
            mAdapter = adapter;
            adapter.setClickListener(this.getEvnetListener());
            mlist.setAdapter(mAdapter);
        }catch (Exception e){
            Log.e(TAG + "_list", "Exception:" + e);
        }
    }

    @Override
    public BaseItem createListItem()
    {
        return new RankInventoryListItem();
    }

    @Override
    public boolean parseData(JSONObject obj) throws Exception
    {
        JSONArray mDataJson = obj.optJSONArray("data");
        if (mDataJson != null){
            int itemMax = mDataJson.length();
            if (itemMax > 0){
                JSONObject o;
                BaseItem item;
                for (int i = 0; i < itemMax; i ++){
                    o = mDataJson.optJSONObject(i);
                    // Only the first entry is flagged isFirst; later entries carry no such key at
                    // all.
                    if(i == 0){
                        o.putOpt("isFirst", true);
                    }
                    // The same header values are written into each entry, so every item finds them
                    // in its own JSON object.
                    o.putOpt("rank_title", rankTitle);
                    o.putOpt("NEW_RANK_ACTION_COLUMNTITLE", columnTitle);
                    o.putOpt("NEW_RANK_ACTION_COLUMNINTRO", columnIntro);
                    o.putOpt("slogon", slogon);
                    o.putOpt("frequency", frequency);
                    o.putOpt("columnId", this.getColumnId());
                    item = createListItem();
                    item.parseData(o);
                    addItem(item);
                }
            }
        }
        // Unlike RankMoreInventoryCard, the superclass parser always runs after the items are
        // added here, and its return value becomes the result.
        return super.parseData(obj);
    }

    public void setRankTitle(String rankTitle)
    {
        this.rankTitle = rankTitle;
    }

    public void setColumnTitle(String columnTitle)
    {
        this.columnTitle = columnTitle;
    }

    public void setColumnIntro(String columnIntro)
    {
        this.columnIntro = columnIntro;
    }

    public void setSlogon(String slogon)
    {
        this.slogon = slogon;
    }
    
    public void setFrequency(String frequency)
    {
    	this.frequency = frequency;
    }
    
}
