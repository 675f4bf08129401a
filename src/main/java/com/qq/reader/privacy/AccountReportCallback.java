/*
 * Receives the cancel report result for the account-change flow and keeps the listener and
 * progress dialog for the next step.
 */
package com.qq.reader.privacy;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.view.AlertDialogWrapper;
import threading.MainThreadRunner;

public class AccountReportCallback implements PrivacyCallback {
    public final AccountBasicServicesListener owner;
    public final AlertDialogWrapper dialog;

    public AccountReportCallback(AccountBasicServicesListener owner, AlertDialogWrapper dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess() {
        // Success hands off to a background AccountStateTask, which stores the visitor flag before
        // the UI is dismissed.
        TaskScheduler.getInstance().submit(new AccountStateTask(this));
    }

    @Override
    public void onFailure() {
        MainThreadRunner.post(new AccountErrorToastTask(this));
        this.dialog.dismiss();
    }
}
