/*
 * Background task after a successful cancel report in the update flow: sets the privacy visitor
 * flag, then lets UpdateBasicServicesListener post DismissUiTask to the main thread.
 */
package com.qq.reader.privacy;

import com.qq.reader.core.readertask.tasks.ReaderIOTask;

class AgreeStateTask extends ReaderIOTask {
    final AgreeReportCallback reportCallback;

    public AgreeStateTask(final AgreeReportCallback reportCallback) {
        this.reportCallback = reportCallback;
    }

    @Override
    public void run() {
        PrivacyConfig.setPrivacyVisitor(true);
        final UpdateBasicServicesListener owner = this.reportCallback.owner;
        owner.runTask(this.reportCallback.dialog);
    }
}
