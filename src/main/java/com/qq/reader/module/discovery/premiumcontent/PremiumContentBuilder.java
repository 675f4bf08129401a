/*
 * Turns a premium content response into the card list the fragment shows, through one lazily
 * created shared instance.
 */
package com.qq.reader.module.discovery.premiumcontent;

import app.bookstore.base.BaseDataItem;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

public class PremiumContentBuilder {

    public static PremiumContentBuilder instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static PremiumContentBuilder getInstance() {
        if (instance == null) {
            instance = new PremiumContentBuilder();
        }
        return instance;
    }

    public List<BaseDataItem> buildCards(PremiumContentRequstBean data, PremiumContentResponseBean response) {
        List<BaseDataItem> itemList = new ArrayList<>();
        // A missing response, body or article list gives an empty list, which the fragment shows
        // as an error.
        if (response == null
                || response.getBody() == null
                || response.getBody().getArticleList() == null) {
            return itemList;
        }
        List<PremiumContentBean> list = response.getBody().getArticleList();
        // A pagestamp of 2 puts a top card first. For example, pagestamp 2 with articles [a, null,
        // b] yields [top card, card a, card b], and the null is logged and skipped.
        if (response.getBody().getPagestamp() == 2) {
            PremiumListArticleTopCard itemTitle = new PremiumListArticleTopCard(String.valueOf(response.getBody().getType()));
            itemTitle.setData(response.getBody());
            itemList.add(itemTitle);
        }

        for (int i = 0; i < list.size(); i++) {
            PremiumContentBean bean = list.get(i);
            if (bean == null) {
                Log.i("PremiumContentBuilder", "response data item bean is null at :" + i);
            } else {
                PremiumArticleCard item = new PremiumArticleCard();
                item.setData(bean);
                itemList.add(item);
            }
        }
        return itemList;
    }
}
