/*
 * Debug log entry whose debug method ignores both arguments.
 */
package com.qq.reader.talmero.utils;

public class ReaderLog {
    public static void debug(String string0, String string1) {}
}
