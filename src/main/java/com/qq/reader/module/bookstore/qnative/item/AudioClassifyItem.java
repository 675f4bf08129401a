package com.qq.reader.module.bookstore.qnative.item;

import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;

import org.json.JSONObject;

import app.ad.route.ReaderJumpUtil;
import card.CardEventListener;

/**
 * A book of an audio category's list: an audio book (itemType 1, with its album id) or a book to
 * be read aloud.
 */
public class AudioClassifyItem extends BaseFeedItem {

    private int itemType;
    private String albumId = "";

    @Override
    public void parseData(JSONObject json) {
        super.parseData(json);
        itemType = json.optInt("itemType");
        albumId = json.optString("albumId");
    }

    @Override
    public void bindView(View view, int position, String origin) {
        TextView title = view.findViewById(R.id.audio_classify_title);
        TextView author = view.findViewById(R.id.audio_classify_author);
        if (title != null) {
            title.setText(getTitle());
        }
        if (author != null) {
            author.setText(getAuthor());
        }
    }

    /** An audio book opens its player, as the listen zone's rows do; a book to be read aloud its detail. */
    @Override
    public void onItemClick(CardEventListener listener) {
        if (itemType == 1 && listener != null) {
            ReaderJumpUtil.openListenPage(listener.getFromActivity(), null, String.valueOf(getBid()), -1, null);
        } else {
            super.onItemClick(listener);
        }
    }

    public int getItemType() {
        return itemType;
    }

    public String getAlbumId() {
        return albumId;
    }
}
