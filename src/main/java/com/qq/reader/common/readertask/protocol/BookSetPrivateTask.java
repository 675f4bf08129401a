/*
 * Builds a POST request that updates which bookmarked books are private, and encodes the list into
 * JSON once in the constructor. getJsonString maps each item's text to a 0 or 1 state inside a
 * books object, next to a fixed plat value, and getRequestContent returns that stored string.
 * interuptNoConn returns true for this task.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.bookmark3.BookmarkInfo;

public class BookSetPrivateTask extends ReaderProtocolJSONTask {
    /**
     * Because it is transient, the field is left out when the task goes through Java
     * serialization.
     */
    private final transient String jsonString;

    public BookSetPrivateTask(NetTaskListener listener, ArrayList<BookmarkInfo> bookIds) {
        super(listener);
        mUrl = StringConstants.updateSecretInfoUrl;
        jsonString = getJsonString(bookIds);
    }

    /**
     * An empty list gives an empty books object. Returns null if a JSONException is thrown.
     * Example: one item with id "123" and getFlag() true gives {"plat":"10","books":{"123":0}}.
     */
    private String getJsonString(ArrayList<BookmarkInfo> bookIds) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject booksJsonObject = new JSONObject();
            // A null list throws NullPointerException here, which the JSONException catch does not
            // handle. Items that share the same text keep only the last item's state.
            for (BookmarkInfo item : bookIds) {
                // Items whose getFlag() is true are sent as 0, all others as 1.
                int newState = item.getFlag() ? 0 : 1;
                booksJsonObject.put(item.getText(), newState);
            }
            jsonObject.put("plat", "10");
            jsonObject.put("books", booksJsonObject);

            return jsonObject.toString();
        } catch (JSONException e) {
            Log.printErrStackTrace("BookSetPrivateTask", e, null, null);
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean interuptNoConn() {
        return true;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public String getRequestContent() {
        return jsonString;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
