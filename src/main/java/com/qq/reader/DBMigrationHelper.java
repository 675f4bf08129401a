/*
 * Offers to merge bookmark databases from fixed paths under external storage into the current one.
 * showMigrationSnackBar builds the candidate paths and a snackbar with move and cancel buttons.
 * Move leads to startMigration, which shows a progress dialog, runs the merge as a database task
 * and reports the result on the UI thread. Cancel leads to dismissMigrationPrompt. A successful
 * merge and a cancel both set the same SettingsStore moved-data flag.
 */
package com.qq.reader;

import app.config6.AppPaths;
import app.settings.SettingsStore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.heytap.nearx.widget.ReaderCustomSnackBar;
import com.qq.reader.bookhandle.R;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.core.utils.ToastUtil;
import com.qq.reader.utils.MoveDataUtils;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.CancelableAlertDialog;
import com.tencent.mars.xlog.Log;

public class DBMigrationHelper {
    public static void showMigrationSnackBar(Activity activity, View view) {
        // Nothing is shown for a finishing or destroyed activity, or without an anchor view.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || view == null)
            return;
        final String cOlddbPath = SysDeviceUtils.getExternalStoragePath() + "/ExampleReader/bkd/default.db";
        final String oldDbPath = SysDeviceUtils.getExternalStoragePath() + "/ExampleReader/" + AppPaths.subDirName + "/bkd/default.db";
        final String[] path;
        // With no subDirName only the base path is merged; otherwise both the base and the
        // subdirectory databases are.
        if (TextUtils.isEmpty(AppPaths.subDirName)) {
            path = new String[]{cOlddbPath};
        } else {
            path = new String[]{cOlddbPath, oldDbPath};
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dbMoveView = inflater.inflate(R.layout.db_migration_snackbar, null);
        // A null result from make leaves the prompt unshown and no button wired.
        final ReaderCustomSnackBar snackBar = ReaderCustomSnackBar.make(view, 8000);
        if (snackBar != null) {
            View moveBtn = dbMoveView.findViewById(R.id.db_move_button);
            if (moveBtn != null) {
                moveBtn.setOnClickListener(v -> {
                    startMigration(snackBar, activity, path, v);
                });
            }

            View cancelBtn = dbMoveView.findViewById(R.id.db_cancel_button);
            if (cancelBtn != null) {
                cancelBtn.setOnClickListener(v -> {
                    dismissMigrationPrompt(snackBar, v);
                });
            }
            // The inflated layout replaces the snackbar content, so its buttons are the ones wired
            // above.
            snackBar.setContentView(dbMoveView);
            snackBar.show();
        }
    }

    public static void startMigration(final ReaderCustomSnackBar snackBar, final Activity activity, final String[] path, View v) {
        // The prompt closes first, even when the activity has since gone away and nothing else
        // happens.
        if (snackBar != null)
            snackBar.dismiss();

        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;

        // Touching outside does not cancel it, so it stays up until the task dismisses it on the
        // UI thread.
        final AlertDialogWrapper progressDialog = new CancelableAlertDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(R.string.db_migration_progress);
        progressDialog.show();
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {

            @Override
            public void run() {
                // The activity is checked again because the task runs later than the click.
                if (activity == null || activity.isFinishing()
                        || activity.isDestroyed()) {
                    return;
                }

                if (MoveDataUtils.hasStoragePermissions(activity)) {
                    activity.runOnUiThread(() -> {
                        ToastUtil.show(activity.getResources().getString(R.string.db_migration_blocked));
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    });

                    return;
                }

                boolean isSuccessed = false;
                try {
                    // An exception from the merge is logged and counted as a failure.
                    isSuccessed = BookmarkHandle.getInstance().mergeFromDbFiles(path);
                }catch (Exception e){
                    Log.d("",e.getMessage());
                }
                final boolean isSuc = isSuccessed;
                // Toasts and the dialog are UI work, so the result is posted back with
                // runOnUiThread.
                activity.runOnUiThread(() -> {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (isSuc) {
                        ToastUtil.show(activity.getResources().getString(R.string.db_migration_success));
                        SettingsStore.setUserExtDataHadMovesuccesed(true);
                    } else {
                        ToastUtil.show(activity.getResources().getString(R.string.db_migration_failed));
                    }
                });
            }
        });
    }

    public static void dismissMigrationPrompt(final ReaderCustomSnackBar snackBar, View v) {
        // Cancel counts as done only if the snackbar is still showing; in that case it sets the
        // same moved flag as a successful merge.
        if (snackBar != null && snackBar.isShown()) {
            snackBar.dismiss();
            SettingsStore.setUserExtDataHadMovesuccesed(true);
        }
    }
}
