/*
 * Both methods write one info line to xlog under a fixed tag.
 */
package login.mta;

import com.tencent.mars.xlog.Log;

/**
 * 登录 SDK 的耗时与结果上报，写入日志。
 */
public class MtaReportInfo {

    public static void reportEvent(String key, long duration) {
        Log.i("YWLoginMta", key + " duration=" + duration);
    }

    public static void reportError(String key, long timestamp, String code) {
        // The time part appears only for a positive timestamp: key "a", code "5", timestamp 0
        // gives "a code=5".
        Log.i("YWLoginMta", key + " code=" + code + (timestamp > 0 ? " time=" + timestamp : ""));
    }
}
