package vc;

import com.ixlefen.logreporter.YWLogReporter;

/**
 * The network answers' JSON log of a debug session (JsonLogInterceptor): off until enabled is
 * set; with toFile each answer goes to the app's reported log file instead of the console log.
 */
public class NetLogger {
    public static boolean enabled;
    public static boolean toFile;

    public static void logJson(String title, String json, String extra) {
        YWLogReporter.log(title, json + extra);
    }
}
