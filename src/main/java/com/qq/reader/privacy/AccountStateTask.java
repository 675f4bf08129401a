/*
 * Background task after a successful cancel report: sets the privacy visitor flag first, then
 * passes the progress dialog to the listener's runTask, which posts the dismissal to the main
 * thread.
 */
package com.qq.reader.privacy;

import com.qq.reader.core.readertask.tasks.ReaderIOTask;

class AccountStateTask extends ReaderIOTask {
    final AccountReportCallback reportCallback;

    public AccountStateTask(final AccountReportCallback reportCallback) {
        this.reportCallback = reportCallback;
    }

    @Override
    public void run() {
        PrivacyConfig.setPrivacyVisitor(true);
        final AccountBasicServicesListener owner = this.reportCallback.owner;
        owner.runTask(this.reportCallback.dialog);
    }
}
