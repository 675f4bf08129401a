package com.qq.reader.module.bookstore.search;

import org.json.JSONObject;

/**
 * A suggestion row: the typed text, a server match of the association answer, or a local book.
 */
public class SearchData extends AbsSearchWords {

    /**
     * Reads one item of the answer's "directMatchList"/"matchList": its text ("keyword"), row type
     * ("type"), link ("qurl") and book id ("id").
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        keyWord = json.optString("keyword");
        mType = json.optInt("type", 1);
        qurl = json.optString("qurl");
        id = json.optString("id");
    }
}
