/*
 * Provides stream helpers: one closes a stream and logs any error instead of throwing, and one
 * does a buffered copy that reports progress to an optional listener and can end early when the
 * listener asks it to stop.
 */
package app.image.util;

import com.tencent.mars.xlog.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * IO 工具类
 */
public final class IoUtils {

    /**
     * 关闭流
     *
     * @param closeable 需要关闭的流对象
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception e) {
            Log.printErrStackTrace("IoUtils", e, null, null);
        }
    }

    /**
     * 由输入流复制内容到输出流中
     *
     * @param is 输入流
     * @param os 输出流
     * @return 是否复制成功
     * @throws IOException
     */
    public static boolean copyStream(InputStream is, OutputStream os, ProgressListener listener, int bufferSize) throws IOException {
        int current = 0;
        // available() is only an estimate of the total and may be 0; when it is 0, the 75% rule in
        // checkProgress is skipped.
        int total = is.available();
        byte[] bytes = new byte[bufferSize];
        if (checkProgress(listener, current, total)) {
            return false;
        }
        int count;
        do {
            count = is.read(bytes, 0, bufferSize);
            if (count != -1) {
                os.write(bytes, 0, count);
                current += count;
                if (checkProgress(listener, current, total)) {
                    return false;
                }
            } else {
                // The output is flushed only when the input ends normally; an early stop returns
                // false without flushing.
                os.flush();
                return true;
            }
        } while (true);
    }

    public static boolean checkProgress(ProgressListener listener, int current, int total) {
        // Returns true, meaning stop, only when a listener exists, the listener returns false, and
        // less than 75% of a known total has been copied; at 80 of 100 bytes, for example, a stop
        // request is ignored.
        if (listener == null || listener.onProgress(current, total) || (total > 0 && current * 100 / total >= 75)) {
            return false;
        }
        return true;
    }


    /**
     * 用于网络下载时更新网络图片加载进度的监听器接口
     */
    public interface ProgressListener {
        /**
         * 网络图片加载进度更新回调
         *
         * @param completed 当前完成大小
         * @param total     文件总大小
         * @return true 继续加载；false 停止加载
         */
        boolean onProgress(int completed, int total);
    }
}
