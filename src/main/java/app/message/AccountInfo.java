package app.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qq.reader.module.qmessage.data.impl.MessageBaseCard;

import java.util.ArrayList;

import app.config6.AppPaths;
import app.message.item.RawMessageItem;
import db.BaseDBHelper;

/**
 * The messages of the message centre kept on this device (notice.db): each message's JSON by id,
 * with its tab (mode), time and whether it was read. Runs on the DB tasks.
 */
public class AccountInfo extends BaseDBHelper {
    private static final String TABLE = "message";
    private static volatile AccountInfo instance;

    private AccountInfo() {
        super(AppPaths.noticeDb, null, 1);
    }

    public static AccountInfo getInstance() {
        if (instance == null) {
            synchronized (AccountInfo.class) {
                if (instance == null) {
                    instance = new AccountInfo();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, mode INTEGER, time INTEGER, json TEXT, isread INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the feed's messages; a message already stored keeps its read state. */
    public synchronized void saveMessages(MessageFeed feed) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (MessageBaseCard card : feed.getStore().getCards()) {
                ContentValues values = new ContentValues();
                values.put("mode", card.mType);
                values.put("time", card.getMessageTime());
                values.put("json", card.getJson());
                if (db.update(TABLE, values, "id = ?", new String[]{String.valueOf(card.mMessageId)}) == 0) {
                    values.put("id", card.mMessageId);
                    db.insert(TABLE, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Whether any message older than time is stored. */
    public synchronized boolean hasMessagesBefore(long time) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE time < ? LIMIT 1",
                new String[]{String.valueOf(time)})) {
            return c.moveToFirst();
        }
    }

    /**
     * Up to limit messages of the tab, newest first, older than before (0 for the newest).
     */
    public synchronized ArrayList<RawMessageItem> loadMessages(int mode, long before, int limit) {
        ArrayList<RawMessageItem> items = new ArrayList<>();
        long bound = before > 0 ? before : Long.MAX_VALUE;
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM " + TABLE + " WHERE mode = ? AND time < ? ORDER BY time DESC LIMIT ?",
                new String[]{String.valueOf(mode), String.valueOf(bound), String.valueOf(limit)})) {
            while (c.moveToNext()) {
                items.add(new RawMessageItem(c.getString(0)));
            }
        }
        return items;
    }

    public synchronized void deleteMessage(long id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    public synchronized boolean isMessageRead(long id, int mode) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT isread FROM " + TABLE + " WHERE id = ? AND mode = ?",
                new String[]{String.valueOf(id), String.valueOf(mode)})) {
            return c.moveToFirst() && c.getInt(0) == 1;
        }
    }

    /** Marks the message read; true when it was stored and unread. */
    public synchronized boolean markMessageRead(long id) {
        ContentValues values = new ContentValues();
        values.put("isread", 1);
        return getWritableDatabase().update(TABLE, values, "id = ? AND isread = 0", new String[]{String.valueOf(id)}) > 0;
    }

    /** Whether the tab has a stored message not yet read. */
    public synchronized boolean hasUnreadMessages(int mode) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT 1 FROM " + TABLE + " WHERE mode = ? AND isread = 0 LIMIT 1",
                new String[]{String.valueOf(mode)})) {
            return c.moveToFirst();
        }
    }
}
