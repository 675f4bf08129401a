/*
 * Builds the paged request URL for a book-list screen and turns each response that holds a "list"
 * array into one big-book list card. buildRequestUrl adds actionId and nextpage parameters taken
 * from the bundle. parseData lets the parent parse first, then records pagestamp and registers the
 * card in both cardList and cardMap. Paging is on, and the page renders in the boutique fragment.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;
import com.qq.reader.module.bookstore.qnative.card.impl.ListCard4BigBook;
import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentforBoutiques;

import org.json.JSONObject;

/**
 * 类名:BookListPage
 * <p/>
 * 功能描述:书单
 */
public class BookListPage extends NativeListPage {
    public BookListPage(Bundle arguments) {
        super(arguments);
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        StringBuilder sb = new StringBuilder(StringConstants.BOOK_LIST_URL);
        String actionId;
        long pageIndex;
        actionId = bundle.getString("KEY_ACTIONID");
        // An absent or empty action id leaves the actionId parameter off entirely.
        if (actionId != null && actionId.length() > 0) {
            sb.append("&actionId=");
            sb.append(actionId);
        }
        // A missing page index defaults to 1, so nextpage=1 is still sent; zero or negative values
        // leave the parameter off.
        pageIndex = bundle.getLong("KEY_PAGEINDEX", 1);
        if (pageIndex > 0) {
            sb.append("&nextpage=");
            sb.append(pageIndex);
        }
        return sb.toString();
    }

    @Override
    public void parseData(JSONObject jsonData) {
        super.parseData(jsonData);
        // Without a "list" array no card is added and pagestamp keeps its earlier value.
        if (jsonData.optJSONArray("list") != null) {
            pagestamp = jsonData.optLong("pagestamp");
            BaseCard objCard = new ListCard4BigBook("bookList");
            objCard.setEventListener(getEventListener());
            objCard.fillData(jsonData);
            cardList.add(objCard);
            cardMap.put(objCard.getCardId(), objCard);
        }
    }

    @Override
    public Class getFragmentClass() {
        return NativePageFragmentforBoutiques.class;
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
