/*
 * Keeps one lazily created helper per process over a two-column table keyed by its primary key.
 * Each access method is synchronized on that instance, so calls run one at a time. insertKV
 * replaces any row with the same key, while updateKV changes only an existing row and adds nothing
 * for an absent key.
 */
package com.qq.reader.web.js;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.core.BaseApplication;

/**
 * The web pages' key-value storage ({@code JSStorage}), in jsstorage.db: one value per key.
 */
public class JSStorageHandler extends SQLiteOpenHelper {
    private static final String TABLE = "kv";
    /**
     * volatile makes the double-checked locking below hand other threads a fully built instance.
     */
    private static volatile JSStorageHandler sInstance;

    public static JSStorageHandler getInstance() {
        if (sInstance == null) {
            synchronized (JSStorageHandler.class) {
                if (sInstance == null) {
                    sInstance = new JSStorageHandler();
                }
            }
        }
        return sInstance;
    }

    private JSStorageHandler() {
        // Database version 1. onUpgrade does nothing, so a higher version leaves the table as it
        // is.
        super(BaseApplication.getInstance(), "jsstorage.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE kv (k TEXT PRIMARY KEY, v TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The value of key, or null. */
    public synchronized String selectKV(String key) {
        // The key is the primary key, so at most one row matches; try-with-resources closes the
        // cursor on every path.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"v"}, "k = ?", new String[]{key},
                null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public synchronized void insertKV(String key, String value) {
        ContentValues v = new ContentValues();
        v.put("k", key);
        v.put("v", value);
        // With CONFLICT_REPLACE, a row already holding this key is removed and the new pair stored
        // in its place.
        getWritableDatabase().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void updateKV(String key, String value) {
        ContentValues v = new ContentValues();
        v.put("v", value);
        getWritableDatabase().update(TABLE, v, "k = ?", new String[]{key});
    }

    public synchronized void deleteKV(String key) {
        getWritableDatabase().delete(TABLE, "k = ?", new String[]{key});
    }

    public synchronized void clearKV() {
        // A null where clause deletes every row but keeps the table.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
