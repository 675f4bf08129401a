package com.qq.reader.common.mark;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a book's "downloadinfo": how the book is delivered (type 1 online chapter by chapter,
 * type 2 one file to download), the file's format and its version.
 */
public class BookFormatChecker {
    private int bookType;
    private String format = "";
    private String version = "";

    public void parse(String downloadInfo) {
        if (TextUtils.isEmpty(downloadInfo)) {
            return;
        }
        try {
            parse(new JSONObject(downloadInfo));
        } catch (JSONException e) {
            // not a downloadinfo object: stays an online book
        }
    }

    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }
        bookType = json.optInt("type");
        format = json.optString("format");
        version = json.optString("version");
    }

    /** True for a book delivered as one file to download. */
    public boolean isMatched() {
        return bookType == 2;
    }

    public int getBookType() {
        return bookType;
    }

    public String getFormat() {
        return format;
    }

    public String getVersion() {
        return version;
    }
}
