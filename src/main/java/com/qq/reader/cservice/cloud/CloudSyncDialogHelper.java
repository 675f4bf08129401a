package com.qq.reader.cservice.cloud;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.function.Consumer;

/** Asks whether to go to the reading place kept in the cloud; yes hands the request on. */
public class CloudSyncDialogHelper {
    public static void show(final Consumer<Object> consumer, Activity activity, final CloudSyncRequest request) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("云端有新的阅读进度，是否同步？")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> consumer.accept(request))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
