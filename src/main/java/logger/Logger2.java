/*
 * Writes each message to xlog at debug level under one fixed tag.
 */
package logger;

import com.tencent.mars.xlog.Log;

/**
 * 登录 SDK 网络请求的日志。
 */
public class Logger2 {

    public static void log(String msg) {
        Log.d("YWLoginSDK", msg);
    }
}
