package db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qq.reader.core.BaseApplication;

import java.io.File;

/**
 * An SQLite helper for a database file named by its full path (e.g. AppConfig.shortVideoShelfDb),
 * opened in the application's context. The file's folder is made when missing.
 */
public abstract class BaseDBHelper extends SQLiteOpenHelper {

    public BaseDBHelper(String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(BaseApplication.getInstance(), name, factory, version);
        File parent = name == null ? null : new File(name).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }
}
