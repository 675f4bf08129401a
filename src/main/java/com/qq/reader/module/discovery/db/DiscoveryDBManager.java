/*
 * Manages a SQLite cache of discovery feed cards, each row holding a feedindex and a text content.
 * getInstance lazily builds a single manager, and its constructor replaces the static dbHelper
 * with one opened on AppPaths.DISCOVERY_DB_PATH. DatabaseHelper routes the SQLite onCreate and
 * onUpgrade callbacks back into createTable and update. saveFeeds, updateContent and
 * getCachedFeeds are synchronized on the manager, and the task queued by trimCache locks the same
 * object, so cache operations do not interleave. Each of these opens the writable database and
 * closes the helper when it finishes. doRelease clears the instance, so the next getInstance
 * builds a fresh manager and helper.
 */
package com.qq.reader.module.discovery.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;

import app.config6.AppPaths;
import manager.BaseManager;
import common.DeviceInfo;
import db.BaseDBHelper;
import feed.DiscoveryCardData;

public class DiscoveryDBManager extends BaseManager {

	/**
	 * Volatile so the double-checked lock in getInstance never hands out a half-built manager.
	 */
	public static volatile  DiscoveryDBManager instance;
	/**
	 * Static, and overwritten each time a manager is constructed.
	 */
	public static BaseDBHelper dbHelper;
	/**
	 * Read from DeviceInfo only when getInstance creates a manager; it is 0 before that.
	 */
	public static long userId = 0;


	public DiscoveryDBManager(){
		Log.d("DiscoveryDBManager" , "DiscoveryDBManager dbHelper "+ AppPaths.DISCOVERY_DB_PATH);
		dbHelper = new DiscoveryDBManager.DatabaseHelper(AppPaths.DISCOVERY_DB_PATH, null, 1);
	}

	public static DiscoveryDBManager getInstance(){
		// This first check skips the lock once an instance exists; the check inside the lock stops
		// two threads from both constructing one.
		if(instance == null){
			synchronized (DiscoveryDBManager.class){
				if(instance == null){
					instance = new DiscoveryDBManager();
					userId = DeviceInfo.getUserId();
					Log.d("DiscoveryDBManager" , "getInstance mUserId "+ userId);
				}
			}
		}

		return instance;
	}

	/**
	 * The Java name COLUMN_NAME_TAGID maps to the column "feedindex", which holds the feed's
	 * index, not a tag.
	 */
	private static interface DatabaseConstants {
		static final String TABLE_NAME = "discovery";
		static final String COLUMN_NAME_ID = "_id";
		static final String COLUMN_NAME_TAGID = "feedindex";
		static final String COLUMN_NAME_TIMESTAMP = "timestamp";
		static final String COLUMN_NAME_LOCAL_TIMESTAMP = "local_timestamp";
		static final String COLUMN_NAME_CONTENT = "content";

	}

	public static BaseDBHelper getDbHelper() {
		return dbHelper;
	}

	/**
	 * Static bridges that let DatabaseHelper's callbacks reach the owning manager.
	 */
	public static void onCreateTable(DiscoveryDBManager manager, SQLiteDatabase db) {
		manager.createTable(db);
	}

	public static void onUpgradeTable(DiscoveryDBManager manager, SQLiteDatabase db, int oldVersion) {
		manager.update(db, oldVersion);
	}

	public final void createTable(SQLiteDatabase db) {

		// "if not exists" makes a repeated call harmless. Because content is declared not null,
		// inserting a row without content fails.
		db.execSQL("create table if not exists "
				+ DatabaseConstants.TABLE_NAME
				+ " ("
				+ DatabaseConstants.COLUMN_NAME_ID
				+ " integer primary key autoincrement,"
				+ DatabaseConstants.COLUMN_NAME_TAGID + " long default 0,"
				+ DatabaseConstants.COLUMN_NAME_TIMESTAMP
				+ " long default 0,"
				+ DatabaseConstants.COLUMN_NAME_LOCAL_TIMESTAMP
				+ " long default 0,"
				+ DatabaseConstants.COLUMN_NAME_CONTENT
				+ " text not null);");
	}

