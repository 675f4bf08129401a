/*
 * Keeps one sync record per label and key in the note_sync table of notesync.db, through one
 * lazily built shared instance. queryRecord reads a row back as a ChapterGroup, insertRecord adds
 * a new row, updateRecord changes an existing row's count, time and synced flag, and deleteRecord
 * removes a row. Every method is synchronized on the instance and finds its row by the pair
 * (label, record_key). A null label is stored and matched as the empty string, so a record
 * inserted with a null label is found again by querying with null.
 */
package com.qq.reader.bookhandle.db.handle;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.core.BaseApplication;

import app.model3.ChapterGroup;

/**
 * The sync state of the notes of each book (notesync.db): one record per book (label) and note
 * set (key), with its name, how many notes it holds (total pages), the page reached, when it was
 * last synced (duration) and whether that sync went through.
 */
public class NoteSyncHandle extends SQLiteOpenHelper {

    private static final String TABLE = "note_sync";

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built helper.
     */
    private static volatile NoteSyncHandle sInstance;

    public static NoteSyncHandle getInstance() {
        if (sInstance == null) {
            synchronized (NoteSyncHandle.class) {
                // Checked again inside the lock because two threads can both pass the outer check;
                // only the first of them builds the instance.
                if (sInstance == null) {
                    sInstance = new NoteSyncHandle();
                }
            }
        }
        return sInstance;
    }

    private NoteSyncHandle() {
        super(BaseApplication.getInstance(), "notesync.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key makes a second insert of the same (label, record_key) pair
        // fail. The synced column is set only by updateRecord, and a new row starts at 0.
        db.execSQL("CREATE TABLE " + TABLE + " (label TEXT NOT NULL, record_key INTEGER NOT NULL, name TEXT,"
                + " page_number INTEGER DEFAULT 0, total_pages INTEGER DEFAULT 0, sync_time INTEGER DEFAULT 0,"
                + " synced INTEGER DEFAULT 0, type INTEGER DEFAULT 0, PRIMARY KEY (label, record_key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String[] args(String label, long key) {
        // Maps a null label to "", as insertRecord does. For example, args(null, 7) gives {"",
        // "7"}, which matches a row inserted with a null label and key 7.
        return new String[]{label == null ? "" : label, String.valueOf(key)};
    }

    public synchronized ChapterGroup queryRecord(String label, long key) {
        try (Cursor c = getReadableDatabase().query(TABLE, null, "label = ? AND record_key = ?", args(label, key),
                null, null, null)) {
            // When no row matches, the result is null, not an empty record.
            if (!c.moveToFirst()) {
                return null;
            }
            ChapterGroup record = new ChapterGroup();
            record.label = c.getString(c.getColumnIndexOrThrow("label"));
            record.key = c.getLong(c.getColumnIndexOrThrow("record_key"));
            record.name = c.getString(c.getColumnIndexOrThrow("name"));
            record.pageNumber = c.getInt(c.getColumnIndexOrThrow("page_number"));
            record.totalPages = c.getInt(c.getColumnIndexOrThrow("total_pages"));
            // The sync_time column fills duration. The synced flag is not read into the record.
            record.duration = c.getLong(c.getColumnIndexOrThrow("sync_time"));
            record.type = c.getInt(c.getColumnIndexOrThrow("type"));
            return record;
        }
    }

    public synchronized boolean insertRecord(ChapterGroup record) {
        ContentValues v = new ContentValues();
        v.put("label", record.label == null ? "" : record.label);
        v.put("record_key", record.key);
        v.put("name", record.name);
        v.put("page_number", record.pageNumber);
        v.put("total_pages", record.totalPages);
        v.put("sync_time", record.duration);
        v.put("type", record.type);
        // SQLiteDatabase.insert returns -1 when the insert fails, for example on a duplicate
        // (label, key) pair, so this returns false in that case.
        return getWritableDatabase().insert(TABLE, null, v) != -1;
    }

    public synchronized void deleteRecord(String label, long key) {
        getWritableDatabase().delete(TABLE, "label = ? AND record_key = ?", args(label, key));
    }

    /**
     * Sets the note count and the sync time of a record, and whether the sync went through.
     */
    public synchronized boolean updateRecord(String label, long key, long totalPages, long syncTime, boolean synced) {
        ContentValues v = new ContentValues();
        v.put("total_pages", totalPages);
        v.put("sync_time", syncTime);
        v.put("synced", synced ? 1 : 0);
        // Only changes an existing row and never creates one: when no row matches, update counts 0
        // rows and this returns false.
        return getWritableDatabase().update(TABLE, v, "label = ? AND record_key = ?", args(label, key)) > 0;
    }
}
