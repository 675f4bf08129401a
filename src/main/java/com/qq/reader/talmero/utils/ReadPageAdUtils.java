/*
 * Read-page ad switch; isAdEnabled always returns false.
 */
package com.qq.reader.talmero.utils;

public class ReadPageAdUtils {
    public boolean adEnabled;
    public static boolean isAdEnabled() {
        return false;
    }
}
