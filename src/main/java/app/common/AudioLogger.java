package app.common;

import com.tencent.mars.xlog.Log;

/**
 * Log of the audio decoding and playing classes; everything goes to the app log under the tag
 * given, or "AudioPlayer".
 */
public class AudioLogger {
    private static final String TAG = "AudioPlayer";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /** Logged at the highest level: something the audio path cannot go on with. */
    public static void h(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logException(Throwable e) {
        Log.printErrStackTrace(TAG, e, null, null);
    }
}
