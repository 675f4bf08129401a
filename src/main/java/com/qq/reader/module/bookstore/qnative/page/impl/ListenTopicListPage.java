/*
 * Builds listen-book topic cards from the "ads" object of a response, following the order of ids
 * listed in the initialization bundle. parseData does not call the parent's parseData, so these
 * cards alone fill cardList and cardMap.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCard4ListenTopicList;

import org.json.JSONObject;

/**
 * 听书首页主题列表
 */
public class ListenTopicListPage extends NativeListPage {


    public ListenTopicListPage(Bundle arguments) {
        super(arguments);
    }

    @Override
    public void parseData(JSONObject localJSONObject) {
        JSONObject jsonOb1 = localJSONObject.optJSONObject("ads");
        if (jsonOb1 != null) {
            // URL_BUILD_PERE_ADVS holds comma-separated ids; for example "a,,b" splits into "a",
            // "" and "b", and the empty id is skipped. Each remaining id whose object exists under
            // "ads" becomes one card, in list order.
            String str = initialized.getString("URL_BUILD_PERE_ADVS");
            String[] advss = str.split(",");
            int len = advss.length;
            for (int x = 0; x < len; x++) {
                String id = advss[x];
                if (id != null && id.length() > 0) {
                    JSONObject jsonAd = jsonOb1.optJSONObject(id);
                    if (jsonAd != null) {
                        BaseCard objCard = new ListCard4ListenTopicList(id);
                        objCard.setEventListener(getEventListener());
                        objCard.fillData(jsonAd);
                        cardList.add(objCard);
                        cardMap.put(objCard.getCardId(), objCard);
                    }
                }
            }
        }
    }

}
