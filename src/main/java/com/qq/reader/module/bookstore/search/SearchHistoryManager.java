/*
 * Stores search history per store key in one SQLite table and returns it as SearchHistory items.
 * Every method is synchronized on the single instance, so an insert's delete, insert and trim
 * steps never interleave with another call. Both trimming and loading order by time, then by row
 * id, so two words saved in the same millisecond still come back newest first.
 */
package com.qq.reader.module.bookstore.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config6.AppPaths;
import db.BaseDBHelper;

import java.util.ArrayList;

/**
 * The search history, kept in searchhistory.db (AppPaths.searchHistoryDb): one table of (store key, word, type, qurl, id,
 * time). Each search page keeps its own list under its store key; a word searched again moves to
 * the top, and only the newest MAX_COUNT words of a key are kept. Called from IO tasks.
 */
public class SearchHistoryManager {
    /**
     * Cap per store key, enforced after each insert; lowering it trims a key's older rows on its
     * next insert.
     */
    public static final int MAX_COUNT = 10;
    private static final String TABLE = "history";
    private static SearchHistoryManager instance;
    private final SQLiteOpenHelper helper;

    private SearchHistoryManager(Context context) {
        helper = new BaseDBHelper(AppPaths.searchHistoryDb, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The word's id goes into column wid; _id is the row key that breaks time ties.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, storekey TEXT, "
                        + "word TEXT, type INTEGER, qurl TEXT, wid TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SearchHistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryManager(context);
        }
        return instance;
    }

    public synchronized void insertHistory(SearchHistory info, String storeKey) {
        if (info == null || info.getKeyWord() == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removing any earlier row of the same word under this key keeps one row per word, and the
        // new row's time puts it on top.
        db.delete(TABLE, "storekey = ? AND word = ?", new String[]{storeKey, info.getKeyWord()});
        ContentValues values = new ContentValues();
        values.put("storekey", storeKey);
        values.put("word", info.getKeyWord());
        values.put("type", info.getType());
        values.put("qurl", info.getQurl());
        values.put("wid", info.getId());
        values.put("time", info.time);
        db.insert(TABLE, null, values);
        // Keeps only the key's newest MAX_COUNT rows: with ten saved, an eleventh insert leaves
        // the oldest out of the subquery, so that row is deleted. Other keys are untouched.
        db.delete(TABLE, "storekey = ? AND _id NOT IN (SELECT _id FROM " + TABLE
                + " WHERE storekey = ? ORDER BY time DESC, _id DESC LIMIT " + MAX_COUNT + ")", new String[]{storeKey, storeKey});
    }

    public synchronized void clearHistory(String storeKey) {
        helper.getWritableDatabase().delete(TABLE, "storekey = ?", new String[]{storeKey});
    }

    /**
     * The key's words, newest first.
     */
    public synchronized ArrayList<SearchHistory> loadHistory(String storeKey) {
        ArrayList<SearchHistory> list = new ArrayList<>();
        // Columns are read below by their position in this projection: 0 word, 1 type, 2 qurl, 3
        // wid, 4 time.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"word", "type", "qurl", "wid", "time"},
                "storekey = ?", new String[]{storeKey}, null, null, "time DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                SearchHistory item = new SearchHistory(cursor.getLong(4), cursor.getString(0), cursor.getInt(1));
                item.setQurl(cursor.getString(2));
                item.setId(cursor.getString(3));
                list.add(item);
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
        return list;
    }
}
