/*
 * Loads a column book list through the list-dispatch service and shows it as a single
 * ListCardClassicBook card. fillData records the page stamp and expiry time. When bookList is
 * missing or empty it hands off to the parent list page; otherwise it adds the one card, which is
 * filled with the whole array.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCardClassicBook;
import com.qq.reader.module.bookstore.qnative.item.BaseItem;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.UrlBuilder;

public class ClassicBookListPage extends NativeListPage {
    public ArrayList<BaseItem> items = new ArrayList<>();

    public ClassicBookListPage(Bundle params) {
        super(params);
    }

    @Override
    public String buildRequestUrl(Bundle mInitParams) {
        UrlBuilder param = new UrlBuilder(this.initialized);
        StringBuffer sb = new StringBuffer("listDispatch?");
        sb.append("action=column");
        return param.buildUrl(ReaderUrls.listDispatchUrl, sb.toString());
    }

    @Override
    public void fillData(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.items.clear();
            this.pagestamp = jsonObject.optLong("pagestamp");
            // The response gives expireTime in seconds and it is stored in milliseconds, so 300
            // becomes 300000; a missing value gives 0.
            setExpireTime(jsonObject.optLong("expireTime", 0) * 1000);
            JSONArray dataArray = jsonObject.optJSONArray("bookList");
            // A missing or empty list falls back to the parent's fillData and no card is added.
            if (dataArray == null || dataArray.length() <= 0) {
                super.fillData(jsonObject);
                return;
            }
            BaseCard card = new ListCardClassicBook("bookList");
            for (int i = 0; i < dataArray.length(); i++) {
                try {
                    // The card takes the whole list; it is added once, at the first readable entry.
                    if (dataArray.getJSONObject(i) != null) {
                        card.setEventListener(getEventListener());
                        card.fillData(dataArray);
                        this.cardList.add(card);
                        this.cardMap.put(card.getCardId(), card);
                        return;
                    }
                } catch (JSONException e) {
                    // An entry that cannot be read as an object is skipped, and the next one is
                    // tried. If none can be read, no card is added.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void copyFrom(NativeBasePage page) {
        super.copyFrom(page);
    }
}
