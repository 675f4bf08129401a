package ttsutil;

import java.io.File;

/**
 * Prepares the directory a read-aloud engine plugin works in (its unpacked classes are cached
 * there).
 */
public class FileUtils {

    public static void setEnvironment(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }
}
