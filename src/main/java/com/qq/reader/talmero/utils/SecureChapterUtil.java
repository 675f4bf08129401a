/*
 * Chapter check; isSecureChapter returns false for every input.
 */
package com.qq.reader.talmero.utils;

public class SecureChapterUtil {
    public boolean secureChapter;
    public static boolean isSecureChapter(String string0, int value1) {
        return false;
    }
}
