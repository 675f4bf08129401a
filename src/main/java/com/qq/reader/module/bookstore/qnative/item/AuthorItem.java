/*
 * Reads an author entry from its json and writes the author's name into the row's text view; the
 * author id is only kept for callers.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;

import org.json.JSONObject;

/**
 * An author of an authors' list: the row shows the author's name.
 */
public class AuthorItem extends AdapterItem {

    private long authorId;
    private String authorName = "";

    @Override
    public void parseData(JSONObject json) {
        authorId = json.optLong("authorId");
        // The fallback is read first: a json without "authorName" uses "name", and one with
        // neither gives an empty name.
        authorName = json.optString("authorName", json.optString("name"));
    }

    @Override
    public void bindView(View view, int position, String origin) {
        TextView name = view.findViewById(R.id.Jh);
        if (name != null) {
            name.setText(authorName);
        }
    }

    public long getAuthorId() {
        return authorId;
    }

    public String getAuthorName() {
        return authorName;
    }
}
