/*
 * Lists the .qb and .txt files directly inside the configured e-book directory, skipping any that
 * BookFileUtils marks as ignored. It returns null when the directory does not exist, and listFiles
 * also gives null if the path cannot be listed.
 */
package com.qq.reader.utils;

import java.io.File;
import java.io.FilenameFilter;

import app.playback.BookFileUtils;
import app.config5.AppEnvironment;

public class LocalBookScanner {

    public static File[] listBookFiles() {
        File bookDir = new File(AppEnvironment.ebookPath);
        if (!bookDir.exists()) {
            return null;
        }
        File[] files = bookDir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                if (filename == null) {
                    return false;
                }
                // The extension check ignores case, so BOOK.TXT matches. The ignore check gets the
                // directory and the name joined with a slash.
                if (filename.toLowerCase().endsWith(".qb") || filename.toLowerCase()
                        .endsWith(".txt")) {
                    return !BookFileUtils.isIgnoredFile(dir + "/" + filename);
                }
                return false;
            }
        });
        return files;
    }
}
