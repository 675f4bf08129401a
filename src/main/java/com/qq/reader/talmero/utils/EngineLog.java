/*
 * Both logging methods take a tag and a message and drop them.
 */
package com.qq.reader.talmero.utils;

public class EngineLog {
    public static void debug(String string0, String string1) {}
    public static void info(String string0, String string1) {}
}
