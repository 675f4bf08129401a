/*
 * Reads a book package from its json, shows its title in the row, and on a click hands a bundle
 * naming the "booklist" page and the package id to the card's listener, which does the opening.
 * The same id is returned under two getters.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;

import org.json.JSONArray;
import org.json.JSONObject;

import card.CardEventListener;

/**
 * A book package of the monthly members (a bag of books): its title, intro and books; opening it
 * shows the package's page.
 */
public class BagVipItem extends AdapterItem {

    private String bagId = "";
    private String title = "";
    private String intro = "";
    private long[] bookIds = new long[0];
    private int bookCount;

    @Override
    public void parseData(JSONObject json) {
        // The id is "bagId", else "packageId", else empty; an empty id still goes into the click
        // bundle.
        bagId = json.optString("bagId", json.optString("packageId"));
        title = json.optString("title");
        intro = json.optString("intro");
        JSONArray books = json.optJSONArray("bookIds");
        // Without a "bookIds" array the ids stay as they were, an empty array on a fresh item, so
        // callers never get null.
        if (books != null) {
            bookIds = new long[books.length()];
            for (int i = 0; i < books.length(); i++) {
                bookIds[i] = books.optLong(i);
            }
        }
        // The count defaults to the number of ids read, so three ids and no "bookCount" give 3.
        bookCount = json.optInt("bookCount", bookIds.length);
    }

    @Override
    public void bindView(View view, int position, String origin) {
        TextView name = view.findViewById(R.id.Jh);
        if (name != null) {
            name.setText(title);
        }
    }

    @Override
    public void onItemClick(CardEventListener listener) {
        jumpTo(listener);
    }

    /**
     * Opens the package's page.
     */
    public void jumpTo(CardEventListener listener) {
        // No listener means no page to open, so a click does nothing.
        if (listener == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_JUMP_PAGENAME", "booklist");
        bundle.putString("KEY_ACTIONID", bagId);
        bundle.putString("LOCAL_STORE_IN_TITLE", title);
        listener.doFunction(bundle);
    }

    public String getBagId() {
        return bagId;
    }

    public String getPackageId() {
        return bagId;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public long[] getBookIds() {
        return bookIds;
    }

    public int getBookCount() {
        return bookCount;
    }
}
