/*
 * Opens the plugin database file at AppPaths.pluginDb as one process-wide instance made on first
 * use, creates the plugin table when the file is new, and hands out the one PluginDao bound to it.
 */
package plugindb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.core.BaseApplication;

import app.config6.AppPaths;

/**
 * The plugin list kept on the device (AppPaths.pluginDb): one row per plugin with its install state.
 */
public class PluginDatabase extends SQLiteOpenHelper {
    public static final String TABLE = "plugin_table";
    /**
     * volatile, with the second check inside the lock, so concurrent first calls make only one
     * helper.
     */
    private static volatile PluginDatabase instance;
    /**
     * Made during construction with this helper; the DAO only keeps the reference and opens the
     * database when a method is called.
     */
    private final PluginDao pluginDao = new PluginDao(this);

    public static PluginDatabase getInstance() {
        if (instance == null) {
            synchronized (PluginDatabase.class) {
                if (instance == null) {
                    instance = new PluginDatabase(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    private PluginDatabase(Context context) {
        // Schema version 1; onUpgrade is empty.
        super(context, AppPaths.pluginDb, null, 1);
    }

    public PluginDao getPluginDao() {
        return pluginDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id as the text primary key is what the DAO's replace-on-conflict inserts match on; the
        // numeric state columns start at 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id TEXT PRIMARY KEY NOT NULL, plugin_id TEXT,"
                + " type TEXT, name TEXT, version_name TEXT, download_url TEXT, display_name TEXT, size TEXT,"
                + " icon_url TEXT, description TEXT, available TEXT, serial_number TEXT, checksum TEXT,"
                + " progress INTEGER NOT NULL DEFAULT 0, path TEXT, update_state INTEGER NOT NULL DEFAULT 0,"
                + " status INTEGER NOT NULL DEFAULT 0, file_size INTEGER NOT NULL DEFAULT 0, preview_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
