/*
 * Stores short-video playback history in one SQLite table keyed by the vdid column, turning
 * VideoInfo objects into rows and back. The process-wide instance from getInstance builds a
 * DatabaseHelper at schema version 2, whose create and upgrade hooks call createTable and update.
 * The five history methods are synchronized on the instance, open the database through the static
 * dbHelper and close the helper in finally, so no connection stays open between calls. saveHistory
 * inserts or overwrites, updateHistory only overwrites, getHistory and getHistoryList read rows
 * back, and deleteHistory removes them by vdid; inserts and deletions also signal the app widget
 * service. Errors are logged and turned into false, null or a possibly partial list rather than
 * thrown.
 */
package app.shortvideo2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.config4.AppConfig;

import com.qq.reader.ServiceLocator;
import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.service.AppWidgetService;
import com.tencent.mars.xlog.Log;

import db.BaseDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明：短视频播放历史数据库
 */

public class ShortVideoHistoryDBHandler {
    private static final String TAG = "ShortVideoHistoryDBHandler";

    /**
     * Name of the single table that every query, insert, update, delete and the upgrade ALTER work
     * on.
     */
    private static final String TABLENAME = "short_video_history";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a half-built handler.
     */
    public static volatile ShortVideoHistoryDBHandler instance;

    /**
     * Static helper shared by all methods. Each constructor call replaces it with a new
     * DatabaseHelper, and every data method closes it in its finally block, so the next call
     * reopens the database.
     */
    public static BaseDBHelper dbHelper;

    /**
     * Schema version given to the helper; a stored database still at version 1 leads to onUpgrade
     * and so to update, which adds lastPlayTime.
     */
    public static int version = 2;

    /**
     * Builds the helper on the database named in AppConfig, with no cursor factory. The
     * constructor is public, and any direct construction overwrites the static dbHelper used by
     * every instance.
     */
    public ShortVideoHistoryDBHandler() {
        dbHelper = new DatabaseHelper(AppConfig.shortVideoHistoryDb, null, version);
    }

