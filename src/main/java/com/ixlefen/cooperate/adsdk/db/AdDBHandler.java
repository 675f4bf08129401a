/*
 * Keeps the ad SDK's local state in one SQLite database behind a lazily created singleton: slot
 * configurations with expiry times, per-strategy display and click counters with their limits,
 * app-download ad records, and display windows for ZT ads. Server configuration arrives through
 * saveAdConfig, which writes on a TaskScheduler thread and reports on the main thread. Readers
 * such as getPositionConfig rebuild a PositionsBean from its stored JSON and attach the current
 * counters. The synchronized instance methods and the static helpers that lock on the handler
 * share one monitor, so database work runs one operation at a time. The config version is kept in
 * AdConfigStore rather than in the database.
 */
package com.ixlefen.cooperate.adsdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse.PositionsBean;
import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.tencent.mars.xlog.Log;

import java.util.List;

import ad.helper.UiThreadUtils;
import adconfig.AdConfigStore;
import ads.AdConfigListener;
import ads.AdLoadListener;
import ads.AdZtBackgroundEnableListener;
import ads.PositionCallback;
import ads.TimeCallback;
import json.JsonParser;

/**
 * 广告 SDK 数据库：广告位配置、各策略的展示/点击次数、应用下载广告、中台广告的展示时段。
 * 开屏广告位 17（冷启动）、31（热启动）的配置另存一份在 AdConfigStore，开屏时不必等数据库。
 */
public class AdDBHandler {
    private static final String TAG = "TAG_AdManager.AdDBHandler";
    private static final String DB_NAME = "ad_sdk.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_POSITION = "ad_position";
    private static final String TABLE_QUANTITY = "ad_quantity_limit";
    private static final String TABLE_CLICK = "ad_click_limit";
    private static final String TABLE_DOWNLOAD_APP = "ad_download_app";
    private static final String TABLE_ZT_AD = "ad_zt";

    /**
     * Volatile, so a thread that reads it outside the lock in getInstance sees a fully constructed
     * handler.
     */
    public static volatile AdDBHandler instance;

    /**
     * Opening is lazy: the database file and tables are created on the first getReadableDatabase
     * or getWritableDatabase call, not in the constructor.
     */
    public final SQLiteOpenHelper dbHelper;

    public static AdDBHandler getInstance() {
        if (instance == null) {
            synchronized (AdDBHandler.class) {
                if (instance == null) {
                    instance = new AdDBHandler();
                }
            }
        }
        return instance;
    }

