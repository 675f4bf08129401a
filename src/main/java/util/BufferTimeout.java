/*
 * Writes a long message to the debug log in numbered parts of at most SEGMENT_LENGTH characters
 * each.
 */
package util;

import com.tencent.mars.xlog.Log;

/**
 * 长日志分段打印（单条日志长度有限，超长的请求体按段输出）
 */
public class BufferTimeout {
    public static final int SEGMENT_LENGTH = 3000;

    public static void printLog(String tag, String msg, String prefix) {
        if (msg == null) {
            return;
        }
        int length = msg.length();
        // A 7000-character message logs [1] 0–2999, [2] 3000–5999 and [3] 6000–6999; an empty
        // message logs nothing.
        for (int start = 0, index = 1; start < length; start += SEGMENT_LENGTH, index++) {
            int end = Math.min(length, start + SEGMENT_LENGTH);
            Log.d(tag, prefix + "[" + index + "] " + msg.substring(start, end));
        }
    }
}
