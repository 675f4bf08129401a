/*
 * A lazily created, process-wide SQLiteOpenHelper for plugin_type.db at schema version 1. It holds
 * one table keyed by type_id and owns the single PluginTypeDao that reads and writes it.
 */
package plugintypedb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.core.BaseApplication;

/**
 * The plugin kinds kept on the device (plugin_type.db).
 */
public class PluginTypeDatabase extends SQLiteOpenHelper {
    public static final String TABLE = "plugin_type_table";
    private static volatile PluginTypeDatabase instance;
    /**
     * Built during construction; it only keeps this reference and opens the database later, on
     * each call.
     */
    private final PluginTypeDao dao = new PluginTypeDao(this);

    public static PluginTypeDatabase getInstance() {
        // Double-checked locking; instance is volatile, so a thread outside the lock sees a fully
        // built helper.
        if (instance == null) {
            synchronized (PluginTypeDatabase.class) {
                if (instance == null) {
                    instance = new PluginTypeDatabase(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    private PluginTypeDatabase(Context context) {
        super(context, "plugin_type.db", null, 1);
    }

    public PluginTypeDao getPluginTypeDao() {
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (type_id TEXT PRIMARY KEY NOT NULL, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
