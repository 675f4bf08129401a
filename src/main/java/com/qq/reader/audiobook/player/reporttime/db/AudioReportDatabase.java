/*
 * Room database holding one table of listen-time report rows, reached through a single
 * process-wide instance. getInstance builds it lazily from the application context, at a fixed
 * file path under the app root. The builder registers four migrations that step a file from schema
 * 1 up to 5 by adding columns. Main-thread queries are permitted, so DAO calls need not be moved
 * off the UI thread.
 */
package com.qq.reader.audiobook.player.reporttime.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;

import app.audio.report2.AudioReportDao;
import app.audio.report2.AudioReportInfo;

/**
 * 听书库
 */
@Database(entities = {AudioReportInfo.class}, version = 5, exportSchema = false)
public abstract class AudioReportDatabase extends RoomDatabase {
    // Room supplies the implementation of this DAO accessor.
    public abstract AudioReportDao audioTimeReportDao();

    // 修改audio_time_report_table表，新增是否月会员属性
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The NOT NULL columns carry DEFAULT 0 because SQLite refuses to add a NOT NULL column
            // without a default to a table that already has rows.
            database.execSQL("ALTER TABLE audio_time_report_table  ADD COLUMN is_month_vip INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE audio_time_report_table  ADD COLUMN is_allow_month_pay INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE audio_time_report_table  ADD COLUMN timestamp INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Text columns are nullable, so no default is needed, and existing rows read null.
            database.execSQL("ALTER TABLE audio_time_report_table  ADD COLUMN channel_id TEXT");
            database.execSQL("ALTER TABLE audio_time_report_table  ADD COLUMN channel_info TEXT");
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE audio_time_report_table  ADD COLUMN is_audio_play_page INTEGER NOT NULL DEFAULT 0");
        }
    };

    public static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE audio_time_report_table  ADD COLUMN play_scene INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE audio_time_report_table  ADD COLUMN voice INTEGER NOT NULL DEFAULT 0");
        }
    };

    // Shared singleton. It is volatile so that a thread seeing it non-null also sees the fully
    // built database.
    public static volatile AudioReportDatabase INSTANCE;

    public static synchronized AudioReportDatabase getInstance() {
        if (INSTANCE == null) {
            synchronized (AudioReportDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = buildDatabase(BaseApplication.getInstance());
                }
            }
        }
        return INSTANCE;
    }

    // Room chains the migrations by version. For example, a file at version 3 runs MIGRATION_3_4
    // and then MIGRATION_4_5 before the schema check.
    public static AudioReportDatabase buildDatabase(Context context) {
        return Room.databaseBuilder(context,
                AudioReportDatabase.class,
                AppConstant.ROOT_PATH + "audio" + "/audiotime.db")
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
                .build();
    }
}
