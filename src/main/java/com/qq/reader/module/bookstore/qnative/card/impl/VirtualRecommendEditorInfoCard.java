/*
 * Shows the editor's name and intro. parseData keeps both strings and accepts the card only when
 * there is a name, and attachView writes them into the card's layout.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;

import org.json.JSONObject;

/**
 * The editor whose recommendations a page shows: the name and what the editor says.
 */
public class VirtualRecommendEditorInfoCard extends BaseCard {
    private String name = "";
    private String intro = "";

    public VirtualRecommendEditorInfoCard(String type) {
        super(type);
    }

    @Override
    public int getResLayoutId() {
        return R.layout.editor_info_card;
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        // optString gives "" for a missing key, so name and intro are never null.
        name = json.optString("name");
        intro = json.optString("intro");
        // An empty name rejects the card; an empty intro does not.
        return !name.isEmpty();
    }

    @Override
    public void attachView() {
        ((TextView) getRootView().findViewById(R.id.editor_info_name)).setText(name);
        ((TextView) getRootView().findViewById(R.id.editor_info_intro)).setText(intro);
    }
}
