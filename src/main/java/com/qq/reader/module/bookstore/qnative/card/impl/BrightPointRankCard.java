/*
 * Shows a card of rank entries. parseData turns the JSON "data" array into RankDiffListBean
 * objects, and attachView fills a vertical container with one BrightPointRankView per entry.
 * Clicking a row opens that entry's rank column and reports a stat event carrying the card's
 * mFromBid. Null or empty data hides the container instead.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.bean.DetailBrightPointBean;
import com.qq.reader.audiobook.detailpage.view.BrightPointRankView;

import app.ad.route.ReaderJumpUtil;

import json.JsonParser;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BrightPointRankCard extends BaseCard {
    boolean hasMore = false;
    /**
     * Set by parseData and read by attachView. An empty array leaves this list empty, and
     * parseData then returns false.
     */
    List<DetailBrightPointBean.RankDiffListBean> rankDiffListBeen = null;

    public BrightPointRankCard(String str) {
        super(str);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.card_bright_point_rank;
    }

    /**
     * Returns whether any rows were added; attachView ignores the value.
     */
    private boolean showRankView(LinearLayout linearLayout, List<DetailBrightPointBean.RankDiffListBean> list){
        if(list == null || list.size() <= 0){
            linearLayout.setVisibility(View.GONE);
            return false;
        }else{
            // Cleared first so that repeated attaches rebuild the rows instead of adding
            // duplicates.
            linearLayout.removeAllViews();
            for(int i = 0 ;i<list.size();i++){
                DetailBrightPointBean.RankDiffListBean b = list.get(i);
                // Each listener captures its own entry b, so a click opens the column of the row
                // that was tapped. The column id is passed as a string, so 12 becomes "12".
                BrightPointRankView rankView = new BrightPointRankView(getEvnetListener().getFromActivity(), b, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ReaderJumpUtil.openRankColumn(getEvnetListener().getFromActivity(),
                                b.getColumnName(), String.valueOf(b.getColumnId()), b.getSexTag(),null);
                        HashMap<String,String> extraMap = new HashMap<>();
                        // The stat map carries only the book id, and the stat is sent after the
                        // jump has been requested.
                        extraMap.put("bid",String.valueOf(mFromBid ));
                        RdmServiceHelper.stat("event_XC026",extraMap);
                    }
                });
                linearLayout.addView(rankView);
                // every item but the first shows its divider
                rankView.showDivider((i !=0));
            }
            linearLayout.setVisibility(View.VISIBLE);
            return true;
        }
    }

    @Override
    public void attachView() {
        LinearLayout linearLayout =(LinearLayout) getRootView().findViewById(R.id.bright_point_rank_container);
        showRankView(linearLayout, rankDiffListBeen);
    }

    @Override
    public boolean parseData(JSONObject jSONObject) throws Exception {
        try {
            // A missing "data" array throws inside the try and yields false. Only a non-empty list
            // yields true.
            rankDiffListBeen = JsonParser.fromJson(
                    jSONObject.optJSONArray("data").toString(),
                    new TypeToken<List<DetailBrightPointBean.RankDiffListBean>>() {
                    }.getType()
            );
            if(rankDiffListBeen != null && rankDiffListBeen.size() > 0){
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
