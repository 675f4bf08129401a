package com.tencent.mars.xlog;

/**
 * Stand-in for Tencent mars-xlog's {@code com.tencent.mars.xlog.Log} (not served by any public
 * registry). It writes each entry through {@link android.util.Log} at the same level, keeps the
 * xlog level filter ({@link #setLevel}), and has no file appender: {@link #init} and
 * {@link #appenderFlush} have nothing to open or flush.
 */
public class Log {

    // xlog's levels: 0 verbose, 1 debug, 2 info, 3 warning, 4 error, 5 fatal, 6 none.
    private static final int LEVEL_VERBOSE = 0;
    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARNING = 3;
    private static final int LEVEL_ERROR = 4;

    private static volatile int level = LEVEL_VERBOSE;

    private Log() {
    }

    /**
     * Opens the log appender in the real SDK (log directory, file name extra, cache directory,
     * console flag). Entries here go to android.util.Log only, so there is nothing to open.
     */
    public static void init(String logDir, String nameExtra, String cacheDir, boolean console) {
    }

    public static void setLevel(int newLevel, boolean jni) {
        level = newLevel;
    }

    /** Entries are written as they come; there is no buffer to flush. */
    public static void appenderFlush(boolean isSync) {
    }

    public static void v(String tag, String msg) {
        if (level <= LEVEL_VERBOSE) {
            android.util.Log.v(tag, safe(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (level <= LEVEL_DEBUG) {
            android.util.Log.d(tag, safe(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (level <= LEVEL_INFO) {
            android.util.Log.i(tag, safe(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (level <= LEVEL_WARNING) {
            android.util.Log.w(tag, safe(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (level <= LEVEL_ERROR) {
            android.util.Log.e(tag, safe(msg));
        }
    }

    public static void v(String tag, String format, Object... args) {
        v(tag, format(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        d(tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        i(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        w(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        e(tag, format(format, args));
    }

    /** Logs the message and the throwable's stack trace at error level. */
    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        if (level <= LEVEL_ERROR) {
            android.util.Log.e(tag, format(format, args) + "  " + android.util.Log.getStackTraceString(tr));
        }
    }

    /** Same, without a tag: the entry is logged under "printErrStackTrace". */
    public static void printErrStackTrace(Throwable tr, String format, Object... args) {
        printErrStackTrace("printErrStackTrace", tr, format, args);
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static String safe(String msg) {
        return msg == null ? "" : msg;
    }
}
