/*
 * Reads a book list's id, texts and cover from its json, shows the title in the row, and on a
 * click passes a "booklist" page bundle to the card's listener.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;

import org.json.JSONObject;

import card.CardEventListener;

/**
 * A book list (a topic collecting books): its title, intro and cover; opening it shows the list.
 */
public class BookCollectListItem extends AdapterItem {

    private long bookListId;
    private String title = "";
    private String intro = "";
    private String coverUrl = "";

    @Override
    public void parseData(JSONObject json) {
        // The id is "bookListId", else "topicId", else 0; getTopicId returns the same number as
        // text.
        bookListId = json.optLong("bookListId", json.optLong("topicId"));
        title = json.optString("title");
        intro = json.optString("intro");
        // The cover is "img", else "cover", else empty.
        coverUrl = json.optString("img", json.optString("cover"));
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
        // Row clicks and direct calls share handleClick, so both open the same page.
        handleClick(listener);
    }

    /**
     * Opens the book list.
     */
    public void handleClick(CardEventListener listener) {
        // Without a listener the click does nothing.
        if (listener == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_JUMP_PAGENAME", "booklist");
        // Sent as text: an id of 0 from a json with neither key goes out as "0".
        bundle.putString("KEY_ACTIONID", String.valueOf(bookListId));
        bundle.putString("LOCAL_STORE_IN_TITLE", title);
        listener.doFunction(bundle);
    }

    public long getBookListId() {
        return bookListId;
    }

    public String getTopicId() {
        return String.valueOf(bookListId);
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
