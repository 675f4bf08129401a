package detail;

import android.app.Activity;
import org.json.JSONObject;

public class DetailDataHolder {
    public Activity activity;
    public boolean bookData;
    public long bookId;
    public DetailDataHolder(Activity activity) {
        this.activity = activity;
    }
    public boolean getBookData() {
        return bookData;
    }
    public long getBookId() {
        return bookId;
    }
    public void parseJson(JSONObject jSONObject) {}
}
