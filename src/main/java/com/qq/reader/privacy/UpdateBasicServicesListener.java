/*
 * Handles the basic-services button of the update limit dialog: it shows a progress dialog, sends
 * a cancel report with an AgreeReportCallback, and logs a click tagged with both protocol
 * versions. A successful report comes back to runTask, which posts DismissUiTask to the main
 * thread.
 */
package com.qq.reader.privacy;

import android.content.DialogInterface;

import com.qq.reader.baseui.R;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.CancelableAlertDialog;
import privacy.PrivacyHttpUtils;
import threading.MainThreadRunner;

public class UpdateBasicServicesListener implements DialogInterface.OnClickListener {
    public final UpdatePrivacyFragment fragment;

    public UpdateBasicServicesListener(final UpdatePrivacyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Repeated taps return early so only one report and progress dialog start.
        if (this.fragment.isRapidClick()) return;
        final AlertDialogWrapper dialog2 = new CancelableAlertDialog(this.fragment.context);
        dialog2.setTitle(this.fragment.context.getResources().getString(R.string.privacy_reporting));
        dialog2.show();
        PrivacyHttpUtils.reportCancel(new AgreeReportCallback(this, dialog2));
        (new ClickEvent.Builder("Appstart"))
                .setEvent("BasicServices")
                .setPrivacyVersion(this.fragment.getPrivacyPolicyVersion())
                .setUserProtocolVersion(this.fragment.getUserProtocolVersion())
                .setScene("UpdateLimit")
                .build()
                .report();
    }

    /**
     * Called from the background AgreeStateTask, so the dialog work is posted to the main thread.
     */
    public final void runTask(final AlertDialogWrapper dialog) {
        MainThreadRunner.post(new DismissUiTask(this, dialog));
    }
}