	private void update(SQLiteDatabase db, int oldVersion) {
	}


	/**
	 * Queues a background delete that keeps only the 200 rows with the highest _id. For example,
	 * with 250 rows numbered 1..250, sorting by _id descending and skipping 200 selects ids 50..1,
	 * which are deleted, leaving 51..250. At 200 rows or fewer the count check makes the delete
	 * match nothing.
	 */
	public void trimCache() {

		// 执行数据库任务：只保留最新的 200 条
		TaskScheduler.getInstance().addTask(
				new ReaderDBTask() {
					@Override
					public void run() {
						super.run();
						// Locks the same manager object as the synchronized methods, so trimming
						// cannot run in the middle of a save or a read.
						synchronized (DiscoveryDBManager.this) {
						try {
							getDbHelper().getWritableDatabase().execSQL("delete from "
									+ DatabaseConstants.TABLE_NAME
									+ " where (select count(_id) from "+DatabaseConstants.TABLE_NAME+" ) > 200 and _id in (select _id from "+DatabaseConstants.TABLE_NAME+" order by _id desc limit (select count("+DatabaseConstants.COLUMN_NAME_ID+") from "+DatabaseConstants.TABLE_NAME+") offset 200) ");
						} catch (Exception e) {
							Log.e("DB",
									"delFindPageCache with exception : "
											+ e.getMessage());
						} finally {
							getDbHelper().close();
						}
						}
					}
				});

	}


	public synchronized void saveFeeds(
			ArrayList<DiscoveryCardData> feeds) {

		Log.d("DiscoveryDBManager" , "saveRefreshDataList " +   (feeds==null?"null":""+feeds.size() ));
		// A null or empty list does nothing and opens no database.
		if (feeds != null && feeds.size() > 0) {
			SQLiteDatabase database = null;
			try {
				database = getDbHelper().getWritableDatabase();
				// Inserts from the last element to the first, so the first element gets the
				// highest _id. For example, feeds [A,B,C] are stored as C=1, B=2, A=3, and a
				// refresh read (ordered by _id descending) returns A, B, C again.
				for (int i = feeds.size() - 1; i >= 0; i--) {
					DiscoveryCardData feed = feeds.get(i);
					ContentValues contentValues = new ContentValues();
					contentValues.put(DatabaseConstants.COLUMN_NAME_TAGID,
							feed.feedIndex);
					contentValues.put(DatabaseConstants.COLUMN_NAME_CONTENT,
							feed.content);
					// A failed insert returns a negative id; it is only logged, and the loop goes
					// on with the remaining feeds.
					long result = database.insert(
							DatabaseConstants.TABLE_NAME, null, contentValues);
					if (result < 0) {
						Log.e("DB", "saveFindPageCache with Error");
					}
				}
			} catch (Exception e) {
				Log.e("DB",
						"saveFindPageCache with exception : "
								+ e.getMessage());
			} finally {
				// The helper is closed only when the database was actually obtained.
				if (database != null) {
					try {
						getDbHelper().close();
					} catch (Exception e) {
					}
				}
			}
		}

	}

