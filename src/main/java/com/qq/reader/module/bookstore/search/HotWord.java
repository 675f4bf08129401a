package com.qq.reader.module.bookstore.search;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A hot search word of the search page: its text and, when it leads somewhere else than a search,
 * its qurl.
 */
public class HotWord {
    public String word;
    public String qurl;

    public HotWord(String word, String qurl) {
        this.word = word;
        this.qurl = qurl;
    }

    public String getWord() {
        return word;
    }

    public String getQurl() {
        return qurl;
    }

    /**
     * Parses a hot-word answer {"code":0,"data":{"hotkeys":[{"word":"..","qurl":".."}, ...]}} (or
     * the bare data object); words keep the answer's order and repeat once.
     */
    public static Set<HotWord> parseHotWords(String json) throws Exception {
        Set<HotWord> words = new LinkedHashSet<>();
        JSONObject root = new JSONObject(json);
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            data = root;
        }
        JSONArray array = data.optJSONArray("hotkeys");
        Set<String> seen = new LinkedHashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            String word = item == null ? array.optString(i) : item.optString("word");
            if (!TextUtils.isEmpty(word) && seen.add(word)) {
                words.add(new HotWord(word, item == null ? "" : item.optString("qurl")));
            }
        }
        return words;
    }
}
