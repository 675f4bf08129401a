/*
 * Process-wide mutable statics: two time limits, a last sync time, and a network switch flag with
 * its key.
 */
package com.qq.reader.audiobook.constant;

public class AudioConfig {


    public static long lowerTimeLimit = 100000000L;
    public static long upperTimeLimit = 200000000L;
    public static long lastSyncTime = 0;
    public static boolean netSwitchEnabled = false;
    public static String netSwitchKey = "com.qq.reader.switch.net";


}
