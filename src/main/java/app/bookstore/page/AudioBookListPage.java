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
    public AudioBookListPage(Bundle paramBundle)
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
        // The cards built by the superclass parse are dropped. At most one audio card, built from
        // bookList, remains.
        cardList.clear();
        cardMap.clear();
        JSONArray bookList = paramJSONObject.optJSONArray("bookList");
        if (bookList != null)
        {
            // The card also receives KEY_ACTIONID from enterBundle.
            ListCardAudioBook localListCardAudioBook = new ListCardAudioBook("bookList", initialized.getString("KEY_ACTIONID"));
            localListCardAudioBook.setEventListener(getEventListener());
            localListCardAudioBook.fillData(bookList);
            cardList.add(localListCardAudioBook);
            cardMap.put(localListCardAudioBook.getCardId(), localListCardAudioBook);
        }
    }

    @Override
    public String buildRequestUrl(Bundle paramBundle)
    {
        // The bundle argument is ignored. UrlBuilder starts from enterBundle plus
        // action=audiocategory.
        UrlBuilder urlBuilder = new UrlBuilder(initialized);
        StringBuffer localStringBuffer = new StringBuffer("listDispatch?");
        localStringBuffer.append("action=audiocategory");
        return urlBuilder.buildUrl(localStringBuffer.toString());
    }
}
