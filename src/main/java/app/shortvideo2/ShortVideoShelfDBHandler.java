/*
 * Keeps a shelf of short videos in one SQLite table, short_video_shelf, and converts its rows to
 * and from VideoInfo objects. A lazily created singleton builds a DatabaseHelper whose create and
 * upgrade hooks call back into createTable and update on the outer handler. Every public data
 * method is synchronized on the handler, opens the database through the shared static dbHelper,
 * runs its query or write, then closes dbHelper in its finally block. Inserts and deletions that
 * succeed are reported to the AppWidgetService obtained from ServiceLocator, so widget views can
 * refresh.
 */
package app.shortvideo2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.config4.AppConfig;
import db.BaseDBHelper;

import com.qq.reader.net.data.VideoInfo;
import com.qq.reader.service.AppWidgetService;
import com.qq.reader.ServiceLocator;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShortVideoShelfDBHandler {
    private static final String TAG = "ShortVideoShelfDBHandler";
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a handler whose constructor has not finished.
     */
    public static volatile ShortVideoShelfDBHandler instance;
    /**
     * Static and reassigned by every constructor call, so all handler instances share whichever
     * helper was built last; every data method reads it at call time.
     */
    public static BaseDBHelper dbHelper;
    /**
     * Schema version handed to the helper; update only knows how to migrate from version 1, so
     * raising this needs a matching branch there.
     */
    public static int version = 2;


    /**
     * The first null check skips locking once the singleton exists; the second, inside the lock,
     * stops two threads that both saw null from each building a handler and replacing dbHelper
     * twice.
     */
    public static ShortVideoShelfDBHandler getInstance() {
        if (instance == null) {
            synchronized (ShortVideoShelfDBHandler.class){
                if (instance == null) {
                    instance = new ShortVideoShelfDBHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the helper with the database name from AppConfig and the current schema version;
     * because this constructor is public, any extra instance replaces the static dbHelper used by
     * the singleton too.
     */
    public ShortVideoShelfDBHandler() {
        dbHelper = new DatabaseHelper(AppConfig.shortVideoShelfDb, null, version);
    }

    /**
     * Declared as an inner, non-static class so it can pass its enclosing handler
     * (ShortVideoShelfDBHandler.this) to the static create and upgrade bridges.
     */
    public class DatabaseHelper extends BaseDBHelper {
        public DatabaseHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Delegates through onCreateTable so the schema text lives in one place, createTable.
            onCreateTable(ShortVideoShelfDBHandler.this, sqLiteDatabase);
        }

        /**
         * Upgrades the shelf table from the given old version.
         * @param db                    database
         * @param oldVersion            old version
         * @param newVersion            new version
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only oldVersion is forwarded; newVersion is ignored and the migration choice rests
            // on the old version alone.
            onUpgradeTable(ShortVideoShelfDBHandler.this, db, oldVersion);
        }


    }

    /**
     * "if not exists" makes repeated calls harmless. vdid is required but has no UNIQUE
     * constraint, so one row per vdid holds only when writers go through addOrUpdateShelf's
     * lookup. Column names here must stay in step with the keys used by the readers and writers
     * below, including video_index for the index field. New databases get lastPlayTime directly,
     * while version 1 databases receive it from updateTo232.
     */
    public final void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table if not exists short_video_shelf (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "vdid"                + " text"           + " not null, "
                + "videoTitle"          + " text, "
                + "coverUrl"            + " text, "
                + "intro"               + " text, "
                + "totalCount"          + " INTEGER default 0,"
                + "chargeType"          + " INTEGER default 0,"
                + "vipChapter"          + " INTEGER default 0,"
                + "scheduleStatus"      + " INTEGER default 0,"
                + "lastChapterId"       + " text, "
                + "lastChapterTitle"    + " text, "
                + "categoryId"          + " INTEGER default 0, "
                + "category"            + " text, "
                + "onShelf"             + " INTEGER default 0, "
                + "label"               + " text, "
                + "labelStyle"          + " INTEGER default 0, "
                + "gender"              + " INTEGER default 0, "
                + "score"               + " text, "
                
                + "uuid"                + " INTEGER default 0, "
                + "chapterTitle"        + " text, "
                + "video_index"         + " INTEGER default 0, "
                + "duration"            + " INTEGER default 0, "
                + "height"              + " INTEGER default 0, "
                + "width"               + " INTEGER default 0, "
                + "vcid"                + " text, "
                + "preVcid"             + " text, "
                + "nextVcid"            + " text, "
                + "playUrl"             + " text, "
                + "time"                + " long default 0, "
                + "currentTime"         + " long default 0, "
                + "lastPlayTime"        + " long default 0 "
                + ")"
        );

    }

    /**
     * Static bridge used by DatabaseHelper.onCreate; it simply runs createTable on the given
     * handler.
     */
    public static void onCreateTable(ShortVideoShelfDBHandler shortVideoShelfDBHandler, SQLiteDatabase sqLiteDatabase) {
        shortVideoShelfDBHandler.createTable(sqLiteDatabase);
    }

    /**
     * Static bridge used by DatabaseHelper.onUpgrade; it hands the old version to the private
     * update method.
     */
    public static void onUpgradeTable(ShortVideoShelfDBHandler shortVideoShelfDBHandler, SQLiteDatabase sqLiteDatabase, int oldVersion) {
        shortVideoShelfDBHandler.update(sqLiteDatabase, oldVersion);
    }

    /**
     * Only an old version of 1 triggers a migration; any other old version leaves the table as it
     * is.
     */
    private void update(SQLiteDatabase sqLiteDatabase, int oldVersion) {
        if (oldVersion == 1) {
            //from version 1 to latest version 2
            updateTo232(sqLiteDatabase);
        }
    }

    /**
     * Sets the stored version to 2 and adds the lastPlayTime column with default 0, so existing
     * rows read back 0. Any failure of the ALTER, such as the column already existing, is logged
     * and swallowed rather than aborting the upgrade.
     */
    public final void updateTo232(SQLiteDatabase sqLiteDatabase) {
        Log.e(TAG, "updateTo23()... start");
        try{
            sqLiteDatabase.setVersion(2);
            sqLiteDatabase.execSQL("ALTER TABLE short_video_shelf ADD lastPlayTime long default 0");
            Log.e(TAG, "updateTo23()... add column end");
        }catch (Exception e){
            Log.e(TAG, "updateTo23()... add column failed " + e.getMessage());
        }
    }

    /**
     * Returns the first row whose vdid matches, or null when no row matches. A null vdid becomes
     * the string "null" through String.valueOf and is matched literally. The vdid field is copied
     * from the argument rather than read from the cursor.
     */
    public synchronized VideoInfo getVideoInfoByVdid(String vdid) {
        
        SQLiteDatabase db = null;
        VideoInfo info = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            cursor = db.query("short_video_shelf", null, "vdid=?", new String[]{String.valueOf(vdid)}, null, null, null);
            // moveToFirst returns false on an empty result, leaving info null for the caller.
            if (cursor != null && cursor.moveToFirst()) {
                info = new VideoInfo();
                // getColumnIndexOrThrow makes a missing id column throw into the catch below,
                // which logs it; the other columns use getColumnIndex.
                info.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                info.setVdid(vdid);
                info.setVideoTitle(cursor.getString(cursor.getColumnIndex("videoTitle")));
                info.setCoverUrl(cursor.getString(cursor.getColumnIndex("coverUrl")));
                info.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
                info.setTotalCount(cursor.getInt(cursor.getColumnIndex("totalCount")));
                info.setChargeType(cursor.getInt(cursor.getColumnIndex("chargeType")));
                info.setVipChapter(cursor.getInt(cursor.getColumnIndex("vipChapter")));
                info.setScheduleStatus(cursor.getInt(cursor.getColumnIndex("scheduleStatus")));
                info.setLastChapterId(cursor.getString(cursor.getColumnIndex("lastChapterId")));
                info.setLastChapterTitle(cursor.getString(cursor.getColumnIndex("lastChapterTitle")));
                info.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
                info.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                // Writers store onShelf as 1 or 0, so only the value 1 maps back to true.
                info.setOnShelf(cursor.getInt(cursor.getColumnIndex("onShelf")) == 1);
                info.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                info.setLabelStyle(cursor.getInt(cursor.getColumnIndex("labelStyle")));
                info.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                info.setScore(cursor.getString(cursor.getColumnIndex("score")));

                info.setUuid(cursor.getInt(cursor.getColumnIndex("uuid")));
                info.setChapterTitle(cursor.getString(cursor.getColumnIndex("chapterTitle")));
                info.setIndex(cursor.getInt(cursor.getColumnIndex("video_index")));
                info.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                info.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                info.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                info.setVcid(cursor.getString(cursor.getColumnIndex("vcid")));
                info.setPreVcid(cursor.getString(cursor.getColumnIndex("preVcid")));
                info.setNextVcid(cursor.getString(cursor.getColumnIndex("nextVcid")));
                info.setPlayUrl(cursor.getString(cursor.getColumnIndex("playUrl")));
                info.setTime(cursor.getLong(cursor.getColumnIndex("time")));

                info.setCurrentTime(cursor.getLong(cursor.getColumnIndex("currentTime")));
                info.setLastPlayTime(cursor.getLong(cursor.getColumnIndex("lastPlayTime")));

            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so callers see null or a partly filled object
            // instead of an exception.
            Log.e(TAG, "getVideoInfoByVdid with exception : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                try {
                    // Closing the shared helper after each lookup means the next call reopens the
                    // database; a failure while closing is only logged.
                    dbHelper.close();
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                }
            }
        }
        return info;
    }

    /**
     * Reads rows newest first by time and stops after maxCount rows; -1 means no limit. With five
     * rows and maxCount 3, i reaches 3 after the third add and the loop breaks, so three videos
     * return. The list is created before the try and returned even after an error, so callers get
     * an empty list, never null.
     */
    public synchronized ArrayList<VideoInfo> getVideos(int maxCount) {
        
        ArrayList<VideoInfo> infos = new ArrayList<>();
        SQLiteDatabase read = null;
        Cursor cursor = null;
        try {
            // A writable handle is requested even though this method only reads.
            read = dbHelper.getWritableDatabase();
            cursor = read.rawQuery("select * from short_video_shelf order by time desc", null);
            // An empty table makes moveToFirst false, so the empty list is returned unchanged.
            if (cursor.moveToFirst()) {
                int i = 0;
                do {
                    VideoInfo info = new VideoInfo();
                    info.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    info.setVdid(cursor.getString(cursor.getColumnIndex("vdid")));
                    info.setVideoTitle(cursor.getString(cursor.getColumnIndex("videoTitle")));
                    info.setCoverUrl(cursor.getString(cursor.getColumnIndex("coverUrl")));
                    info.setIntro(cursor.getString(cursor.getColumnIndex("intro")));
                    info.setTotalCount(cursor.getInt(cursor.getColumnIndex("totalCount")));
                    info.setChargeType(cursor.getInt(cursor.getColumnIndex("chargeType")));
                    info.setVipChapter(cursor.getInt(cursor.getColumnIndex("vipChapter")));
                    info.setScheduleStatus(cursor.getInt(cursor.getColumnIndex("scheduleStatus")));
                    info.setLastChapterId(cursor.getString(cursor.getColumnIndex("lastChapterId")));
                    info.setLastChapterTitle(cursor.getString(cursor.getColumnIndex("lastChapterTitle")));
                    info.setCategoryId(cursor.getInt(cursor.getColumnIndex("categoryId")));
                    info.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                    info.setOnShelf(cursor.getInt(cursor.getColumnIndex("onShelf")) == 1);
                    info.setLabel(cursor.getString(cursor.getColumnIndex("label")));
                    info.setLabelStyle(cursor.getInt(cursor.getColumnIndex("labelStyle")));
                    info.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                    info.setScore(cursor.getString(cursor.getColumnIndex("score")));
                    
                    info.setUuid(cursor.getInt(cursor.getColumnIndex("uuid")));
                    info.setChapterTitle(cursor.getString(cursor.getColumnIndex("chapterTitle")));
                    info.setIndex(cursor.getInt(cursor.getColumnIndex("video_index")));
                    info.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
                    info.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
                    info.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
                    info.setVcid(cursor.getString(cursor.getColumnIndex("vcid")));
                    info.setPreVcid(cursor.getString(cursor.getColumnIndex("preVcid")));
                    info.setNextVcid(cursor.getString(cursor.getColumnIndex("nextVcid")));
                    info.setPlayUrl(cursor.getString(cursor.getColumnIndex("playUrl")));
                    info.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    
                    info.setCurrentTime(cursor.getLong(cursor.getColumnIndex("currentTime")));
                    info.setLastPlayTime(cursor.getLong(cursor.getColumnIndex("lastPlayTime")));

                    infos.add(info);

                    // -1 means no limit
                    if (++i >= maxCount && maxCount != -1) {
                        // Reached once i, counted after each add, meets maxCount; when maxCount is
                        // -1 the second test is false and every row is read.
                        break;
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors stop the walk; rows already added stay in the returned list.
            Log.e(TAG, "getVideos with exception : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (read != null) {
                dbHelper.close();
            }
        }
        return infos;
    }

    
    /**
     * Always inserts a new row without checking for an existing vdid, so calling it twice for one
     * video stores two rows. A null videoInfo throws inside the try, is logged, and yields false.
     */
    public synchronized boolean addVideo(VideoInfo videoInfo) {
        
        long result = 0;
        SQLiteDatabase database = null;
        try {
            database = dbHelper.getWritableDatabase();

            // Guards the insert so a null handle leaves result at 0 and the method returns false.
            if (database != null) {
                ContentValues cv = new ContentValues();
                
                cv.put("vdid", videoInfo.getVdid());
                cv.put("videoTitle", videoInfo.getVideoTitle());
                cv.put("coverUrl", videoInfo.getCoverUrl());
                cv.put("intro", videoInfo.getIntro());
                cv.put("totalCount", videoInfo.getTotalCount());
                cv.put("chargeType", videoInfo.getChargeType());
                cv.put("vipChapter", videoInfo.getVipChapter());
                cv.put("scheduleStatus", videoInfo.getScheduleStatus());
                cv.put("lastChapterId", videoInfo.getLastChapterId());
                cv.put("lastChapterTitle", videoInfo.getLastChapterTitle());
                cv.put("categoryId", videoInfo.getCategoryId());
                cv.put("category", videoInfo.getCategory());
                cv.put("onShelf", videoInfo.isOnShelf() ? 1 : 0);
                cv.put("label", videoInfo.getLabel());
                cv.put("labelStyle", videoInfo.getLabelStyle());
                cv.put("gender", videoInfo.getGender());
                cv.put("score", videoInfo.getScore());
                
                cv.put("uuid", videoInfo.getUuid());
                cv.put("chapterTitle", videoInfo.getChapterTitle());
                cv.put("video_index", videoInfo.getIndex());
                cv.put("duration", videoInfo.getDuration());
                cv.put("height", videoInfo.getHeight());
                cv.put("width", videoInfo.getWidth());
                cv.put("vcid", videoInfo.getVcid());
                cv.put("preVcid", videoInfo.getPreVcid());
                cv.put("nextVcid", videoInfo.getNextVcid());
                cv.put("playUrl", videoInfo.getPlayUrl());

                // time is set to the moment of insertion rather than taken from videoInfo, so the
                // new video sorts first in getVideos.
                cv.put("time", System.currentTimeMillis());
                
                cv.put("currentTime", videoInfo.getCurrentTime());
                cv.put("lastPlayTime", videoInfo.getLastPlayTime());

                // insert
                result = database.insert("short_video_shelf", null, cv);
            }
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            Log.e(TAG, "addVideo getWritableDatabase with exception : " + e.getMessage());
        } finally {
            if (database != null) {
                dbHelper.close();
            }
        }
        // The widget is notified after the helper is closed and only when a row was created; a
        // failed insert returns false silently.
        boolean flag;
        if (result > 0) {
            notifyVideoItemInserted();
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Add or update video information in the short video shelf table;
     * if the vdid already exists the row is updated, otherwise a new row is inserted
     * @param videoInfo the info of the video to be inserted or updated
     */
    public synchronized boolean addOrUpdateShelf(VideoInfo videoInfo) {
        
        // A null argument returns false before the database is opened.
        if (videoInfo == null) {
            return false;
        }
        long result = 0;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = dbHelper.getWritableDatabase();
            String vdid = videoInfo.getVdid();

            ContentValues cv = new ContentValues();
            
            cv.put("vdid", vdid);
            cv.put("videoTitle", videoInfo.getVideoTitle());
            cv.put("coverUrl", videoInfo.getCoverUrl());
            cv.put("intro", videoInfo.getIntro());
            cv.put("totalCount", videoInfo.getTotalCount());
            cv.put("chargeType", videoInfo.getChargeType());
            cv.put("vipChapter", videoInfo.getVipChapter());
            cv.put("scheduleStatus", videoInfo.getScheduleStatus());
            cv.put("lastChapterId", videoInfo.getLastChapterId());
            cv.put("lastChapterTitle", videoInfo.getLastChapterTitle());
            cv.put("categoryId", videoInfo.getCategoryId());
            cv.put("category", videoInfo.getCategory());
            cv.put("onShelf", videoInfo.isOnShelf() ? 1 : 0);
            cv.put("label", videoInfo.getLabel());
            cv.put("labelStyle", videoInfo.getLabelStyle());
            cv.put("gender", videoInfo.getGender());
            cv.put("score", videoInfo.getScore());
            
            cv.put("uuid", videoInfo.getUuid());
            cv.put("chapterTitle", videoInfo.getChapterTitle());
            cv.put("video_index", videoInfo.getIndex());
            cv.put("duration", videoInfo.getDuration());

            cv.put("height", videoInfo.getHeight());
            cv.put("width", videoInfo.getWidth());

            cv.put("vcid", videoInfo.getVcid());
            cv.put("preVcid", videoInfo.getPreVcid());
            cv.put("nextVcid", videoInfo.getNextVcid());
            cv.put("playUrl", videoInfo.getPlayUrl());
            
            cv.put("currentTime", videoInfo.getCurrentTime());
            cv.put("lastPlayTime", videoInfo.getLastPlayTime());
            
            // Only the vdid column is fetched because the query just decides between update and
            // insert: any matching row means update.
            cursor = db.query("short_video_shelf", new String[]{"vdid"}, "vdid=?", new String[]{String.valueOf(vdid)}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                // update
                cv.put("time", videoInfo.getTime());
                // The update path keeps the caller's time, so a video moves in getVideos' order
                // only if the caller changes its time. update returns the affected row count and
                // changes every row sharing this vdid; no notification is sent.
                result = db.update("short_video_shelf", cv, "vdid=?", new String[]{String.valueOf(vdid)});

            } else {
                // insert
                cv.put("time", System.currentTimeMillis());
                result = db.insert("short_video_shelf", null, cv);
                if (result > 0) {
                    // Only the insert path notifies the widget service.
                    notifyVideoItemInserted();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "addOrUpdateShelf with exception : " + e.getMessage());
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
        // Result holds a row id for inserts or a row count for updates; either way a value above
        // zero means a row was written.
        return result > 0;
    }

    /**
     * delete a video
     * @param vdid               vdid
     */
    public synchronized boolean deleteVideo(String vdid) {
        // Deletes every row with this vdid and notifies only when at least one went away. The
        // helper is closed even when opening the database threw.
        int deleteNum = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            deleteNum = db.delete("short_video_shelf", "vdid=?", new String[]{String.valueOf(vdid)});
            if (deleteNum > 0) {
                notifyVideoItemChanged();
            }
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
            Log.e(TAG, "delVideo with exception : " + e.getMessage());
        } finally {
            dbHelper.close();
        }
        return deleteNum > 0;
    }

    /**
     * delete a list of ids
     * @param vdids vdids
     * @return delete status
     */
    public synchronized boolean deleteVideos(List<String> vdids) {
        SQLiteDatabase db = null;
        boolean result = false;
        try {
            String id;
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            Iterator<String> iterator = vdids.iterator();
            while (iterator.hasNext()) {
                id = iterator.next();
                // Null and empty ids are skipped rather than sent to the delete.
                if (!TextUtils.isEmpty(id)) {
                    int deleteNum = db.delete("short_video_shelf", "vdid=?", new String[]{"" + id});
                    Log.d(TAG, "delVideo delete " + id + ", deleteNum" + deleteNum);
                }
            }
            db.setTransactionSuccessful();
            // Success means the loop finished, not that any row was removed, so the method returns
            // true and notifies even when zero rows matched.
            result = true;
            // The notification is sent before endTransaction in the finally block commits the
            // deletions.
            notifyVideoItemChanged();
        } catch (Exception e) {
            Log.i(TAG, "delVideo() - > exception = " + e.toString());
            Log.printErrStackTrace(TAG, e, null, null);
        } finally {
            try {
                if (db != null) {
                    // Guarded because db stays null when getWritableDatabase throws;
                    // endTransaction without a successful mark discards the deletions.
                    db.endTransaction();
                }
                dbHelper.close();
            } catch (Exception e) {
                Log.printErrStackTrace(TAG, e, null, null);
            }
        }
        return result;
    }

    /**
     * Looks up the widget service on every call and tells it the shelf contents changed; used
     * after deletions.
     */
    public static void notifyVideoItemChanged() {
        AppWidgetService service = ServiceLocator.getService(AppWidgetService.class);
        service.onVideoItemChanged();
    }

    /**
     * Same lookup as notifyVideoItemChanged, but signals that a row was added; used by both insert
     * paths.
     */
    public static void notifyVideoItemInserted() {
        AppWidgetService service = ServiceLocator.getService(AppWidgetService.class);
        service.onVideoItemInserted();
    }
}
