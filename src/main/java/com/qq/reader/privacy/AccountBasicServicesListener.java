/*
 * Handles the basic-services button of the account-change limit dialog: it shows a progress
 * dialog, sends a cancel report through PrivacyHttpUtils with an AccountReportCallback, and logs a
 * click event. On success the chain returns through AccountStateTask to runTask, which posts
 * AccountDismissUiTask to close the dialogs.
 */
package com.qq.reader.privacy;

import android.content.DialogInterface;

import com.qq.reader.baseui.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.CancelableAlertDialog;
import privacy.PrivacyHttpUtils;
import threading.MainThreadRunner;

public class AccountBasicServicesListener implements DialogInterface.OnClickListener {
    public final UserChangePrivacyFragment fragment;

    public AccountBasicServicesListener(final UserChangePrivacyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Repeated taps return early, so a burst starts only one report and one progress dialog.
        if (this.fragment.isRapidClick()) return;
        final AlertDialogWrapper dialog2 = new CancelableAlertDialog(this.fragment.context);
        dialog2.setTitle(this.fragment.context.getResources().getString(R.string.privacy_reporting));
        dialog2.show();
        PrivacyHttpUtils.reportCancel(new AccountReportCallback(this, dialog2));
        (new ClickEvent.Builder("Appstart"))
                .setEvent("BasicServices")
                .setScene("FunctionLimit")
                .build()
                .report();
    }

    public final void runTask(final AlertDialogWrapper dialog) {
        MainThreadRunner.post(new AccountDismissUiTask(this, dialog));
    }
}
