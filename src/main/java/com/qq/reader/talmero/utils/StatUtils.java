/*
 * Plugin stats: the instance overload returns the recordPluginStat field, and the static one does
 * nothing.
 */
package com.qq.reader.talmero.utils;

public class StatUtils {
    public Object recordPluginStat;
    public Object recordPluginStat(String string0, boolean value1, Object object2) {
        return recordPluginStat;
    }
    public static void recordPluginStat(String string0, boolean value1, String string2) {}
}
