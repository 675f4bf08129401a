/*
 * Resets the app's data root and stores a single int, the version code, in the config file.
 * resetAppData deletes everything under AppConstant.ROOT_PATH before it calls writeIntConfig.
 * getDirPath builds subdirectory paths under that same root.
 */
package app.util2;

import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.core.config.AppConstant;
import com.tencent.mars.xlog.Log;

import app.config.AppPaths;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ConfigFile {

    public static void resetAppData() {
        File file = new File(AppConstant.ROOT_PATH);
        com.qq.reader.core.utils.FileUtils.deleteFile(file);
        writeIntConfig(AppVersion.versionCode);
    }

    /**
     * Returns true only when the write completes; on any exception the file is deleted and false
     * is returned.
     */
    public static boolean writeIntConfig(int value) {
        RandomAccessFile raf = null;
        boolean ret = false;
        String fileName = AppPaths.configDbPath;
        File file = com.qq.reader.core.utils.FileUtils.createFile(fileName);
        if (file != null) {
            try {
                try {
                    raf = new RandomAccessFile(file, "rw");
                    // "rw" mode does not truncate the file, so this overwrites only the first four
                    // bytes, in big-endian order.
                    raf.writeInt(value);
                    ret = true;
                } catch (Exception e2) {
                    Log.printErrStackTrace("Utility", e2, null, null);
                    Log.e("writeConfig", "writeBookmark : " + e2.toString());
                    file.delete();
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (IOException e3) {
                            Log.printErrStackTrace("Utility", e3, null, null);
                            e3.printStackTrace();
                        }
                    }
                }
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e4) {
                        Log.printErrStackTrace("Utility", e4, null, null);
                        e4.printStackTrace();
                    }
                }
            }
        }
        return ret;
    }

    public static String getDirPath(String name) {
        // Example: the name "books" gives ROOT_PATH + "books/", with a trailing slash.
        return AppConstant.ROOT_PATH + name + "/";
    }

}
