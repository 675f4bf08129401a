/*
 * Receives the cancel report result for the policy-update flow, carrying the listener and progress
 * dialog to the next step.
 */
package com.qq.reader.privacy;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.view.AlertDialogWrapper;
import threading.MainThreadRunner;

public class AgreeReportCallback implements PrivacyCallback {
    public final UpdateBasicServicesListener owner;
    public final AlertDialogWrapper dialog;

    public AgreeReportCallback(UpdateBasicServicesListener owner, AlertDialogWrapper dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess() {
        // Success continues in a background AgreeStateTask that stores the visitor flag.
        TaskScheduler.getInstance().submit(new AgreeStateTask(this));
    }

    @Override
    public void onFailure() {
        // Failure shows the toast on the main thread and closes the progress dialog directly.
        MainThreadRunner.post(new ErrorToastTask(this));
        this.dialog.dismiss();
    }
}
