package detail;

import android.app.Activity;
import org.json.JSONObject;

import app.bookdetail.BookDetailHandler;

/** The book of a reader's detail page, parsed from its book JSON: the book's actions and mark, and its id. */
public class DetailDataHolder {
    public Activity activity;
    public BookDetailHandler bookData;
    public long bookId;
    public DetailDataHolder(Activity activity) {
        this.activity = activity;
    }
    public BookDetailHandler getBookData() {
        return bookData;
    }
    public long getBookId() {
        return bookId;
    }
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        bookData = new BookDetailHandler(jsonObject);
        bookId = bookData.getMark() != null ? bookData.getMark().getBookId() : 0;
    }
}
