package com.qq.reader.utils;

import android.appwidget.AppWidgetManager;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;

/**
 * Asks whether pinning app widgets is supported, for the call's effect only. Any exception is
 * swallowed.
 */
class ReaderShortCutManager$4 extends ReaderShortTask {
    public ReaderShortCutManager$4() {
    }

    @Override
    public void run() {
        try {
            AppWidgetManager.getInstance(BaseApplication.getInstance()).isRequestPinAppWidgetSupported();
        } catch (Exception e) {
            //let's be careful...
        }
    }
}
