package reportlog;

import com.tencent.mars.xlog.Log;

/**
 * The data reporter's log (logger.ReportLogger joined here): info, warnings and errors by tag.
 */
public class ReportLogger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
