/*
 * Shows a paged, auto-refreshing list of recommended books fetched from the listDispatch endpoint.
 * parseData wraps the response's "books" array in a single list card and registers it in both
 * cardList and cardMap under its card id. isEmptyResult then treats the page as empty when that
 * first card carries no items.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCard4BookRecommond;
import com.tencent.mars.xlog.Log;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import url.UrlBuilder;

public class BookRecommendPage extends NativeListPage {
    public BookRecommendPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

    @Override
    public boolean isAutoRefresh() {
        return true;
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        return new UrlBuilder(bundle).buildListUrl("listDispatch?");
    }

    @Override
    public void parseData(JSONObject jSONObject) {
        try {
            // A missing "books" key adds no card, so isEmptyResult later sees an empty list. Any
            // exception while filling the card is logged and swallowed, and cards already added
            // stay in place.
            JSONArray optJSONArray = jSONObject.optJSONArray("books");
            if (optJSONArray != null) {
                BaseCard listCard4BookRecommond = new ListCard4BookRecommond("bookList");
                listCard4BookRecommond.setEventListener(getEventListener());
                listCard4BookRecommond.fillData(optJSONArray);
                this.cardList.add(listCard4BookRecommond);
                this.cardMap.put(listCard4BookRecommond.getCardId(), listCard4BookRecommond);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("NativeServerPage", e, null, null);
            e.printStackTrace();
        }
    }

    @Override
    public boolean isEmptyResult(List<BaseCard> list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        // Only the first card is inspected, since parseData adds at most one per response. The
        // parent's check runs only once that card has at least one item.
        return (list.get(0).getItemList() == null || list.get(0).getItemList().size() == 0) ? true : super.isEmptyResult(list);
    }
}