    public AdDBHandler() {
        dbHelper = new SQLiteOpenHelper(BaseApplication.getInstance(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Key layout: position rows are keyed by slot id and hold the config as JSON;
                // quantity and click rows are keyed by the slot id as text plus the strategy id;
                // download rows by package plus slot id; ZT rows by ZT ad id.
                db.execSQL("create table if not exists " + TABLE_POSITION
                        + " (position_id INTEGER PRIMARY KEY, config TEXT, expire_time INTEGER)");
                db.execSQL("create table if not exists " + TABLE_QUANTITY
                        + " (pos_id TEXT, strategy_id INTEGER, count INTEGER, date TEXT, max_limit INTEGER,"
                        + " PRIMARY KEY (pos_id, strategy_id))");
                db.execSQL("create table if not exists " + TABLE_CLICK
                        + " (pos_id TEXT, strategy_id INTEGER, count INTEGER, date TEXT, max_limit INTEGER,"
                        + " PRIMARY KEY (pos_id, strategy_id))");
                db.execSQL("create table if not exists " + TABLE_DOWNLOAD_APP
                        + " (pkg TEXT, position_id INTEGER, strategy_id INTEGER, platform INTEGER, book_id TEXT,"
                        + " PRIMARY KEY (pkg, position_id))");
                db.execSQL("create table if not exists " + TABLE_ZT_AD
                        + " (zt_ad_id INTEGER PRIMARY KEY, start_time INTEGER, end_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * 在后台打开数据库并清掉过期的配置
     */
    public void prepare() {
        TaskScheduler.getInstance().addTask(new PrepareTask(this));
    }

    public void runInBackground() {
        // Opening the writable database here creates the tables on first run, before the cleanup
        // query runs.
        dbHelper.getWritableDatabase();
        clearInvalidConfig();
    }

    /**
     * 删除已过期的广告位配置（过期时间为 0 的不过期）
     */
    public synchronized void clearInvalidConfig() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // For example, a row saved with expire 3600 seconds is removed by the first cleanup
            // more than an hour later. Errors are logged and swallowed, so a failed cleanup does
            // not stop the task.
            db.delete(TABLE_POSITION, "expire_time > 0 AND expire_time < ?",
                    new String[]{String.valueOf(System.currentTimeMillis())});
        } catch (Exception e) {
            Log.e(TAG, "clearInvalidConfig " + e);
        }
    }

    public void saveVersion(final long version, final TimeCallback callback) {
        // The version goes to AdConfigStore, not the database, and the callback runs synchronously
        // on the caller's thread with the same value.
        AdConfigStore.saveConfigVersion(version);
        if (callback != null) {
            callback.onTime(version);
        }
    }

    public void getStoredVersion(TimeCallback callback) {
        if (callback != null) {
            // Runs synchronously on the calling thread.
            callback.onTime(AdConfigStore.getConfigId());
        }
    }

    /**
     * 保存下发的全部广告位配置，完成后在主线程回调
     */
    public void saveAdConfig(final AdConfigDataResponse response, final AdLoadListener listener) {
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                String error = null;
                try {
                    // A null response throws inside this try, so it ends as onFail with the
                    // exception text instead of escaping the task thread.
                    savePositions(response.getPositions());
                } catch (Exception e) {
                    Log.e(TAG, "saveAdConfig " + e);
                    error = "AdDBHandler.saveAdConfig() -> " + e;
                }
                final String failMsg = error;
                // The result is delivered on the main thread; a null failMsg means every position
                // was saved.
                UiThreadUtils.runOnMainThread(new UiThreadUtils.UiTask() {
                    @Override
                    public void runOnUiThread() {
                        if (listener == null) {
                            return;
                        }
                        if (failMsg == null) {
                            listener.onSuccess();
                        } else {
                            listener.onFail(failMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces each slot's row by id inside one transaction, so an exception leaves the database
     * tables as they were. Null entries are skipped and a null list does nothing. The
     * AdConfigStore writes for slots 17 and 31 happen as each row is processed and are outside the
     * transaction.
     */
    public final synchronized void savePositions(List<PositionsBean> positions) {
        if (positions == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (PositionsBean position : positions) {
                if (position == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("position_id", position.getId());
                values.put("config", JsonParser.toJson(position));
                // expire is in seconds from now: expire 3600 gives now + 3,600,000 ms. A value of
                // 0 or below stores 0, which clearInvalidConfig never deletes. Multiplying by
                // 1000L keeps the arithmetic in long.
                values.put("expire_time", position.expire > 0 ? System.currentTimeMillis() + position.expire * 1000L : 0L);
                db.replace(TABLE_POSITION, null, values);
                // Uses the same db handle, so the limit rows commit or roll back with the config
                // row.
                saveLimits(db, position);
                String json = JsonParser.toJson(position);
                if (position.getId() == 17L) {
                    AdConfigStore.saveColdSplashConfig(json);
                } else if (position.getId() == 31L) {
                    AdConfigStore.saveHotSplashConfig(json);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 每条策略的展示、点击上限随配置更新，已有的当天计数保留
     */
    public final void saveLimits(SQLiteDatabase db, PositionsBean position) {
        if (position.getStrategies() == null) {
            return;
        }
        String posId = String.valueOf(position.getId());
        for (PositionsBean.StrategiesBean strategy : position.getStrategies()) {
            if (strategy == null) {
                continue;
            }
            String[] args = {posId, String.valueOf(strategy.getId())};
            ContentValues quantity = new ContentValues();
            quantity.put("max_limit", strategy.getQuantityLimit());
            // Update first and insert only when no row matched. An existing row gets only the new
            // max_limit, so today's count and date survive a config refresh. A new row starts with
            // count 0 and the current date.
            if (db.update(TABLE_QUANTITY, quantity, "pos_id = ? AND strategy_id = ?", args) == 0) {
                quantity.put("pos_id", posId);
                quantity.put("strategy_id", strategy.getId());
                quantity.put("count", 0);
                quantity.put("date", DateUtil.getCurrentDate(""));
                db.insert(TABLE_QUANTITY, null, quantity);
            }
            ContentValues click = new ContentValues();
            click.put("max_limit", strategy.getClickAdLimit());
            if (db.update(TABLE_CLICK, click, "pos_id = ? AND strategy_id = ?", args) == 0) {
                click.put("pos_id", posId);
                click.put("strategy_id", strategy.getId());
                click.put("count", 0);
                click.put("date", DateUtil.getCurrentDate(""));
                db.insert(TABLE_CLICK, null, click);
            }
        }
    }

    /**
     * 读取广告位配置（带各策略的展示、点击计数）；没有时返回 null
     */
    public synchronized PositionsBean getPositionConfig(long adPosition) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(TABLE_POSITION, new String[]{"config"}, "position_id = ?",
                    new String[]{String.valueOf(adPosition)}, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            String config = cursor.getString(0);
            if (TextUtils.isEmpty(config)) {
                return null;
            }
            PositionsBean positionsBean = JsonParser.fromJson(config, PositionsBean.class);
            if (positionsBean != null) {
                // The counters come from the limit tables, so the returned bean shows the latest
                // counts even though the stored JSON dates from the last save.
                fillLimits(db, positionsBean);
            }
            return positionsBean;
        } catch (Exception e) {
            Log.e(TAG, "getPositionConfig " + adPosition + " " + e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * For each strategy, builds fresh limit beans from the quantity and click rows. A strategy
     * without a row is left without a new bean. Must be called with a readable db and the slot id
     * used by saveLimits.
     */
    public final void fillLimits(SQLiteDatabase db, PositionsBean position) {
        if (position.getStrategies() == null) {
            return;
        }
        String posId = String.valueOf(position.getId());
        for (PositionsBean.StrategiesBean strategy : position.getStrategies()) {
            if (strategy == null) {
                continue;
            }
            String[] args = {posId, String.valueOf(strategy.getId())};
            try (Cursor c = db.query(TABLE_QUANTITY, new String[]{"count", "date", "max_limit"},
                    "pos_id = ? AND strategy_id = ?", args, null, null, null)) {
                if (c.moveToFirst()) {
                    PositionsBean.QuantityLimitBean bean = new PositionsBean.QuantityLimitBean();
                    bean.setPosId(posId);
                    bean.setStrategyId(strategy.getId());
                    bean.setCount(c.getInt(0));
                    bean.setDate(c.getString(1));
                    bean.setLimit(c.getInt(2));
                    strategy.setQuantityLimitBean(bean);
                }
            }
            try (Cursor c = db.query(TABLE_CLICK, new String[]{"count", "date", "max_limit"},
                    "pos_id = ? AND strategy_id = ?", args, null, null, null)) {
                if (c.moveToFirst()) {
                    PositionsBean.ClickAdLimitBean bean = new PositionsBean.ClickAdLimitBean();
                    bean.setPosId(posId);
                    bean.setStrategyId(strategy.getId());
                    bean.setClickCount(c.getInt(0));
                    bean.setDate(c.getString(1));
                    bean.setClickMaxLimit(c.getInt(2));
                    strategy.setClickAdLimitBean(bean);
                }
            }
        }
    }

    public void getAdConfigDataAsync(final long adPosition, final PositionCallback callback) {
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                super.run();
                // The lookup runs on the task thread. The main-thread callback receives null when
                // the slot has no usable config, so callers must handle null.
                final PositionsBean positionsBean = getPositionConfig(adPosition);
                UiThreadUtils.runOnMainThread(new UiThreadUtils.UiTask() {
                    @Override
                    public void runOnUiThread() {
                        if (callback != null) {
                            callback.onSuccess(positionsBean);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes back only count and date; max_limit stays as the config set it. If no row matches the
     * slot id text and strategy id, nothing changes, because only saveLimits creates rows.
     */
    public synchronized void updateQuantityLimit(PositionsBean.QuantityLimitBean bean) {
        if (bean == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("count", bean.getCount());
        values.put("date", bean.getDate());
        dbHelper.getWritableDatabase().update(TABLE_QUANTITY, values, "pos_id = ? AND strategy_id = ?",
                new String[]{bean.getPosId(), String.valueOf(bean.getStrategyId())});
    }

    /**
     * Same contract as updateQuantityLimit, applied to the click table.
     */
    public synchronized void updateClickAdLimit(PositionsBean.ClickAdLimitBean bean) {
        if (bean == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("count", bean.getClickCount());
        values.put("date", bean.getDate());
        dbHelper.getWritableDatabase().update(TABLE_CLICK, values, "pos_id = ? AND strategy_id = ?",
                new String[]{bean.getPosId(), String.valueOf(bean.getStrategyId())});
    }

    public synchronized void saveAppDownloadAdBean(AppDownloadAdBean bean) {
        // Beans with a null or empty package are skipped. replace is keyed by package plus slot,
        // so saving the same package for the same slot again overwrites the stored strategy,
        // platform and book id.
        if (bean == null || TextUtils.isEmpty(bean.getYwAppPkg())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("pkg", bean.getYwAppPkg());
        values.put("position_id", bean.getYwPosId());
        values.put("strategy_id", bean.getStrategyId());
        values.put("platform", bean.getPlatform());
        values.put("book_id", bean.getYwBookId());
        dbHelper.getWritableDatabase().replace(TABLE_DOWNLOAD_APP, null, values);
    }

    public void saveAppDownloadAdBeans(List<AppDownloadAdBean> beans) {
        if (beans == null) {
            return;
        }
        // Each bean is saved in its own locked call without a shared transaction, so a failure
        // part way keeps the rows already written.
        for (AppDownloadAdBean bean : beans) {
            saveAppDownloadAdBean(bean);
        }
    }

    public synchronized void deleteAppDownloadAdBeans(List<AppDownloadAdBean> beans) {
        if (beans == null) {
            return;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (AppDownloadAdBean bean : beans) {
            // Only a null package is skipped here. Each row is deleted by package and slot.
            if (bean != null && bean.getYwAppPkg() != null) {
                db.delete(TABLE_DOWNLOAD_APP, "pkg = ? AND position_id = ?",
                        new String[]{bean.getYwAppPkg(), String.valueOf(bean.getYwPosId())});
            }
        }
    }

    public synchronized void deleteByPosition(long adPosition) {
        // Removes every download record for the slot, whatever its package.
        dbHelper.getWritableDatabase().delete(TABLE_DOWNLOAD_APP, "position_id = ?",
                new String[]{String.valueOf(adPosition)});
    }

    /**
     * 这些广告位是否都已有配置
     */
    public static boolean hasAdConfigs(AdDBHandler handler, long[] adPositions) {
        // A null array gives false and an empty array gives true. Each slot costs a full read and
        // JSON parse through getPositionConfig, and the first missing slot ends the loop.
        if (adPositions == null) {
            return false;
        }
        for (long position : adPositions) {
            if (handler.getPositionConfig(position) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * 中台广告当前是否在它的展示时段内
     */
    public static boolean isZtAdBackgroundEnabled(AdDBHandler handler, long ztAdId) {
        // Locks on the handler object itself, which is the same monitor the synchronized instance
        // methods use.
        synchronized (handler) {
            try (Cursor c = handler.dbHelper.getReadableDatabase().query(TABLE_ZT_AD,
                    new String[]{"start_time", "end_time"}, "zt_ad_id = ?",
                    new String[]{String.valueOf(ztAdId)}, null, null, null)) {
                if (!c.moveToFirst()) {
                    return false;
                }
                long now = System.currentTimeMillis();
                // Both ends are inclusive. With start 1000 and end 2000, now = 2000 gives true and
                // now = 2001 gives false. A missing row gives false.
                return now >= c.getLong(0) && now <= c.getLong(1);
            }
        }
    }

    public static void updateZtAdTimeRange(AdDBHandler handler, long ztAdId, long startTimeMillis, long endTimeMillis) {
        synchronized (handler) {
            ContentValues values = new ContentValues();
            values.put("zt_ad_id", ztAdId);
            values.put("start_time", startTimeMillis);
            values.put("end_time", endTimeMillis);
            // replace is keyed by zt_ad_id, so a new window overwrites the old one.
            handler.dbHelper.getWritableDatabase().replace(TABLE_ZT_AD, null, values);
        }
    }

    /**
     * Runs hasAdConfigs on a task thread, then posts to the main thread.
     */
    static class AdConfigsCheckTask extends ReaderShortTask {
        AdConfigListener adConfigListener;
        final long[] adPositions;
        final AdDBHandler adDBHandler;

        @Override
        public void run() {
            super.run();
            boolean result = AdDBHandler.hasAdConfigs(this.adDBHandler, this.adPositions);
            UiThreadUtils.runOnMainThread(new UiThreadUtils.UiTask() {
                @Override
                public void runOnUiThread() {
                }
            });
        }

        public AdConfigsCheckTask(AdDBHandler adDBHandler, long[] jArr, AdConfigListener adConfigListener) {
            this.adDBHandler = adDBHandler;
            this.adPositions = jArr;
        }
    }

    /**
     * Writes a ZT ad's display window from a task thread instead of the caller's thread.
     */
    static class ZtAdTimeRangeUpdateTask extends ReaderShortTask {
        final long endTimeMillis;
        final long starTimeMillis;
        final AdDBHandler adDBHandler;
        final long ztAdId;

        @Override
        public void run() {
            super.run();
            AdDBHandler.updateZtAdTimeRange(this.adDBHandler, this.ztAdId, this.starTimeMillis, this.endTimeMillis);
        }

        public ZtAdTimeRangeUpdateTask(AdDBHandler adDBHandler, long ztAdId, long starTimeMillis, long endTimeMillis) {
            this.adDBHandler = adDBHandler;
            this.ztAdId = ztAdId;
            this.starTimeMillis = starTimeMillis;
            this.endTimeMillis = endTimeMillis;
        }
    }

    /**
     * Reads the ZT window on a task thread, then posts to the main thread.
     */
    static class ZtAdBackgroundCheckTask extends ReaderShortTask {
        AdZtBackgroundEnableListener ztAdBackgroundEnableListener;
        final long ztAdId;
        final AdDBHandler adDBHandler;

        @Override
        public void run() {
            super.run();
            boolean enabled = AdDBHandler.isZtAdBackgroundEnabled(this.adDBHandler, this.ztAdId);
            UiThreadUtils.runOnMainThread(new UiThreadUtils.UiTask() {
                @Override
                public void runOnUiThread() {
                }
            });
        }

        public ZtAdBackgroundCheckTask(AdDBHandler adDBHandler, long ztAdId, AdZtBackgroundEnableListener ztAdBackgroundEnableListener) {
            this.adDBHandler = adDBHandler;
            this.ztAdId = ztAdId;
        }
    }

    /**
     * Queued by prepare; opens the database and clears expired configs off the caller's thread.
     */
    static class PrepareTask extends ReaderShortTask {
        final AdDBHandler adDBHandler;

        public PrepareTask(AdDBHandler handler) {
            this.adDBHandler = handler;
        }

        @Override
        public void run() {
            super.run();
            this.adDBHandler.runInBackground();
        }
    }
}
