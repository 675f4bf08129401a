package com.qq.reader.module.readpage;

// P3SKEL
public class PageSwitchHelper {
    public static void onPageEnd(AppDownloadAdUnlockManager appDownloadAdUnlockManager) {}
    public static void onPageStart(com.qq.reader.module.readpage.AppDownloadAdUnlockManager appDownloadAdUnlockManager) {}
    public static void onStateChanged(com.qq.reader.module.readpage.AppDownloadAdUnlockManager appDownloadAdUnlockManager, boolean value1) {}
}
