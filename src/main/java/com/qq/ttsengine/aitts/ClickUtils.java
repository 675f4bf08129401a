/*
 * Unpacks the read-aloud plugin's zip from AiTtsPathHelper's zip path into its unzip directory,
 * and deletes both. unzip streams each entry through one shared 8 KB buffer and skips any entry
 * whose canonical path falls outside the target. Any IOException ends the whole extraction after a
 * log line, and files already written stay in place. delete removes the unpacked tree first and
 * then the zip.
 */
package com.qq.ttsengine.aitts;

import com.tencent.mars.xlog.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Installs the downloaded AI read-aloud plugin (unpacks its zip) and removes it when it fails to
 * load.
 */
public class ClickUtils {

    private static final String TAG = "AiTtsPlugin";

    public static void unzip() {
        File target = new File(AiTtsPathHelper.getUnzipDir());
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(AiTtsPathHelper.getZipPath()))) {
            // The trailing separator stops a sibling from passing the prefix check: with target
            // "/a/plugin" the root is "/a/plugin/", so "/a/plugin2/x" fails.
            String root = target.getCanonicalPath() + File.separator;
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                // An entry may not leave the plugin's directory.
                if (!out.getCanonicalPath().startsWith(root)) {
                    // Such an entry is dropped without a log line, and extraction goes on with the
                    // next entry.
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A zip may list a file before its directory entry, so the parent folders are made
                // here.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // The stream reports the end of the current entry only, so this loop copies
                    // one entry at a time.
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "unzip failed: " + e.getMessage());
        }
    }

    public static void delete() {
        deleteTree(new File(AiTtsPathHelper.getUnzipDir()));
        new File(AiTtsPathHelper.getZipPath()).delete();
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; for a plain file
     * listFiles gives null and only the file is deleted.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
