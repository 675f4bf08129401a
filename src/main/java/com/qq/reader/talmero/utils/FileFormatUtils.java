/*
 * Gets a local book's format, in lower case, from the extension at the end of its path.
 */
package com.qq.reader.talmero.utils;

import java.util.Locale;

/**
 * 本地书的格式名，取自文件扩展名。
 */
public class FileFormatUtils {
    /** "a/b.EPUB" 为 "epub"；没有扩展名时为空串 */
    public static String getFormat(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot only inside a folder name, no dot at all, or a trailing dot gives the empty
        // string, e.g. "a.b/c".
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
