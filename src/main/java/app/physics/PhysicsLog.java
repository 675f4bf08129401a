/*
 * Holds global debug and trace flags and writes debug-level Android log lines; logMessage writes
 * whether or not either flag is set.
 */
package app.physics;

import android.util.Log;

public class PhysicsLog {
    public static boolean debugEnabled = false;
    public static boolean traceEnabled = false;

    public static boolean isTraceEnabled() {
        return traceEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void logMessage(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logPhysics(String message) {
        logMessage("PhysicsWorld", message);
    }
}
