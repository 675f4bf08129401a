package com.qq.reader.module.bookstore.qnative.item;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The copyright of a book's detail: the detail answer's "introinfo" ({"copyright", "subTitle",
 * "licenseType"}: 1 licensed with both marks, 2 licensed with one, else not licensed), kept in the
 * book's json under "introinfo" by BookDetailPage and read back for the copyright dialog.
 */
public class IntroInfoParser {

    private String copyrightText = "";
    private String subTitle = "";
    private int licenseType;

    /** Puts introInfo (none: nothing) into the book's json. */
    public static void parse(JSONObject introInfo, JSONObject bookJson) throws JSONException {
        if (introInfo != null && bookJson != null) {
            bookJson.put("introinfo", introInfo);
        }
    }

    /** Reads the copyright of the book's json (none: all empty). */
    public void parseData(JSONObject bookJson) {
        JSONObject introInfo = bookJson == null ? null : bookJson.optJSONObject("introinfo");
        if (introInfo == null) {
            return;
        }
        copyrightText = introInfo.optString("copyright");
        subTitle = introInfo.optString("subTitle");
        licenseType = introInfo.optInt("licenseType");
    }

    public String getCopyrightText() {
        return copyrightText;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getLicenseType() {
        return licenseType;
    }
}
