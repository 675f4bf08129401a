package com.qq.reader.module.bookstore.qnative.card.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.qq.reader.bookstore.R;
import com.qq.reader.module.bookstore.qnative.card.BaseCard;

import org.json.JSONObject;

/**
 * The detail page's chapter (catalogue) card: how many chapters the book has and its latest one;
 * a tap asks the page for the book's contents ("detail_2_chapter"). MergeNetWorkUtil puts a
 * detail page's ads right after it.
 */
public abstract class DetailChapterCard extends BaseCard {

    /** Whether the card is shown on the reader's own detail (set by that card). */
    public boolean mIsReader;
    private int chapterCount;
    private String lastChapter = "";

    public DetailChapterCard(String type) {
        super(type);
    }

    @Override
    public boolean parseData(JSONObject json) throws Exception {
        JSONObject chapter = json.optJSONObject("chapter");
        if (chapter == null) {
            chapter = json;
        }
        chapterCount = chapter.optInt("totalChapters");
        lastChapter = chapter.optString("lastChapterName");
        return chapterCount > 0;
    }

    @Override
    public void attachView() {
        View root = getRootView();
        ((TextView) root.findViewById(R.id.detail_chapter_count)).setText(
                root.getResources().getString(R.string.detail_chapter_count, chapterCount));
        ((TextView) root.findViewById(R.id.detail_chapter_last)).setText(lastChapter);
        root.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ACTION", "detail_2_chapter");
            getEvnetListener().doFunction(bundle);
            reportClick();
        });
    }

    /** The catalogue was opened from this card. */
    public void reportClick() {
        statClick("catalog", "catalogue");
    }
}
