/*
 * Native list page that wraps the server's bookList array in a single ListSingleBookCard and
 * requests it from the listDispatch endpoint.
 */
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
    public ListSingleBookPage(Bundle bundle)
    {
        super(bundle);
    }

    @Override
    public void copyFrom(NativeBasePage page)
    {
        super.copyFrom(page);
    }

    @Override
    public void parseData(JSONObject jsonObject)
    {
        super.parseData(jsonObject);
        // Cards from the superclass parse are cleared so only the book-list card can remain;
        // without a bookList array the page has none.
        cardList.clear();
        cardMap.clear();
        JSONArray bookList = jsonObject.optJSONArray("bookList");
        if (bookList != null)
        {
            // Unlike the audio list card, this card gets no action id.
            ListSingleBookCard card = new ListSingleBookCard("bookList");
            card.setEventListener(getEventListener());
            card.fillData(bookList);
            cardList.add(card);
            cardMap.put(card.getCardId(), card);
        }
    }

    @Override
    public String buildRequestUrl(Bundle bundle)
    {
        // The bundle argument is ignored. Parameters come from initialized through UrlBuilder.
        UrlBuilder urlBuilder = new UrlBuilder(initialized);
        // No action parameter is appended here, so the query holds only what UrlBuilder adds from
        // initialized.
        StringBuffer path = new StringBuffer("listDispatch?");
        return urlBuilder.buildUrl(path.toString());
    }
}
