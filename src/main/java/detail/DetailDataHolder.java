package detail;

import org.json.JSONObject;

// P3SKEL
public class DetailDataHolder {
    public boolean bookData;
    public long bookId;
    public boolean getBookData() {
        return bookData;
    }
    public long getBookId() {
        return bookId;
    }
    public void parseJson(JSONObject jSONObject) {}
}
