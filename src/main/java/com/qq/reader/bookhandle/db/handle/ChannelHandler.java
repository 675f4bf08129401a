/*
 * Stores one channel title per book id in a single-table SQLite database, through one lazily
 * created shared instance. Writes go through saveChannel and reads through findChannel, each
 * synchronized on that instance.
 */
package com.qq.reader.bookhandle.db.handle;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.core.BaseApplication;

import channel.ChannelEvent;

/**
 * The channel each book was found through (channel.db), one per book id; a later one replaces it.
 */
public class ChannelHandler extends SQLiteOpenHelper {

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile ChannelHandler sInstance;

    public static ChannelHandler getInstance() {
        if (sInstance == null) {
            synchronized (ChannelHandler.class) {
                if (sInstance == null) {
                    sInstance = new ChannelHandler();
                }
            }
        }
        return sInstance;
    }

    private ChannelHandler() {
        super(BaseApplication.getInstance(), "channel.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE channel (book_id TEXT PRIMARY KEY, channel TEXT)");
    }

    /**
     * The database stays at version 1, so nothing is migrated here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void saveChannel(ChannelEvent event) {
        ContentValues v = new ContentValues();
        v.put("book_id", event.getBookId());
        // The event's title is what lands in the channel column.
        v.put("channel", event.getTitle());
        // Because book_id is the primary key, CONFLICT_REPLACE turns a second save for a book into
        // an overwrite.
        getWritableDatabase().insertWithOnConflict("channel", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Same effect as saveChannel.
     */
    public void addChannel(ChannelEvent event) {
        saveChannel(event);
    }

    /**
     * Same effect as saveChannel.
     */
    public void add(ChannelEvent event) {
        saveChannel(event);
    }

    /** The stored channel of the book, or null. */
    public synchronized ChannelEvent findChannel(String bookId) {
        // The cursor closes even on return; the primary key allows at most one matching row.
        try (Cursor c = getReadableDatabase().query("channel", new String[]{"channel"}, "book_id = ?",
                new String[]{bookId}, null, null, null)) {
            return c.moveToFirst() ? new ChannelEvent(bookId, c.getString(0)) : null;
        }
    }
}
