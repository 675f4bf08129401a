/*
 * Static callbacks taking an AppDownloadAdUnlockManager for page start, page end and a boolean
 * state change; they keep no state.
 */
package com.qq.reader.module.readpage;

public class PageSwitchHelper {
    public static void onPageEnd(AppDownloadAdUnlockManager appDownloadAdUnlockManager) {}
    public static void onPageStart(com.qq.reader.module.readpage.AppDownloadAdUnlockManager appDownloadAdUnlockManager) {}
    public static void onStateChanged(com.qq.reader.module.readpage.AppDownloadAdUnlockManager appDownloadAdUnlockManager, boolean value1) {}
}
