package app.category;

import com.qq.reader.module.bookstore.qnative.item.BaseItem;

import org.json.JSONObject;

/**
 * One audio category of the audio category page, read from the page json.
 */
public class AudioCategoryItem extends BaseItem {
    public String id;
    public String name;
    public String image;
    public int bookCount;
    public String qurl;

    @Override
    public void parseData(JSONObject json) {
        id = json.optString("id");
        name = json.optString("name");
        image = json.optString("image");
        bookCount = json.optInt("bookCount");
        qurl = json.optString("qurl");
    }
}
