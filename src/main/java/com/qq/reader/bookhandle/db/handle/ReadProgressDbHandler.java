package com.qq.reader.bookhandle.db.handle;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.core.BaseApplication;

import java.util.HashMap;

/**
 * What is kept per online book besides its mark (readprogress.db): its name and copyright source,
 * shown in the book menu of the shelf, and the comment counts the discovery list compares to
 * tell what is new.
 */
public class ReadProgressDbHandler extends SQLiteOpenHelper {

    /** The comment counts of one book: the count seen first and the number new since. */
    public static class ProgressRecord {
        public long bookId;
        public int totalCount;
        public int newCount;
    }

    private static volatile ReadProgressDbHandler sInstance;

    public static ReadProgressDbHandler getInstance() {
        if (sInstance == null) {
            synchronized (ReadProgressDbHandler.class) {
                if (sInstance == null) {
                    sInstance = new ReadProgressDbHandler();
                }
            }
        }
        return sInstance;
    }

    private ReadProgressDbHandler() {
        super(BaseApplication.getInstance(), "readprogress.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE readprogress (book_id TEXT PRIMARY KEY, name TEXT, copyright TEXT,"
                + " total_count INTEGER DEFAULT 0, new_count INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void put(String bookId, ContentValues v) {
        SQLiteDatabase db = getWritableDatabase();
        if (db.update("readprogress", v, "book_id = ?", new String[]{bookId}) == 0) {
            v.put("book_id", bookId);
            db.insert("readprogress", null, v);
        }
    }

    private String get(String bookId, String column) {
        try (Cursor c = getReadableDatabase().query("readprogress", new String[]{column}, "book_id = ?",
                new String[]{bookId}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public synchronized void saveCopyright(String bookId, String copyright) {
        ContentValues v = new ContentValues();
        v.put("copyright", copyright);
        put(bookId, v);
    }

    public synchronized void saveRecord(String bookId, String name) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        put(bookId, v);
    }

    /** The copyright source of the book, or null when none was stored. */
    public synchronized String getProgressByBookId(String bookId) {
        return get(bookId, "copyright");
    }

    public String getReadProgress(String bookId) {
        return getProgressByBookId(bookId);
    }

    public synchronized void saveProgress(String bookId, int totalCount, int newCount) {
        ContentValues v = new ContentValues();
        v.put("total_count", totalCount);
        v.put("new_count", newCount);
        put(bookId, v);
    }

    /** The comment counts of every book, by book id. */
    public synchronized HashMap<Long, ProgressRecord> getAllProgress() {
        HashMap<Long, ProgressRecord> map = new HashMap<>();
        try (Cursor c = getReadableDatabase().query("readprogress", new String[]{"book_id", "total_count", "new_count"},
                null, null, null, null, null)) {
            while (c.moveToNext()) {
                ProgressRecord record = new ProgressRecord();
                try {
                    record.bookId = Long.parseLong(c.getString(0));
                } catch (NumberFormatException e) {
                    continue;
                }
                record.totalCount = c.getInt(1);
                record.newCount = c.getInt(2);
                map.put(record.bookId, record);
            }
        }
        return map;
    }
}
