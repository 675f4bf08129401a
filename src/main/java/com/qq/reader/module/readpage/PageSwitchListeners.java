/*
 * Static entry points for page-switch listeners and for reader pause, resume and visibility
 * events, all with empty bodies. Calling any of them has no effect: nothing is stored or
 * dispatched.
 */
package com.qq.reader.module.readpage;

/**
 * 页面切换监听器相关方法（空实现）。
 */
public final class PageSwitchListeners {

    /**
     * 设置页面切换监听器启用状态（空实现）。
     *
     * @param listener 要设置的监听器
     * @param enabled  是否启用
     */
    public static void setPageSwitchListenerEnabled(ReaderPageSwitcher.PageSwitchListener listener,
                                                    boolean enabled) {

    }

    /**
     * 添加页面切换监听器（空实现）。
     *
     * @param listener 要添加的监听器
     */
    public static void addPageSwitchListener(ReaderPageSwitcher.PageSwitchListener listener) {

    }

    /**
     * 移除页面切换监听器（空实现）。
     *
     * @param listener 要移除的监听器
     */
    public static void removePageSwitchListener(ReaderPageSwitcher.PageSwitchListener listener) {

    }
    /**
     * The ad manager argument is never read, so passing null is harmless.
     */
    public static void onReaderPause(LimitTimeAppDownloadAdManager limitTimeAppDownloadAdManager) {}
    public static void onReaderResume(com.qq.reader.module.readpage.LimitTimeAppDownloadAdManager limitTimeAppDownloadAdManager) {}
    public static void onReaderVisibilityChanged(com.qq.reader.module.readpage.LimitTimeAppDownloadAdManager limitTimeAppDownloadAdManager, boolean value1) {}
}
