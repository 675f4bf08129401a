package com.qq.reader.bookhandle.download.task;

import android.os.Handler;
import android.os.Looper;

import com.qq.reader.core.utils.ToastUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Small helpers of the whole-book downloads: the toast when one starts and the ids of their
 * notifications.
 */
public final class DownloadTaskUtils {

    private static final AtomicInteger NEXT = new AtomicInteger();

    private DownloadTaskUtils() {
    }

    /**
     * code 1001: a download of name started.
     */
    public static void showNotice(int code, String name) {
        if (code == 1001) {
            new Handler(Looper.getMainLooper()).post(() -> ToastUtil.show("开始下载《" + name + "》"));
        }
    }

    /**
     * A notification id of its own, counted up from base.
     */
    public static int getNotifyId(int base) {
        return base + NEXT.incrementAndGet();
    }
}
