package log;

import android.util.Log;

/**
 * Debug log of the book engine.
 */
public final class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
