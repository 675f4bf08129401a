/*
 * Main-thread task that shows the report-failed toast after the cancel report started from the
 * account-change limit dialog fails; the caller closes the progress dialog.
 */
package com.qq.reader.privacy;

import com.qq.reader.baseui.R;
import com.qq.reader.core.utils.ToastUtil;
import threading.MainThreadRunner;

public class AccountErrorToastTask implements MainThreadRunner.UiRunnable {
    public final AccountReportCallback reportCallback;

    public AccountErrorToastTask(AccountReportCallback reportCallback) {
        this.reportCallback = reportCallback;
    }

    @Override
    public void runOnUiThread() {
        ToastUtil.showToast(R.string.privacy_report_failed);
    }
}
