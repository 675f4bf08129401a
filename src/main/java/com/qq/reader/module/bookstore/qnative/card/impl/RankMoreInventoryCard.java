/*
 * Builds a list card of ranking entries from a JSON response. parseData walks the "data" array and
 * keeps only entries whose id is "3". Each object in such an entry's "ranks" array becomes a
 * RankInventoryItem stamped with that entry's id and title. attachView then binds the card to an
 * XListView through a ListCardItemAdapter built from this card.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.item.RankInventoryItem;
import com.qq.reader.view.pullupdownlist.XListView;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import bookstore.adapter.ListCardItemAdapter;

/**
 * 榜单收录卡片
 */
public class RankMoreInventoryCard extends ListCardCommon
{
    /**
     * Both fields are overwritten for every data entry while parsing, so after parseData they hold
     * the last entry's values, not necessarily those of entry "3".
     */
    private String rankId, rankTitle;
    
    public static final String TAG = "RankMoreInventoryCard";

    public RankMoreInventoryCard(String id)
    {
        super(id);
    }

    @Override
    public int getCardItemLayoutId()
    {
        return R.layout.y1;
    }

    @Override
    public void attachView( View view){
        // A view that is not an XListView, or any failure while building the adapter, is logged
        // and swallowed rather than thrown to the caller.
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
        return new RankInventoryItem();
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
                for(int i = 0; i < itemMax; i++){
                    o = mDataJson.optJSONObject(i);
                    rankId     =   o.optString("id");
                    rankTitle  =   o.optString("title");
                    // Only entries with id "3" contribute items; every other entry just updates
                    // the two fields above.
                    if(rankId.equals("3")){
	                    JSONArray clubsJSONArray = o.optJSONArray("ranks");
	                    int len1 = clubsJSONArray.length();
	                    if(len1 > 0) {
	                    	for (int j = 0; j < len1; j ++){
	                    		JSONObject o1 = clubsJSONArray.optJSONObject(j);
	                    		item = createListItem();
	                    		// The parent entry's id and title are copied into each rank
	                    		// object, so the item's parseData receives them in the same JSON
	                    		// as the rank's own fields.
	                    		o1.putOpt("rank_id", rankId);
	                    		o1.putOpt("rank_title", rankTitle);
	                    		item.parseData(o1);
	                    		addItem(item);
	                    	}
	                    }
                    }
                }
                // Any non-empty data array returns true here without calling the superclass
                // parser, even when no entry had id "3". Only a missing or empty array falls
                // through to super.parseData.
                return true;
            }
        }
        return super.parseData(obj);
    }

}
