/*
 * Main-thread task that shows the report-failed toast when the update flow's cancel report fails.
 */
package com.qq.reader.privacy;

import com.qq.reader.baseui.R;
import com.qq.reader.core.utils.ToastUtil;
import threading.MainThreadRunner;

public class ErrorToastTask implements MainThreadRunner.UiRunnable {
    public final AgreeReportCallback reportCallback;

    public ErrorToastTask(AgreeReportCallback reportCallback) {
        this.reportCallback = reportCallback;
    }

    @Override
    public void runOnUiThread() {
        ToastUtil.showToast(R.string.privacy_report_failed);
    }
}
