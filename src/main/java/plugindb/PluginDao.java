/*
 * Runs plain operations on the plugin table of the helper's database: a bulk insert inside one
 * transaction, single upserts, a full wipe, and queries that return FontInfo objects in rowid
 * order. Rows are turned into values with FontInfo.toValues and read back with
 * FontInfo.fromCursor.
 */
package plugindb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import plugininfo.FontInfo;

/**
 * Reads and writes the rows of plugin.db.
 */
public class PluginDao {
    private final PluginDatabase database;

    /**
     * Package-private; PluginDatabase makes the one instance it hands out.
     */
    PluginDao(PluginDatabase database) {
        this.database = database;
    }

    public void deleteAll() {
        database.getWritableDatabase().delete(PluginDatabase.TABLE, null, null);
    }

    public void insertAll(List<FontInfo> plugins) {
        SQLiteDatabase db = database.getWritableDatabase();
        // The inserts commit together; if one throws, endTransaction runs without the success mark
        // and the batch is rolled back.
        db.beginTransaction();
        try {
            for (FontInfo plugin : plugins) {
                // A row with the same id is replaced, not duplicated.
                db.insertWithOnConflict(PluginDatabase.TABLE, null, plugin.toValues(), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Writes the plugin's row, adding it when it is not there yet. */
    public void save(FontInfo plugin) {
        database.getWritableDatabase().insertWithOnConflict(PluginDatabase.TABLE, null, plugin.toValues(),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<FontInfo> queryAll() {
        return query(null, null);
    }

    public List<FontInfo> queryByType(String type) {
        return query("type = ?", new String[]{type});
    }

    public FontInfo queryById(String id) {
        List<FontInfo> list = query("id = ?", new String[]{id});
        // id is the primary key, so at most one row matches.
        return list.isEmpty() ? null : list.get(0);
    }

    private List<FontInfo> query(String where, String[] args) {
        List<FontInfo> list = new ArrayList<>();
        // The cursor is closed by the try once every row has been read.
        try (Cursor c = database.getReadableDatabase().query(PluginDatabase.TABLE, null, where, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                list.add(FontInfo.fromCursor(c, new FontInfo()));
            }
        }
        return list;
    }
}
