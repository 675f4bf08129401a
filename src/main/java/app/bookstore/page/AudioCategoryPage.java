/*
 * Native page that reads audio categories out of a queryOperation response into a list of
 * AudioCategoryItem objects, exposed through getCategories. A fresh response from parseData and a
 * copied page's raw JSON from copyFrom both go through parseCategories. That method clears the
 * list, then appends the boy and girl lists in the order set by the first topic element. Paging is
 * off, and the page opens in NativePageFragmentforOther.
 */
package app.bookstore.page;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.fragment.NativePageFragmentforOther;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;
import com.qq.reader.module.bookstore.qnative.page.impl.NativeListPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.category.AudioCategoryItem;
import url.UrlBuilder;

public class AudioCategoryPage extends NativeListPage {
    /**
     * Cleared and refilled on each parse; getCategories hands out this same list, not a copy.
     */
    public List<AudioCategoryItem> categories = new ArrayList();
    public String[] categoryTypes = new String[]{"boyAudioCategoryList", "girlAudioCategoryList", "publishAudioCategoryList"};
    public String cachedData = null;

    public AudioCategoryPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public void copyFrom(NativeBasePage nativeBasePage) {
        super.copyFrom(nativeBasePage);
        // The copied raw JSON is reparsed only when it has content. A parse failure is printed,
        // and the list keeps its current items.
        if (!this.rawJson.equalsIgnoreCase("")) {
            try {
                parseCategories(new JSONObject(this.rawJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void parseData(JSONObject jsonObject) {
        super.parseData(jsonObject);
        parseCategories(jsonObject);
        // The server value is in seconds, so 600 becomes 600000 ms; a missing field gives 0.
        setExpireTime(jsonObject.optLong("expireTime", 0) * 1000);
    }

    // The type of the first topic element decides which list comes first.
    public void parseCategories(JSONObject jsonObject) {
        try {
            // Clearing comes first, so when topicinfo, its elements array or element 0 is missing,
            // the JSONException leaves the list empty.
            getCategories().clear();
            // Only the boy and girl lists are read. Either may be absent, which optJSONArray turns
            // into null and addCategories skips.
            if (jsonObject.getJSONObject("topicinfo").getJSONArray("elements").getJSONObject(0).optString("type").equals("boyAudioCategoryList")) {
                addCategories(jsonObject.optJSONArray("boyAudioCategoryList"));
                addCategories(jsonObject.optJSONArray("girlAudioCategoryList"));
            } else {
                addCategories(jsonObject.optJSONArray("girlAudioCategoryList"));
                addCategories(jsonObject.optJSONArray("boyAudioCategoryList"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addCategories(JSONArray jsonArray) {
        if (jsonArray != null) {
            int length = jsonArray.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    try {
                        // Each element has its own try, so a non-object element is printed and
                        // skipped while later ones still load.
                        if (jsonArray.get(i) != null) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            AudioCategoryItem item = new AudioCategoryItem();
                            item.parseData(jsonObject);
                            addCategory(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public boolean isPagingEnabled() {
        // All categories arrive in one response.
        return false;
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        // Unlike the list pages, the URL is built from the bundle passed in.
        return new UrlBuilder(bundle).buildUrl("queryOperation?");
    }

    public void addCategory(AudioCategoryItem item) {
        this.categories.add(item);
    }

    public List<AudioCategoryItem> getCategories() {
        return this.categories;
    }

    @Override
    public Class getFragmentClass() {
        return NativePageFragmentforOther.class;
    }
}
