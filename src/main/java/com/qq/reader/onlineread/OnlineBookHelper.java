package com.qq.reader.onlineread;

import android.content.Context;

import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * The shelf as web pages see it (JSBook): whether a book is on it, taking one off, and the books
 * on it as JSON.
 */
public class OnlineBookHelper {

    /** context: the page's; the shelf is the app's either way, so null is fine. */
    public OnlineBookHelper(Context context) {
    }

    /** Takes the book off the shelf (its reading position stays); withFiles also deletes its files. */
    public void deleteMark(Mark mark, boolean withFiles) {
        if (mark == null) {
            return;
        }
        BookmarkHandle.getInstance().setDeleted(mark.getId(), true);
        if (withFiles) {
            BookmarkHandle.getInstance().removeBookmarkFiles(Collections.singletonList(mark));
        }
    }

    public boolean hasBookmark(long bookId) {
        return BookmarkHandle.getInstance().getMarkByBookId(String.valueOf(bookId)) != null;
    }

    /** [{"id","title","author","cover"}] of the books on the shelf. */
    public String getBookmarksJson() {
        JSONArray books = new JSONArray();
        for (Mark mark : BookmarkHandle.getInstance().getAllMarks()) {
            try {
                books.put(new JSONObject().put("id", mark.getBookId()).put("title", mark.getBookShortName())
                        .put("author", mark.getAuthor()).put("cover", mark.getImageURI()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return books.toString();
    }
}
