package com.qq.reader.bookhandle.db.handle;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.core.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import app.model3.BookRecord;

/**
 * The reader's notes (note.db): one row per marked passage of a book, for the user who made it
 * ("" when not logged in). A row holds the passage's start and end places as the engine writes
 * them (decimal strings), the quoted text and the note, the book (its key: the net id, or the
 * path hash of a local book), when it was made, the chapter and offset of each end, and the read
 * type (1 text, 2 EPUB).
 */
public class NoteDbHandle extends SQLiteOpenHelper {

    private static final String TABLE = "note";

    private static volatile NoteDbHandle sInstance;

    public static NoteDbHandle getInstance() {
        if (sInstance == null) {
            synchronized (NoteDbHandle.class) {
                if (sInstance == null) {
                    sInstance = new NoteDbHandle();
                }
            }
        }
        return sInstance;
    }

    private NoteDbHandle() {
        super(BaseApplication.getInstance(), "note.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uin TEXT NOT NULL,"
                + " start_point TEXT, end_point TEXT, quote TEXT, note TEXT, book_id INTEGER, book_name TEXT,"
                + " create_time INTEGER, start_chapter INTEGER, start_offset INTEGER, end_chapter INTEGER,"
                + " end_offset INTEGER, book_net_id INTEGER, read_type INTEGER, author TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a note and returns its row id (-1 when it could not be written).
     */
    public synchronized long addNote(String uin, long startPoint, long endPoint, String quote, String note,
                                     long bookId, String bookName, long createTime, int startChapter,
                                     long startOffset, int endChapter, long endOffset, long bookNetId,
                                     int readType, String author) {
        ContentValues v = new ContentValues();
        v.put("uin", uin == null ? "" : uin);
        v.put("start_point", String.valueOf(startPoint));
        v.put("end_point", String.valueOf(endPoint));
        v.put("quote", quote);
        v.put("note", note);
        v.put("book_id", bookId);
        v.put("book_name", bookName);
        v.put("create_time", createTime);
        v.put("start_chapter", startChapter);
        v.put("start_offset", startOffset);
        v.put("end_chapter", endChapter);
        v.put("end_offset", endOffset);
        v.put("book_net_id", bookNetId);
        v.put("read_type", readType);
        v.put("author", author);
        return getWritableDatabase().insert(TABLE, null, v);
    }

    /**
     * The notes of a user in a book of the read type, oldest first. The book is found by its net
     * id, or by the hash of its path when it has none.
     */
    public synchronized List<BookRecord> getRecords(String uin, String bookPath, long bookNetId, int readType) {
        long bookKey = bookNetId != 0 ? bookNetId : Math.abs(bookPath.hashCode());
        return queryByBookId(uin, bookKey, readType);
    }

    /**
     * The notes of a user in the book filed under bookKey (its net id) of the read type, oldest
     * first.
     */
    public synchronized List<BookRecord> queryByBookId(String uin, long bookKey, int readType) {
        return query("uin = ? AND book_id = ? AND read_type = ?",
                uin == null ? "" : uin, String.valueOf(bookKey), String.valueOf(readType));
    }

    /**
     * The notes of every user in the local book filed under its path hash, of the read type,
     * oldest first.
     */
    public synchronized List<BookRecord> queryByHash(int hash, int readType) {
        return query("book_id = ? AND read_type = ?", String.valueOf(hash), String.valueOf(readType));
    }

    private List<BookRecord> query(String selection, String... args) {
        List<BookRecord> records = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "create_time")) {
            while (c.moveToNext()) {
                records.add(new BookRecord(c.getLong(c.getColumnIndexOrThrow("_id")),
                        c.getLong(c.getColumnIndexOrThrow("book_id")),
                        c.getString(c.getColumnIndexOrThrow("book_name")),
                        c.getString(c.getColumnIndexOrThrow("start_point")),
                        c.getString(c.getColumnIndexOrThrow("end_point")),
                        c.getString(c.getColumnIndexOrThrow("quote")),
                        c.getString(c.getColumnIndexOrThrow("note")),
                        c.getLong(c.getColumnIndexOrThrow("create_time")),
                        c.getInt(c.getColumnIndexOrThrow("start_chapter")),
                        c.getLong(c.getColumnIndexOrThrow("start_offset")),
                        c.getInt(c.getColumnIndexOrThrow("end_chapter")),
                        c.getLong(c.getColumnIndexOrThrow("end_offset")),
                        c.getLong(c.getColumnIndexOrThrow("book_net_id")),
                        c.getInt(c.getColumnIndexOrThrow("read_type"))));
            }
        }
        return records;
    }

    /**
     * Moves a note (row id) to new places, e.g. after the book's layout changed, and files it
     * under the book key. Returns how many rows changed (0 or 1).
     */
    public synchronized int saveRecord(long bookKey, long startChapter, long startOffset, long endChapter,
                                       long endOffset, String startPoint, String endPoint, long id) {
        ContentValues v = new ContentValues();
        v.put("book_id", bookKey);
        v.put("start_chapter", startChapter);
        v.put("start_offset", startOffset);
        v.put("end_chapter", endChapter);
        v.put("end_offset", endOffset);
        v.put("start_point", startPoint);
        v.put("end_point", endPoint);
        return getWritableDatabase().update(TABLE, v, "_id = ?", new String[]{String.valueOf(id)});
    }

    /** Changes the note text of a note (row id); returns how many rows changed (0 or 1). */
    public synchronized int updateNote(long id, String note) {
        ContentValues v = new ContentValues();
        v.put("note", note);
        return getWritableDatabase().update(TABLE, v, "_id = ?", new String[]{String.valueOf(id)});
    }

    /** Removes a note (row id); returns how many rows went (0 or 1). */
    public synchronized int deleteNote(long id) {
        return getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }
}
