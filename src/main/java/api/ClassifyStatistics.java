/*
 * A single shared instance whose update only writes one info log line. The line holds the
 * session's autoLoginExpiredTime, or a dash when data is null; a missing field logs 0 because
 * optLong falls back to 0.
 */
package api;

import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * 登录 SDK 的登录统计：每次保存自动登录会话时记一条日志。
 */
public class ClassifyStatistics {

    private static final ClassifyStatistics INSTANCE = new ClassifyStatistics();

    public static ClassifyStatistics getInstance() {
        return INSTANCE;
    }

    public void update(JSONObject data) {
        Log.i("YWLoginSDK", "auto login session, expired at " + (data == null ? "-" : data.optLong("autoLoginExpiredTime")));
    }
}
