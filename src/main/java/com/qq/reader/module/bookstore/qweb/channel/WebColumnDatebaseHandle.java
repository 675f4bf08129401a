/*
 * Keeps the store's web columns in one SQLite table, behind a single instance made on first use.
 * updateColumns replaces the whole table inside one transaction and writes each entry's list index
 * as its position. getColumns reads the rows back sorted by that position, so the order read
 * equals the order of the last list written. Both methods are synchronized on the one instance.
 */
package com.qq.reader.module.bookstore.qweb.channel;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.core.BaseApplication;

import java.util.ArrayList;

/**
 * The store's web columns (webcolumn.db) in their stored order: id, title and whether the user
 * picked it.
 */
public class WebColumnDatebaseHandle extends SQLiteOpenHelper {

    /**
     * Volatile so that the double-checked lock in getInstance cannot hand another thread an
     * instance that is only partly built.
     */
    private static volatile WebColumnDatebaseHandle sInstance;

    public static WebColumnDatebaseHandle getInstance() {
        if (sInstance == null) {
            synchronized (WebColumnDatebaseHandle.class) {
                if (sInstance == null) {
                    sInstance = new WebColumnDatebaseHandle();
                }
            }
        }
        return sInstance;
    }

    /**
     * Private, so every caller shares the one helper from getInstance, built on the application
     * context at database version 1.
     */
    private WebColumnDatebaseHandle() {
        super(BaseApplication.getInstance(), "webcolumn.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // titleid is the primary key, so if one list holds the same id twice, insert returns -1
        // for the later entry and it is not stored. position holds each entry's list index.
        db.execSQL("CREATE TABLE columns (titleid INTEGER PRIMARY KEY, title TEXT, selected INTEGER, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored columns in order (only the picked ones when onlySelected), or null when none is stored. */
    public synchronized ArrayList<ColumnWebEntity> getColumns(Boolean onlySelected) {
        String where = onlySelected ? "selected = ?" : null;
        String[] args = onlySelected ? new String[]{"1"} : null;
        try (Cursor c = getReadableDatabase().query("columns", new String[]{"titleid", "title", "selected"},
                where, args, null, null, "position")) {
            if (!c.moveToFirst()) {
                return null;
            }
            ArrayList<ColumnWebEntity> list = new ArrayList<>();
            do {
                list.add(new ColumnWebEntity(c.getInt(0), c.getString(1), c.getInt(2)));
            } while (c.moveToNext());
            return list;
        }
    }

    /** Stores the list as the columns, in its order. */
    public synchronized void updateColumns(ArrayList<ColumnWebEntity> list) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts share the transaction. A failure partway through ends it
            // without success, and the old rows stay.
            db.delete("columns", null, null);
            for (int i = 0; i < list.size(); i++) {
                ColumnWebEntity column = list.get(i);
                ContentValues v = new ContentValues();
                v.put("titleid", column.getTitleid());
                v.put("title", column.getTitleName());
                v.put("selected", column.getSelected());
                v.put("position", i);
                db.insert("columns", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
