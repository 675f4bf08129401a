/*
 * Sets the WebView data-directory suffix for the current process, which must happen before that
 * process creates any WebView.
 */
package com.qq.reader.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * WebView 的进程设置。
 */
public class WebViewHelper {

    /**
     * Android 9 起同一应用的多个进程不能共用 WebView 数据目录：非主进程用进程名作目录后缀。
     */
    public static void setWebViewDataSuffix(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = Application.getProcessName();
        // A null name, or one equal to the package name (the main process), keeps the default
        // directory.
        if (processName != null && !processName.equals(context.getPackageName())) {
            // Colons become underscores, so a process named "app:web" gets the suffix "app_web".
            WebView.setDataDirectorySuffix(processName.replace(':', '_'));
        }
    }
}
