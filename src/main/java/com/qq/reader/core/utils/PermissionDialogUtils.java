/*
 * Builds the storage permission dialogs through AlertDialogWrapper. The grant button hands off to
 * ReaderJumpUtil.jumpTo, and the deny button lets a ReaderBaseActivity react through
 * onDenyStoragePermission. showStoragePermissionDialog and showSettingsDialog share
 * onGrantStorageClick, onDenyStorageClick and onDialogCancel. showImportPermissionDialog has its
 * own handlers, which also report statistics. Cancelling with back only dismisses.
 */
package com.qq.reader.core.utils;

import app.ad.route.ReaderJumpUtil;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.baseui.R;
import com.qq.reader.common.monitor.v1.ExposureStat;
import com.qq.reader.common.monitor.v1.StatEvent2;
import com.qq.reader.view.AlertDialogWrapper;

public class PermissionDialogUtils {

    public static void showImportPermissionDialog(final Activity activity,
                                                  final String appName, final boolean exitOnDeny) {
        // The title is the format string filled with appName. Both buttons report a click event
        // with result "1" or "0" and extra "1" when exitOnDeny is set, matching the exposure event
        // sent just before show.
        AlertDialogWrapper dialog = new AlertDialogWrapper.Builder(activity).setTitleText(
                String.format(activity.getString(R.string.k), appName))
                .setMessage2(activity.getString(R.string.P))
                .setPositiveButtonRes(R.string.f, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new StatEvent2.StatEventBuilder("Nshelf").setType("pop").setName("import")
                                .setExtra( exitOnDeny ? "1" : "0").setPosition("0").setResult("1").build().report();
                        ReaderJumpUtil.jumpTo(activity,null);
                        dialog.dismiss();

                    }
                }).setNegativeButtonRes(R.string.g, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        new StatEvent2.StatEventBuilder("Nshelf").setType("pop").setName("import")
                                .setExtra( exitOnDeny ? "1" : "0").setPosition("0").setResult("0").build().report();
                        // Only a ReaderBaseActivity reaches onDenyStoragePermission and the exit
                        // path; any other activity just closes the dialog. System.exit(0) ends the
                        // process, so the dismiss below is not reached in that case.
                        if (activity instanceof ReaderBaseActivity) {
                            ((ReaderBaseActivity) activity).onDenyStoragePermission();
                            if( exitOnDeny ) {
                                activity.finish();
                                System.exit(0);
                            }
                        }
                        dialog.dismiss();
                    }
                }).create2();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        new ExposureStat.StatEventBuilder("Nshelf").setType("pop").setName("import").setExtra( exitOnDeny ? "1" : "0").setPosition("0")
                .build().report();
        dialog.show();
    }


    public static void showStoragePermissionDialog(final Context context,
                                             final String appName) {
        // Returns without a dialog when ActivityUtils.isActivityAlive rejects the context. Unlike
        // the import dialog, this one reports no statistics.
        if(!ActivityUtils.isActivityAlive(context)){
            return;
        }
        AlertDialogWrapper dialog = new AlertDialogWrapper.Builder(context).setTitleText(
                String.format(context.getString(R.string.k), appName))
                .setMessage2(String.format(context.getString(R.string.h), appName))
                .setPositiveButtonRes(R.string.f, (di, whichButton) -> {
                    onGrantStorageClick(context, di, whichButton);

                })
                .setNegativeButtonRes(R.string.g, (di, whichButton) -> {
                    onDenyStorageClick(context, di, whichButton);
                }).create2();
        dialog.setOnCancelListener(dialog1 -> onDialogCancel(dialog1));
        dialog.show();
    }

    /**
     * After the storage permission was refused: the message, a button to the app's permission
     * settings and one to deny, which (with exitOnDeny) also closes the app.
     */
    public static void showSettingsDialog(final Activity activity, final String message, final boolean exitOnDeny) {
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        // This dialog has no title. With exitOnDeny, the activity is finished after the deny
        // handler for any activity type, but the process keeps running.
        AlertDialogWrapper dialog = new AlertDialogWrapper.Builder(activity).setMessage2(message)
                .setPositiveButtonRes(R.string.f, (di, whichButton) -> onGrantStorageClick(activity, di, whichButton))
                .setNegativeButtonRes(R.string.g, (di, whichButton) -> {
                    onDenyStorageClick(activity, di, whichButton);
                    if (exitOnDeny) {
                        activity.finish();
                    }
                }).create2();
        dialog.setOnCancelListener(dialog1 -> onDialogCancel(dialog1));
        dialog.show();
    }

    public static void onGrantStorageClick(Context context, DialogInterface dialog, int i) {
        // The context must be an Activity, since the cast throws otherwise.
        ReaderJumpUtil.jumpTo((Activity) context,null);
        dialog.dismiss();
    }

    public static void onDenyStorageClick(Context context, DialogInterface dialog, int whichButton) {
        if (context instanceof ReaderBaseActivity) {
            ((ReaderBaseActivity) context).onDenyStoragePermission();
        }
        dialog.dismiss();
    }
    public static void onDialogCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

}
