package app.bookstore.page;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeListPage;
import com.qq.reader.module.dicovery.card.ListSingleBookCard;

import org.json.JSONArray;
import org.json.JSONObject;

import url.UrlBuilder;

public class ListSingleBookPage
        extends NativeListPage
{
    public ListSingleBookPage(Bundle paramBundle)
    {
        super(paramBundle);
    }

    @Override
    public void copyFrom(NativeBasePage paramNativeBasePage)
    {
        super.copyFrom(paramNativeBasePage);
    }

    @Override
    public void parseData(JSONObject paramJSONObject)
    {
        super.parseData(paramJSONObject);
        // The cards built by the superclass parse are dropped. This page shows at most one card,
        // built from bookList.
        cardList.clear();
        cardMap.clear();
        JSONArray bookList = paramJSONObject.optJSONArray("bookList");
        // Without a bookList array the page ends up with no cards.
        if (bookList != null)
        {
            ListSingleBookCard localListSingleBookCard = new ListSingleBookCard("bookList");
            localListSingleBookCard.setEventListener(getEventListener());
            localListSingleBookCard.fillData(bookList);
            cardList.add(localListSingleBookCard);
            cardMap.put(localListSingleBookCard.getCardId(), localListSingleBookCard);
        }
    }

    @Override
    public String buildRequestUrl(Bundle paramBundle)
    {
        // The bundle argument is ignored. Parameters come from initialized through UrlBuilder.
        UrlBuilder urlBuilder = new UrlBuilder(initialized);
        StringBuffer localStringBuffer = new StringBuffer("listDispatch?");
        return urlBuilder.buildUrl(localStringBuffer.toString());
    }
}
