/*
 * Main-thread step that ends the update flow's basic-services path: it notifies the fragment's
 * listener and closes the progress dialog and any fragment dialogs still held.
 */
package com.qq.reader.privacy;

import android.app.Dialog;

import com.qq.reader.view.AlertDialogWrapper;
import threading.MainThreadRunner;

public class DismissUiTask implements MainThreadRunner.UiRunnable {
    public final UpdateBasicServicesListener owner;
    public final AlertDialogWrapper dialog;

    public DismissUiTask(final UpdateBasicServicesListener owner, final AlertDialogWrapper dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void runOnUiThread() {
        PrivacyListener callback = owner.fragment.callback;
        if (callback != null) {
            callback.onFinish();
        }
        this.dialog.dismiss();
        // Both fragment dialogs are null-checked because UpdatePrivacyFragment.onDestroy clears
        // them, so this may run after the fragment is gone.
        Dialog tipDialog = this.owner.fragment.tipDialog;
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        Dialog mainDialog = this.owner.fragment.dialog;
        if (mainDialog != null) {
            mainDialog.dismiss();
        }
    }
}