	/**
	 * Replaces the content of every row whose feedindex equals feedIndex. The number is written
	 * into the where clause as text, and the update returns how many rows changed, which is 0 when
	 * none matched.
	 */
	public synchronized void updateContent(long feedIndex,String content){
		try {
			SQLiteDatabase database = getDbHelper().getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put(DatabaseConstants.COLUMN_NAME_CONTENT,
					content);
			long update = database.update(
					DatabaseConstants.TABLE_NAME, contentValues, DatabaseConstants.COLUMN_NAME_TAGID
					+ "= '" + feedIndex + "'", null);

			if (update < 0) {
				Log.e("DiscoveryDBManager","updateCacheData with Error");
			}else{
				Log.d("DiscoveryDBManager","updateCacheData update "+ update);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the helper whether or not the update succeeded.
			getDbHelper().close();
		}
	}

	/**
	 * 获取缓存数据
	 *
	 * @return 返回数据情况
	 */
	public synchronized ArrayList<DiscoveryCardData> getCachedFeeds( boolean isRefresh,long indexPos,int show_count) {

		// Reads cached cards, with column 1 going to feedIndex and column 4 to content. A refresh
		// returns the show_count most recently inserted rows; otherwise it returns older rows
		// below indexPos.
		Log.d("DiscoveryDBManager","getCachedDiscoveryFeedData "+isRefresh+ " index " + indexPos);
		ArrayList<DiscoveryCardData> list = new ArrayList<DiscoveryCardData>();
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = getDbHelper().getWritableDatabase();
			// Takes rows whose feedindex is below the feedindex of the row matching indexPos,
			// highest first. For example, with indexes 10..1, indexPos 6 and show_count 3, it
			// returns 5, 4 and 3. If no row has indexPos, the subquery is null and nothing is
			// returned.
			if (!isRefresh) {   //加载 indexPos 之前的数据
				cursor = database
						.rawQuery(
								"select * from "
										+ DatabaseConstants.TABLE_NAME
										+ " where " + DatabaseConstants.COLUMN_NAME_TAGID + " < (select "+ DatabaseConstants.COLUMN_NAME_TAGID+" from "+DatabaseConstants.TABLE_NAME+" where " + DatabaseConstants.COLUMN_NAME_TAGID + " = ?" + " ) order by " + DatabaseConstants.COLUMN_NAME_TAGID + " desc limit ?" ,
								new String[] { indexPos + "", show_count + "" });
			} else {  //刷新：取最新的数据
				// Orders by _id, that is, by insertion order, not by feedindex, and takes at most
				// show_count rows.
				cursor = database
						.query(DatabaseConstants.TABLE_NAME,
								new String[] { DatabaseConstants.COLUMN_NAME_ID,
										DatabaseConstants.COLUMN_NAME_TAGID,
										DatabaseConstants.COLUMN_NAME_TIMESTAMP,
										DatabaseConstants.COLUMN_NAME_LOCAL_TIMESTAMP,
										DatabaseConstants.COLUMN_NAME_CONTENT },
								null,
								null,
								null,
								null,
								DatabaseConstants.COLUMN_NAME_ID + " DESC",
								show_count + "");
			}
			if (cursor != null && cursor.moveToFirst()) {
				do {
					DiscoveryCardData newFeed = new DiscoveryCardData();
					// The column positions match both the table's declared order used by select *
					// and the explicit projection above: _id, feedindex, timestamp,
					// local_timestamp, content.
					newFeed.feedIndex = cursor.getInt(1);
					newFeed.content = cursor.getString(4);
					list.add(newFeed);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e("DB",
					"getFindPageCache with exception: " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				try {
					getDbHelper().close();
				} catch (Exception e) {
				}
			}
		}
		// Never null: errors or no matches give an empty list.
		return list;
	}

	/**
	 * An inner class, so its callbacks can pass the enclosing manager to the static table hooks.
	 */
	public class DatabaseHelper extends BaseDBHelper {

		public DatabaseHelper(String filepath, SQLiteDatabase.CursorFactory factory,
							  int version) {
			super(filepath, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			onCreateTable(DiscoveryDBManager.this,db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			onUpgradeTable(DiscoveryDBManager.this,db, oldVersion);
		}
	}

	@Override
	public void doRelease() {
		// Only the instance is cleared; dbHelper and userId keep their values until getInstance
		// builds a new manager.
		synchronized (DiscoveryDBManager.class) {
			instance = null;
			Log.d("DiscoveryDBManager", "account release");
		}
	}
}
