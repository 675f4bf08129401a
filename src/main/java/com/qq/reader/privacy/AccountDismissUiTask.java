/*
 * Main-thread step after a successful cancel report: notifies the fragment's listener, then closes
 * both fragment dialogs, the progress dialog and the fragment itself.
 */
package com.qq.reader.privacy;

import com.qq.reader.view.AlertDialogWrapper;
import threading.MainThreadRunner;

public class AccountDismissUiTask implements MainThreadRunner.UiRunnable {
    public final AccountBasicServicesListener owner;
    public final AlertDialogWrapper dialog;

    public AccountDismissUiTask(final AccountBasicServicesListener owner, final AlertDialogWrapper dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void runOnUiThread() {
        PrivacyListener callback = owner.fragment.callback;
        if (callback != null) {
            callback.onFinish();
        }
        // tipDialog and dialog are used here without null checks, so both must exist when this
        // runs.
        owner.fragment.tipDialog.dismiss();
        owner.fragment.dialog.dismiss();
        this.dialog.dismiss();
        owner.fragment.dismissAllowingStateLoss();
    }
}
