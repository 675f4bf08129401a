package com.qq.reader.module.readpage;

/**
 * 阅读页回调相关方法（空实现）。
 */
public final class ReadPageCallbackUtils {

    /**
     * 通知阅读页回调（空实现）。
     *
     * @param callback 阅读页回调
     */
    public static void notifyPageCallback(
            ReaderPageController.ReadPageCallback callback) {
    }
}
