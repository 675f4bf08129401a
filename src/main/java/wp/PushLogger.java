/*
 * Writes each push message at info level under the fixed YWPush tag.
 */
package wp;

import com.tencent.mars.xlog.Log;

/**
 * The push SDK's log.
 */
public class PushLogger {
    private static final String TAG = "YWPush";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