    /**
     * Creates the handler lazily. The first null check skips locking once the handler is set, and
     * the second check, under the class lock, stops two threads that both saw null from each
     * creating one.
     */
    public static ShortVideoHistoryDBHandler getInstance() {
        if (instance == null) {
            synchronized (ShortVideoHistoryDBHandler.class) {
                if (instance == null) {
                    instance = new ShortVideoHistoryDBHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Inner helper that sends the base class's create and upgrade hooks to this handler's
     * createTable and update.
     */
    public class DatabaseHelper extends BaseDBHelper {

        public DatabaseHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The SQL uses "create table if not exists", so running it against an existing table
            // changes nothing.
            createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only the old version is passed on, because update chooses its steps from that value
            // alone.
            update(db, oldVersion);
        }
    }

    /**
     * Defines 31 columns. The autoincrement id is the row identity, but every lookup uses vdid,
     * which is not null but not declared unique; saveHistory's query-then-update keeps one row per
     * vdid. The trailing numbers count columns in the order getHistoryList reads them. The three
     * time columns are typed long, which SQLite gives NUMERIC affinity, so whole millisecond
     * values still come back intact through getLong.
     */
    public final void createTable(SQLiteDatabase db) {
        String sql = "create table if not exists " + TABLENAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT," //1
                + " vdid text not null," //2
                + " videoTitle text," //3
                + " coverUrl text," //4
                + " intro text," //5
                + " totalCount INTEGER default 0," //6
                + "chargeType INTEGER default 0," //7
                + "vipChapter INTEGER default 0," //8
                + "scheduleStatus INTEGER default 0," //9
                + "lastChapterId text, " //10
                + "lastChapterTitle text, " //11
                + "categoryId INTEGER default 0, " //12
                + "category text, " //13
                + "onShelf INTEGER default 0, " //14
                + "label text, " //15
                + "labelStyle INTEGER default 0, " //16
                + "gender INTEGER default 0, " //17
                + "score text, " //18
                + "uuid INTEGER default 0, " //19
                + "chapterTitle text, " //20
                + "video_index INTEGER default 0, " //21
                + "duration INTEGER default 0, " //22
                + "height INTEGER default 0, " //23
                + "width INTEGER default 0, " //24
                + "vcid text, " //25
                + "preVcid text, " //26
                + "nextVcid text, " //27
                + "playUrl text, " //28
                + "time long default 0, " //29
                + "currentTime long default 0, " //30
                + "lastPlayTime long default 0 " //31
                + ")";

        db.execSQL(sql);
    }

    // Version 1 tables lack the lastPlayTime column
    private void update(SQLiteDatabase db, int oldVersion) {
        // Example: a database stored at version 1 and opened at version 2 reaches case 1 and gains
        // lastPlayTime. Any other old version falls to default and changes nothing, so each later
        // version bump needs its own case here.
        switch (oldVersion) {
            case 1:
                addLastPlayTimeColumn(db);
                break;
            default:
                break;
        }
    }

    /**
     * Inserts or overwrites the row for the video's vdid. Returns true when a row was inserted or
     * at least one row updated, and false for null input or when an exception left id at 0.
     */
    public synchronized boolean saveHistory(VideoInfo cacheInfo) {
        long id = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        if (cacheInfo == null) {
            return false;
        }
        try {
            db = dbHelper.getWritableDatabase();
            String vdid = cacheInfo.getVdid();
            // Holds every column except id and time; time is added later because its value depends
            // on whether the row already exists.
            ContentValues cv = new ContentValues();
            cv.put("vdid", vdid);//1
            cv.put("videoTitle", cacheInfo.getVideoTitle());//2
            cv.put("coverUrl", cacheInfo.getCoverUrl());//3
            cv.put("intro", cacheInfo.getIntro());//4
            cv.put("totalCount", cacheInfo.getTotalCount());//5
            cv.put("chargeType", cacheInfo.getChargeType());//6
            cv.put("vipChapter", cacheInfo.getVipChapter());//7
            cv.put("scheduleStatus", cacheInfo.getScheduleStatus());//8
            cv.put("lastChapterId", cacheInfo.getLastChapterId());//9
            cv.put("lastChapterTitle", cacheInfo.getLastChapterTitle());//10
            cv.put("categoryId", cacheInfo.getCategoryId());//11
            cv.put("category", cacheInfo.getCategory());//12
            cv.put("onShelf", cacheInfo.isOnShelf() ? 1 : 0);//13
            cv.put("label", cacheInfo.getLabel());//14
            cv.put("labelStyle", cacheInfo.getLabelStyle());//15
            cv.put("gender", cacheInfo.getGender());//16
            cv.put("score", cacheInfo.getScore());//17
            cv.put("uuid", cacheInfo.getUuid());//18
            cv.put("chapterTitle", cacheInfo.getChapterTitle());//19
            cv.put("video_index", cacheInfo.getIndex());//20
            cv.put("duration", cacheInfo.getDuration());//21
            cv.put("height", cacheInfo.getHeight());//22
            cv.put("width", cacheInfo.getWidth());//23
            cv.put("vcid", cacheInfo.getVcid());//24
            cv.put("preVcid", cacheInfo.getPreVcid());//25
            cv.put("nextVcid", cacheInfo.getNextVcid());//26
            cv.put("playUrl", cacheInfo.getPlayUrl());//27
            cv.put("currentTime", cacheInfo.getCurrentTime());//28
            cv.put("lastPlayTime", cacheInfo.getLastPlayTime());//29
            // Only the vdid column is fetched, since just the row count matters. String.valueOf
            // turns a null vdid into the text "null" instead of binding null.
            cursor = db.query(TABLENAME, new String[]{"vdid"}, "vdid=?",
                    new String[]{String.valueOf(vdid)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // On overwrite the caller's own time value is kept, so the row's place in
                // getHistoryList order follows what the caller passes.
                cv.put("time", cacheInfo.getTime());
                // update returns the number of rows changed, for example 1 for a single existing
                // row, and id carries that count to the final check.
                id = db.update(TABLENAME, cv, "vdid=?", new String[]{String.valueOf(vdid)});
            } else {
                // A new row is stamped with the current clock, which puts it first in
                // getHistoryList's newest-first order.
                cv.put("time", System.currentTimeMillis());
                // insert returns the new row id, or -1 on failure, so a failed insert ends in
                // false through the id > 0 check.
                id = db.insert(TABLENAME, null, cv);
                // Only new rows notify the widget; overwrites do not. If the notification throws,
                // the insert is already done and id is already positive, so the method still
                // returns true.
                notifyWidgetVideoChanged();
            }
        } catch (Exception e) {
            Log.e(TAG, "updateHistory with exception : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                try {
                    // Closing the helper after every call means the next method reopens the
                    // database through getWritableDatabase.
                    dbHelper.close();
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                }
            }
        }
        // Both -1 from a failed insert and 0 from an update that matched nothing give false.
        if (id > 0) {
            return true;
        }
        return false;
    }

    /**
     * Deletes every row whose vdid matches an entry of the list inside one transaction, so either
     * all of these deletions commit or none do. An empty list commits nothing and returns true; a
     * null list throws inside the try and returns false.
     */
    public synchronized boolean deleteHistory(List<String> deleteIdList) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            int deleteNum;
            for (String deleteId : deleteIdList) {
                // Null or empty ids are skipped and do not count as a failure.
                if (TextUtils.isEmpty(deleteId)) {
                    continue;
                }
                deleteNum = db.delete(TABLENAME, "vdid=?", new String[] {deleteId + ""});
                Log.d(TAG, "delHistory delete " + deleteId + ", deleteNum" + deleteNum);
                // Fires once per non-empty id, even when deleteNum is 0, and before the
                // transaction commits. An exception from it stops the loop, so the deletions
                // already made in this call are rolled back.
                notifyWidgetVideoChanged();
            }
            // Without this mark, endTransaction in finally rolls back every deletion.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i(TAG, "delHistory() - > exception = " + e.toString());
            Log.printErrStackTrace(TAG, e, null, null);
            // finally still runs after this return, ending the transaction as a rollback and
            // closing the helper.
            return false;
        } finally {
            try {
                if (db != null) {
                    // Guarded because db stays null when getWritableDatabase throws, and then no
                    // transaction was begun.
                    db.endTransaction();
                }
                dbHelper.close();
            } catch (Exception e) {
                Log.printErrStackTrace(TAG, e, null, null);
            }
        }
        return true;
    }

    /**
     * Returns up to size saved videos, newest time first, each rebuilt field by field into a new
     * VideoInfo.
     */
    public synchronized ArrayList<VideoInfo> getHistoryList(
            int size) {
        ArrayList<VideoInfo> list = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            // Sorting by time means the insert stamp from saveHistory, and the time a caller
            // passes on overwrite or to updateHistory, decide the order.
            cursor = db.rawQuery("select * from " + TABLENAME + " order by time desc", null);
            if (cursor.moveToFirst()) {
                // Counts the rows already added so the loop can stop at size.
                int index = 0;
                // Column positions are looked up by name for each row, so reading does not depend
                // on column order, including lastPlayTime, which the upgrade appends at the end.
                do {
                    //1
                    int id = cursor.getInt(cursor
                            .getColumnIndex("id"));
                    //2
                    String vdid = cursor
                            .getString(cursor.getColumnIndex("vdid"));
                    //3
                    String videoTitle = cursor
                            .getString(cursor.getColumnIndex("videoTitle"));
                    //4
                    String coverUrl = cursor
                            .getString(cursor.getColumnIndex("coverUrl"));
                    //5
                    String intro = cursor
                            .getString(cursor.getColumnIndex("intro"));
                    //6
                    int totalCount = cursor
                            .getInt(cursor.getColumnIndex("totalCount"));

                    //7
                    int chargeType = cursor.getInt(cursor.getColumnIndex("chargeType"));
                    //8
                    int vipChapter = cursor.getInt(cursor.getColumnIndex("vipChapter"));
                    //9
                    int scheduleStatus = cursor.getInt(cursor.getColumnIndex("scheduleStatus"));
                    //10
                    String lastChapterId = cursor.getString(cursor.getColumnIndex("lastChapterId"));
                    //11
                    String lastChapterTitle = cursor.getString(cursor.getColumnIndex("lastChapterTitle"));
                    //12
                    int categoryId = cursor.getInt(cursor.getColumnIndex("categoryId"));
                    //13
                    String category = cursor.getString(cursor.getColumnIndex("category"));
                    //14
                    int onShelf = cursor.getInt(cursor.getColumnIndex("onShelf"));
                    //15
                    String label = cursor.getString(cursor.getColumnIndex("label"));
                    //16
                    int labelStyle = cursor.getInt(cursor.getColumnIndex("labelStyle"));
                    //17
                    int gender = cursor.getInt(cursor.getColumnIndex("gender"));
                    //18
                    String score = cursor.getString(cursor.getColumnIndex("score"));
                    //19
                    int uuid = cursor.getInt(cursor.getColumnIndex("uuid"));
                    //20
                    String chapterTitle = cursor.getString(cursor.getColumnIndex("chapterTitle"));
                    //21
                    int videoIndex = cursor.getInt(cursor.getColumnIndex("video_index"));
                    //22
                    int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                    //23
                    int height = cursor.getInt(cursor.getColumnIndex("height"));
                    //24
                    int width = cursor.getInt(cursor.getColumnIndex("width"));
                    //25
                    String vcid = cursor.getString(cursor.getColumnIndex("vcid"));
                    //26
                    String preVcid = cursor.getString(cursor.getColumnIndex("preVcid"));
                    //27
                    String nextVcid = cursor.getString(cursor.getColumnIndex("nextVcid"));
                    //28
                    String playUrl = cursor.getString(cursor.getColumnIndex("playUrl"));
                    //29
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    //30
                    long currentTime = cursor.getLong(cursor.getColumnIndex("currentTime"));
                    //31
                    long lastPlayTime = cursor.getLong(cursor.getColumnIndex("lastPlayTime"));

                    // Each row gets a fresh VideoInfo, so list entries share no state.
                    VideoInfo cacheInfo = new VideoInfo();
                    cacheInfo.setId(id);
                    cacheInfo.setVdid(vdid);
                    cacheInfo.setVideoTitle(videoTitle);
                    cacheInfo.setCoverUrl(coverUrl);
                    cacheInfo.setIntro(intro);
                    cacheInfo.setTotalCount(totalCount);

                    cacheInfo.setChargeType(chargeType);
                    cacheInfo.setVipChapter(vipChapter);
                    cacheInfo.setScheduleStatus(scheduleStatus);
                    cacheInfo.setLastChapterId(lastChapterId);
                    cacheInfo.setLastChapterTitle(lastChapterTitle);
                    cacheInfo.setCategoryId(categoryId);
                    cacheInfo.setCategory(category);
                    // onShelf is stored as 1 or 0 by saveHistory and updateHistory, so only 1
                    // reads back as true.
                    cacheInfo.setOnShelf(onShelf == 1);
                    cacheInfo.setLabel(label);
                    cacheInfo.setLabelStyle(labelStyle);
                    cacheInfo.setGender(gender);
                    cacheInfo.setScore(score);
                    cacheInfo.setUuid(uuid);
                    cacheInfo.setChapterTitle(chapterTitle);
                    cacheInfo.setIndex(videoIndex);
                    cacheInfo.setDuration(duration);
                    cacheInfo.setHeight(height);
                    cacheInfo.setWidth(width);
                    cacheInfo.setVcid(vcid);
                    cacheInfo.setPreVcid(preVcid);
                    cacheInfo.setNextVcid(nextVcid);
                    cacheInfo.setPlayUrl(playUrl);

                    cacheInfo.setTime(time);
                    cacheInfo.setCurrentTime(currentTime);
                    cacheInfo.setLastPlayTime(lastPlayTime);

                    list.add(cacheInfo);
                    index++;

                    // size == -1 reads every row
                    if (index >= size && size != -1) {
                        // Example with size 3: after the third add index is 3, 3 >= 3 holds and
                        // the loop stops. With size 0 the check is first made after one row is
                        // added, so one row comes back.
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // An exception in the middle of reading leaves the rows collected so far in the
            // returned list.
            Log.e(TAG, "getHistorys with exception : " + e.getMessage());
        } finally {
            // The cursor can only be non-null once db was obtained, so closing it inside this
            // check still covers every cursor that was opened.
            if (db != null) {
                if (cursor != null) {
                    cursor.close();
                }

                dbHelper.close();
            }
        }
        return list;
    }

    /**
     * Looks up the row for vdid and copies it into a new VideoInfo. Returns null when no row
     * matches or an exception occurs.
     */
    public synchronized VideoInfo getHistory(String vdid) {
        VideoInfo history = null;

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.query(TABLENAME, null, "vdid=?", new String[]{String.valueOf(vdid)},
                    null, null, null);
            // Only the first matching row is read; saveHistory keeps at most one row per vdid.
            if (cursor != null && cursor.moveToFirst()) {
                //1
                int id = cursor.getInt(cursor
                        .getColumnIndex("id"));

                history = new VideoInfo();
                history.setId(id);
                // The vdid comes from the argument, which matches the stored value because the
                // query selected on it.
                history.setVdid(vdid);
                history.setVideoTitle(cursor.getString(cursor.getColumnIndex("videoTitle")));
                history.setCoverUrl(cursor.getString(cursor.getColumnIndex("coverUrl")));
                history.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
                history.setTotalCount(cursor.getInt(cursor.getColumnIndex("totalCount")));

                history.setChargeType(cursor.getInt(cursor.getColumnIndex("chargeType")));
                history.setVipChapter(cursor.getInt(cursor.getColumnIndex("vipChapter")));
                history.setScheduleStatus(cursor.getInt(cursor.getColumnIndex("scheduleStatus")));
                history.setLastChapterId(cursor.getString(cursor.getColumnIndex("lastChapterId")));
                history.setLastChapterTitle(cursor.getString(cursor.getColumnIndex("lastChapterTitle")));
                history.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
                history.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                history.setOnShelf(cursor.getInt(cursor.getColumnIndex("onShelf")) == 1);
                history.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                history.setLabelStyle(cursor.getInt(cursor.getColumnIndex("labelStyle")));
                history.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                history.setScore(cursor.getString(cursor.getColumnIndex("score")));
                history.setUuid(cursor.getInt(cursor.getColumnIndex("uuid")));
                history.setChapterTitle(cursor.getString(cursor.getColumnIndex("chapterTitle")));
                history.setIndex(cursor.getInt(cursor.getColumnIndex("video_index")));
                history.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                history.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                history.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                history.setVcid(cursor.getString(cursor.getColumnIndex("vcid")));
                history.setPreVcid(cursor.getString(cursor.getColumnIndex("preVcid")));
                history.setNextVcid(cursor.getString(cursor.getColumnIndex("nextVcid")));
                history.setPlayUrl(cursor.getString(cursor.getColumnIndex("playUrl")));

                history.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                history.setCurrentTime(cursor.getLong(cursor.getColumnIndex("currentTime")));
                history.setLastPlayTime(cursor.getLong(cursor.getColumnIndex("lastPlayTime")));
            }
        } catch (Exception e) {
            Log.e(TAG, "updateHistory with exception : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                }
            }
        }

        return history;
    }


    /**
     * Overwrites the row for the video's vdid only if one exists. Unlike saveHistory it never
     * inserts, always takes time from the caller, and never notifies the widget. Returns true only
     * when at least one row changed.
     */
    public synchronized boolean updateHistory(VideoInfo cacheInfo) {
        long id = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        if (cacheInfo == null) {
            return false;
        }
        try {
            db = dbHelper.getWritableDatabase();
            String vdid = cacheInfo.getVdid();
            ContentValues cv = new ContentValues();
            cv.put("vdid", vdid);//1
            cv.put("videoTitle", cacheInfo.getVideoTitle());//2
            cv.put("coverUrl", cacheInfo.getCoverUrl());//3
            cv.put("intro", cacheInfo.getIntro());//4
            cv.put("totalCount", cacheInfo.getTotalCount());//5
            cv.put("chargeType", cacheInfo.getChargeType());//6
            cv.put("vipChapter", cacheInfo.getVipChapter());//7
            cv.put("scheduleStatus", cacheInfo.getScheduleStatus());//8
            cv.put("lastChapterId", cacheInfo.getLastChapterId());//9
            cv.put("lastChapterTitle", cacheInfo.getLastChapterTitle());//10
            cv.put("categoryId", cacheInfo.getCategoryId());//11
            cv.put("category", cacheInfo.getCategory());//12
            cv.put("onShelf", cacheInfo.isOnShelf() ? 1 : 0);//13
            cv.put("label", cacheInfo.getLabel());//14
            cv.put("labelStyle", cacheInfo.getLabelStyle());//15
            cv.put("gender", cacheInfo.getGender());//16
            cv.put("score", cacheInfo.getScore());//17
            cv.put("uuid", cacheInfo.getUuid());//18
            cv.put("chapterTitle", cacheInfo.getChapterTitle());//19
            cv.put("video_index", cacheInfo.getIndex());//20
            cv.put("duration", cacheInfo.getDuration());//21
            cv.put("height", cacheInfo.getHeight());//22
            cv.put("width", cacheInfo.getWidth());//23
            cv.put("vcid", cacheInfo.getVcid());//24
            cv.put("preVcid", cacheInfo.getPreVcid());//25
            cv.put("nextVcid", cacheInfo.getNextVcid());//26
            cv.put("playUrl", cacheInfo.getPlayUrl());//27
            cv.put("time", cacheInfo.getTime());//28
            cv.put("currentTime", cacheInfo.getCurrentTime());//29
            cv.put("lastPlayTime", cacheInfo.getLastPlayTime());//30
            cursor = db.query(TABLENAME, new String[]{"vdid"}, "vdid=?",
                    new String[]{String.valueOf(vdid)}, null, null, null);
            // With no matching row id stays 0 and the method returns false.
            if (cursor != null && cursor.getCount() > 0) {
                id = db.update(TABLENAME, cv, "vdid=?", new String[]{String.valueOf(vdid)});
            }
        } catch (Exception e) {
            Log.e(TAG, "updateHistory with exception : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                try {
                    dbHelper.close();
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                }
            }
        }
        if (id > 0) {
            return true;
        }
        return false;
    }

    /**
     * Adds the lastPlayTime column to a version 1 table. The version is set to 2 before the ALTER
     * runs, so if the ALTER fails, for example because the column already exists, the catch only
     * logs it and the stored version still reads 2.
     */
    public final void addLastPlayTimeColumn(SQLiteDatabase sqLiteDatabase) {
        Log.e(TAG, "updateTo23()... start");
        try {
            sqLiteDatabase.setVersion(2);
            String addPreMessageTimeColumn = "ALTER TABLE " + TABLENAME
                    + " ADD lastPlayTime long default 0";
            sqLiteDatabase.execSQL(addPreMessageTimeColumn);
            Log.e(TAG, "updateTo23()... add column end");
        } catch (Exception e) {
            Log.e(TAG, "updateTo23()... add column failed " + e.getMessage());
        }
    }

    /**
     * Signals the app widget service that a history video changed. It is called after each insert
     * in saveHistory and for each non-empty id in deleteHistory, and any exception it throws goes
     * to the caller's catch block.
     */
    public static void notifyWidgetVideoChanged() {
        AppWidgetService widgetService = ServiceLocator.getService(AppWidgetService.class);
        widgetService.onVideoItemChanged();
    }
}
