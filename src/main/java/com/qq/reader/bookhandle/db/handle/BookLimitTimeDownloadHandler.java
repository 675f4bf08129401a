/*
 * Keeps a small SQLite table, one row per book mark id, of the end time and discount of books
 * downloaded while limited free. A lazily created singleton opens the database file on first use
 * and again whenever it finds it closed. A save replaces any row with the same mark id, and the
 * list read returns every row. All access goes through synchronized methods of the one instance,
 * so two threads never use the connection at once.
 */
package com.qq.reader.bookhandle.db.handle;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Limited-free books downloaded while free: the book's mark id, when its free period ends and its
 * discount. The shelf clears these books once the end time has passed.
 */
public class BookLimitTimeDownloadHandler {
    private static final String TAG = "BookLimitTimeDownload";
    /**
     * With mark_id as primary key, a second save for the same book replaces the first row; IF NOT
     * EXISTS lets db() run this on every reopen.
     */
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS booklimitdownload (mark_id TEXT PRIMARY KEY,"
            + " end_time TEXT, discount INTEGER)";

    /**
     * Volatile so the double-checked creation below never hands out a half-built instance.
     */
    private static volatile BookLimitTimeDownloadHandler sInstance;
    private SQLiteDatabase mDb;

    /** One limited-free download. */
    public static class BookLimitDownloadData {
        public String bookMarkId;
        public String bookLimitEndTime;
        public int discount;
    }

    public static BookLimitTimeDownloadHandler getInstance() {
        if (sInstance == null) {
            synchronized (BookLimitTimeDownloadHandler.class) {
                if (sInstance == null) {
                    sInstance = new BookLimitTimeDownloadHandler();
                }
            }
        }
        return sInstance;
    }

    private synchronized SQLiteDatabase db() {
        if (mDb == null || !mDb.isOpen()) {
            String root = AppConstant.ROOT_PATH;
            // Before the storage root is set, the file goes under the app's files folder.
            if (TextUtils.isEmpty(root)) {
                root = BaseApplication.getInstance().getFilesDir() + "/";
            }
            File file = new File(root + "db/booklimitfree.db");
            // openOrCreateDatabase does not make folders, so the db folder is made first.
            file.getParentFile().mkdirs();
            mDb = SQLiteDatabase.openOrCreateDatabase(file, null);
            mDb.execSQL(CREATE);
        }
        return mDb;
    }

    /** Records (or replaces) the free period of a downloaded book. */
    public synchronized void saveLimitInfo(String bookMarkId, String endTime, int discount) {
        // A book with no mark id is not stored.
        if (TextUtils.isEmpty(bookMarkId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("mark_id", bookMarkId);
        values.put("end_time", endTime);
        values.put("discount", discount);
        try {
            // A failure is only logged; the caller cannot tell the row was not saved.
            db().insertWithOnConflict("booklimitdownload", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Log.e(TAG, "saveLimitInfo " + e);
        }
    }

    /**
     * Never null: on a failed read the rows read so far, possibly none, are returned.
     */
    public synchronized List<BookLimitDownloadData> getAllBookLimitDownloadList() {
        List<BookLimitDownloadData> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db().rawQuery("SELECT mark_id, end_time, discount FROM booklimitdownload", null);
            while (cursor.moveToNext()) {
                BookLimitDownloadData data = new BookLimitDownloadData();
                data.bookMarkId = cursor.getString(0);
                data.bookLimitEndTime = cursor.getString(1);
                data.discount = cursor.getInt(2);
                list.add(data);
            }
        } catch (Exception e) {
            Log.e(TAG, "getAllBookLimitDownloadList " + e);
        } finally {
            // Closed in finally so a failing read does not leave the cursor open.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
