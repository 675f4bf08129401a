/*
 * Concrete Room database for the listen-time table. createOpenHelper wires a RoomOpenHelper
 * delegate that creates the version-5 schema on a fresh file. The delegate also checks the schema
 * after migrations against the expected columns, and records the open connection and invalidation
 * tracking. The DAO is created lazily once per database instance and shared. clearAllTables
 * empties the table inside a transaction before compacting the file.
 */
package com.qq.reader.audiobook.player.reporttime.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.audio.report2.AudioReportDao;
import app.audio.report2.AudioReportDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class AudioReportDatabase_Impl extends AudioReportDatabase {
    /**
     * Set lazily by audioTimeReportDao; it is volatile for the unlocked first read there.
     */
    public volatile AudioReportDao _audioTimeReportDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 5 is the schema version handed to SQLite. A file at a lower version goes through the
        // registered migrations before it is used.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Fresh installs get the full version-5 table directly, with no migrations. Its
                // column order and types must match what validateMigration expects.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `audio_time_report_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `bid` INTEGER NOT NULL, `chapter_id` INTEGER NOT NULL, `time` INTEGER NOT NULL, `is_month_vip` INTEGER NOT NULL, `is_allow_month_pay` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `channel_id` TEXT, `channel_info` TEXT, `is_audio_play_page` INTEGER NOT NULL, `play_scene` INTEGER NOT NULL, `voice` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash that RoomOpenHelper compares on later opens to detect a
                // schema mismatch.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"656ecbae6c60c05cab57ba69df86ab0a\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Removes only the data table; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `audio_time_report_table`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Forwards creation to any callbacks added on the builder, in registration order.
                // The list is null when none were added.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keeps the open handle for the base class before the trackers and user callbacks
                // run.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                // This is the expected schema. Each Column gives its name, SQL type, not-null flag
                // and primary-key position, so _id is nullable with position 1 and every other
                // column has position 0.
                final HashMap<String, TableInfo.Column> _columnsAudioTimeReportTable = new HashMap<String, TableInfo.Column>(12);
                _columnsAudioTimeReportTable.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
                _columnsAudioTimeReportTable.put("bid", new TableInfo.Column("bid", "INTEGER", true, 0));
                _columnsAudioTimeReportTable.put("chapter_id", new TableInfo.Column("chapter_id", "INTEGER", true, 0));
                _columnsAudioTimeReportTable.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                _columnsAudioTimeReportTable.put("is_month_vip", new TableInfo.Column("is_month_vip", "INTEGER", true, 0));
                _columnsAudioTimeReportTable.put("is_allow_month_pay", new TableInfo.Column("is_allow_month_pay", "INTEGER", true, 0));
                _columnsAudioTimeReportTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                _columnsAudioTimeReportTable.put("channel_id", new TableInfo.Column("channel_id", "TEXT", false, 0));
                _columnsAudioTimeReportTable.put("channel_info", new TableInfo.Column("channel_info", "TEXT", false, 0));
                _columnsAudioTimeReportTable.put("is_audio_play_page", new TableInfo.Column("is_audio_play_page", "INTEGER", true, 0));
                _columnsAudioTimeReportTable.put("play_scene", new TableInfo.Column("play_scene", "INTEGER", true, 0));
                _columnsAudioTimeReportTable.put("voice", new TableInfo.Column("voice", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAudioTimeReportTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAudioTimeReportTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAudioTimeReportTable = new TableInfo("audio_time_report_table", _columnsAudioTimeReportTable, _foreignKeysAudioTimeReportTable, _indicesAudioTimeReportTable);
                // Reads the real table after migration. Any difference, such as voice missing
                // after a 4-to-5 step, throws and stops the open.
                final TableInfo _existingAudioTimeReportTable = TableInfo.read(_db, "audio_time_report_table");
                if (!_infoAudioTimeReportTable.equals(_existingAudioTimeReportTable)) {
                    throw new IllegalStateException("Migration didn't properly handle audio_time_report_table(com.qq.reader.audiobook.player.reporttime.db.ListenTimeReportInfo).\n"
                            + " Expected:\n" + _infoAudioTimeReportTable + "\n"
                            + " Found:\n" + _existingAudioTimeReportTable);
                }
            }
        }, "656ecbae6c60c05cab57ba69df86ab0a", "575a771437ad4882b74d45ca39fbbac5");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The helper factory comes from the builder configuration.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Tracks changes to the single table so its observers can be notified.
        return new InvalidationTracker(this, "audio_time_report_table");
    }

    @Override
    public void clearAllTables() {
        // Guards against running on the main thread, as checked by the base class.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `audio_time_report_table`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run even if the delete failed. VACUUM is skipped while an
            // outer transaction is open, since SQLite cannot vacuum inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public AudioReportDao audioTimeReportDao() {
        if (_audioTimeReportDao != null) {
            return _audioTimeReportDao;
        } else {
            synchronized(this) {
                if(_audioTimeReportDao == null) {
                    _audioTimeReportDao = new AudioReportDaoImpl(this);
                }
                return _audioTimeReportDao;
            }
        }
    }
}
