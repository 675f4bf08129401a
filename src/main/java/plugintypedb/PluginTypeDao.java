/*
 * Wraps PluginTypeDatabase's plugin_type_table: deleteAll and insertAll write, while queryAll and
 * queryById read rows back in rowid order. Each PluginType is built from column 0 (type_id) and
 * column 1 (name), in the order the CREATE TABLE in PluginTypeDatabase declares them.
 */
package plugintypedb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import pluginmodel.PluginType;

/**
 * Reads and writes the rows of plugin_type.db.
 */
public class PluginTypeDao {
    private final PluginTypeDatabase database;

    PluginTypeDao(PluginTypeDatabase database) {
        this.database = database;
    }

    public void deleteAll() {
        database.getWritableDatabase().delete(PluginTypeDatabase.TABLE, null, null);
    }

    public void insertAll(List<PluginType> types) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        try {
            for (PluginType type : types) {
                // REPLACE makes a duplicate type_id overwrite the old row; SQLite deletes and
                // re-inserts it, so that type moves to the end of the rowid order.
                db.insertWithOnConflict(PluginTypeDatabase.TABLE, null, type.toValues(), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful, e.g. when an insert throws, every insert of the
            // batch is rolled back.
            db.endTransaction();
        }
    }

    public List<PluginType> queryAll() {
        return query(null, null);
    }

    public PluginType queryById(String typeId) {
        List<PluginType> list = query("type_id = ?", new String[]{typeId});
        return list.isEmpty() ? null : list.get(0);
    }

    private List<PluginType> query(String where, String[] args) {
        List<PluginType> list = new ArrayList<>();
        try (Cursor c = database.getReadableDatabase().query(PluginTypeDatabase.TABLE, null, where, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                PluginType type = new PluginType();
                type.typeId = c.getString(0);
                type.name = c.getString(1);
                list.add(type);
            }
        }
        return list;
    }
}
