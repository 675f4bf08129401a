package taskdialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.tencent.mars.xlog.Log;

/**
 * Runs a piece of work off the main thread while a modal progress dialog with the given message
 * is shown; the dialog goes away when the work ends, whether or not it threw.
 */
public class TaskDialogHelper {
    private static final String TAG = "TaskDialogHelper";

    public static void runWithProgress(final Runnable work, final Activity activity, String message) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                try {
                    work.run();
                } catch (Exception e) {
                    Log.printErrStackTrace(TAG, e, null, null);
                } finally {
                    activity.runOnUiThread(() -> {
                        if (dialog.isShowing() && !activity.isFinishing()) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }
}
