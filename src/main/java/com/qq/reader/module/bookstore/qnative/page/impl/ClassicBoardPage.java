/*
 * Loads the classic boards from a request url that UrlBuilder builds out of the page's bundle.
 * parseData lets the list page parse first, then turns each "boards" entry into a
 * ClassicBoardItem. copyFrom carries that board list along with the cards.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.qq.reader.module.bookstore.qnative.item.ClassicBoardItem;
import com.qq.reader.module.bookstore.qnative.page.NativeBasePage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import url.UrlBuilder;

/**
 * The classic books' boards (the classic screen's left tabs): each board ("boards") is a list of
 * books the screen opens beside the tabs.
 */
public class ClassicBoardPage extends NativeListPage {
    private List<ClassicBoardItem> boardItems = new ArrayList<>();

    public ClassicBoardPage(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String buildRequestUrl(Bundle bundle) {
        return new UrlBuilder(bundle).buildUrl("listDispatch?action=classicboard");
    }

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        JSONArray boards = json == null ? null : json.optJSONArray("boards");
        // A fresh list replaces the old one, so parsing again never doubles the boards; a missing
        // "boards" leaves an empty list.
        List<ClassicBoardItem> items = new ArrayList<>();
        for (int i = 0; boards != null && i < boards.length(); i++) {
            ClassicBoardItem item = new ClassicBoardItem();
            // A non-object entry gives null, which ClassicBoardItem.parseData ignores; the item
            // keeps empty strings and id 0 but is still added.
            item.parseData(boards.optJSONObject(i));
            items.add(item);
        }
        boardItems = items;
    }

    @Override
    public void copyFrom(NativeBasePage page) {
        super.copyFrom(page);
        if (page instanceof ClassicBoardPage) {
            // The list reference is shared with the loaded page, not copied.
            boardItems = ((ClassicBoardPage) page).boardItems;
        }
    }

    public List<ClassicBoardItem> getBoardItems() {
        return boardItems;
    }
}
