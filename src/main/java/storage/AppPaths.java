package storage;

import com.qq.reader.core.config.AppConstant;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;

/**
 * Folders and files of the app's own storage, under AppConstant.ROOT_PATH.
 */
public class AppPaths {

    /** Downloaded skins. */
    public static final String skinRoot = AppConstant.ROOT_PATH + "skin/";
    /** Read-aloud (TTS) plugins. */
    public static final String TTS_PLUGIN_DIR = AppConstant.ROOT_PATH + "plugin/tts/";
    /** Decrypted audio while it plays. */
    public static final String DECRYPT_CACHE_PATH = AppConstant.ROOT_PATH + "audio/decrypt/";
    /** The bookshelf database and the backup copy it is restored from when it breaks. */
    public static final String targetDbPath = BookmarkHandle.getDbFile().getAbsolutePath();
    public static final String sourceDbPath = targetDbPath + ".bak";
}
