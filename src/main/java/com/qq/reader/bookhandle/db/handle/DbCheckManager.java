package com.qq.reader.bookhandle.db.handle;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

/**
 * Checks the smaller databases of the book store (history, channels, read progress); one that is
 * damaged is dropped, and its handler starts it afresh on next use.
 */
public class DbCheckManager {

    private static final String TAG = "DbCheckManager";
    private static final DbCheckManager INSTANCE = new DbCheckManager();

    public static DbCheckManager getInstance() {
        return INSTANCE;
    }

    /** Checks each database; {@code onDone}, when given, runs afterwards. */
    public void verify(Runnable onDone) {
        for (SQLiteOpenHelper helper : new SQLiteOpenHelper[]{HistoryInfoHandler.getInstance(),
                ChannelHandler.getInstance(), ReadProgressDbHandler.getInstance()}) {
            if (!isIntact(helper)) {
                Log.e(TAG, "damaged " + helper.getDatabaseName() + ", starting afresh");
                synchronized (helper) {
                    helper.close();
                    BaseApplication.getInstance().deleteDatabase(helper.getDatabaseName());
                }
            }
        }
        if (onDone != null) {
            onDone.run();
        }
    }

    private static boolean isIntact(SQLiteOpenHelper helper) {
        try (Cursor c = helper.getReadableDatabase().rawQuery("PRAGMA integrity_check", null)) {
            return c.moveToFirst() && "ok".equalsIgnoreCase(c.getString(0));
        } catch (Exception e) {
            return false;
        }
    }
}
