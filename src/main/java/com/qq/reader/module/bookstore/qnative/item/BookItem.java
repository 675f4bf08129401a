package com.qq.reader.module.bookstore.qnative.item;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

import app.ad.route.ReaderJumpUtil;
import card.CardEventListener;

/**
 * A book of a store card's "bookList": the book, its readers and score, its corner label, and the
 * audio edition when it has one (listen id, title, author, length); opening it shows the book's
 * (or the audio book's) detail.
 */
public class BookItem extends BaseItem {

    private long bookId;
    private String title = "";
    private String author = "";
    private String publisher = "";
    private long readCount;
    private int score;
    /** The corner label of the cover (-1 none) and its kind. */
    private int flag = -1;
    private int labelType;
    private boolean tagged;
    /** 1 finished, 0 still coming out. */
    private int status;

    private long listenBookId;
    private String listenTitle = "";
    private String listenAuthor = "";
    private long listenTime;
    /** The statistics the book's clicks carry ("stat_params", "statInfo"). */
    private String statParams = "";
    private String statInfo = "";

    @Override
    public void parseData(JSONObject json) {
        if (json == null) {
            return;
        }
        bookId = json.optLong("bid", json.optLong("bookId"));
        title = json.optString("title");
        author = json.optString("author");
        publisher = json.optString("publisher");
        readCount = json.optLong("readCount");
        score = json.optInt("score");
        flag = json.optInt("flag", -1);
        labelType = json.optInt("labelType");
        tagged = json.optBoolean("tagged");
        status = json.optInt("finished", json.optInt("status"));
        JSONObject listen = json.optJSONObject("listen");
        if (listen != null) {
            listenBookId = listen.optLong("id");
            listenTitle = listen.optString("title", title);
            listenAuthor = listen.optString("author", author);
            listenTime = listen.optLong("time");
        }
        statParams = json.optString("stat_params");
        statInfo = json.optString("statInfo");
    }

    /**
     * A book in the alternate channel's format: its id, name and author as bookId, bookName and
     * authorName; the rest as parseData reads it.
     */
    public void parseAlternateData(JSONObject json) {
        if (json == null) {
            return;
        }
        parseData(json);
        bookId = json.optLong("bookId", bookId);
        title = json.optString("bookName", title);
        author = json.optString("authorName", author);
    }

    /** Opens the book's detail page. */
    public void jumpToDetail(CardEventListener listener) {
        if (listener == null || bookId <= 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");
        bundle.putLong("URL_BUILD_PERE_BOOK_ID", bookId);
        bundle.putString("LOCAL_STORE_IN_TITLE", title);
        listener.doFunction(bundle);
    }

    /** Opens the audio book's detail. */
    public void jumpToListenDetail(CardEventListener listener) {
        Activity activity = listener == null ? null : listener.getFromActivity();
        if (activity != null && listenBookId > 0) {
            ReaderJumpUtil.openAudio(activity, listenBookId, null);
        }
    }

    public long getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublisher() {
        return publisher;
    }

    public long getReadCount() {
        return readCount;
    }

    public int getScore() {
        return score;
    }

    public int getFlag() {
        return flag;
    }

    public int getLabelType() {
        return labelType;
    }

    public boolean isTagged() {
        return tagged;
    }

    public int getStatus() {
        return status;
    }

    public long getListenBookId() {
        return listenBookId;
    }

    public String getListenTitle() {
        return listenTitle;
    }

    public String getListenAuthor() {
        return listenAuthor;
    }

    /** The audio book's length in seconds, 0 without one. */
    public long getListenTime() {
        return listenTime;
    }

    public String getStatParams() {
        return statParams;
    }

    public String getStatInfo() {
        return statInfo;
    }
}
