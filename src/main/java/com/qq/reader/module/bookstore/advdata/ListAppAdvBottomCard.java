/*
 * Footer card for the app-ad list that shows a rules text taken from the first ad returned for the
 * popup ad slot, and hides its whole root view when there is no such text or the lookup fails.
 */
package com.qq.reader.module.bookstore.advdata;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.adv.AdvItem;
import com.qq.reader.adv.AdvSlotIds;
import com.qq.reader.adv.AdvListCallback;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.utils.RouteUtils;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;

import java.util.List;

import org.json.JSONObject;

public class ListAppAdvBottomCard extends BaseCard {
    TextView txRules;

    public ListAppAdvBottomCard(String cardRootName) {
        super(cardRootName);
        mDataState = 1001;
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        // The card carries no JSON data of its own; its content comes only from the ad lookup
        // started in attachView.
        return true;
    }

    @Override
    public void attachView() {
        txRules = (TextView) ViewUtils.findViewCached(getRootView(), R.id.Ii);
        // The lookup runs again on every attach, so the text follows what the ad service returns
        // each time.
        updateAdvsData();

    }

    public void updateAdvsData() {
        RouteUtils.getAdvService().getAdvs(AdvSlotIds.popupAdvId, new AdvListCallback() {
            @Override
            public void onListLoaded(List<AdvItem> list) {
                if(list != null && list.size() > 0){
                    String content = list.get(0).getContent();
                    if(TextUtils.isEmpty(content)){
                        getRootView().setVisibility(View.GONE);
                    }else{
                        // Turns each literal backslash-n pair in the ad content into a real line
                        // break, so "a\nb" as typed shows as two lines.
                        content = content.replace("\\n", "\n");
                        txRules.setText(content);
                        getRootView().setVisibility(View.VISIBLE);
                    }

                }else{
                    getRootView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String s) {
                getRootView().setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getResLayoutId() {
        return R.layout.o6;
    }
}
