/*
 * Native list page that turns the server's bookList array into one ListCardAudioBook card, tagged
 * with the KEY_ACTIONID value from the initialized bundle, and requests its data with the
 * audiocategory action on listDispatch.
 */
package app.bookstore.page;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeListPage;
import com.qq.reader.module.dicovery.card.ListCardAudioBook;

import org.json.JSONArray;
import org.json.JSONObject;

import url.UrlBuilder;

public class AudioBookListPage
        extends NativeListPage
{
    public AudioBookListPage(Bundle bundle)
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
        // Any cards the superclass parse produced are dropped, so the page holds at most the
        // single book-list card.
        cardList.clear();
        cardMap.clear();
        JSONArray bookList = jsonObject.optJSONArray("bookList");
        if (bookList != null)
        {
            // If the response has no bookList array, the page ends up with no cards at all.
            ListCardAudioBook card = new ListCardAudioBook("bookList", initialized.getString("KEY_ACTIONID"));
            card.setEventListener(getEventListener());
            card.fillData(bookList);
            cardList.add(card);
            cardMap.put(card.getCardId(), card);
        }
    }

    @Override
    public String buildRequestUrl(Bundle bundle)
    {
        // The bundle argument is not used; parameters come from the page's initialized bundle.
        UrlBuilder urlBuilder = new UrlBuilder(initialized);
        StringBuffer path = new StringBuffer("listDispatch?");
        path.append("action=audiocategory");
        return urlBuilder.buildUrl(path.toString());
    }
}
