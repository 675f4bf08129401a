/*
 * Builds one notification per call and posts it under the caller's notifyId, so a later call with
 * the same id replaces the earlier one, for example "downloading" giving way to its final text.
 */
package xk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.TaskStateEnum;

/**
 * The status-bar notification of a whole-book download: "downloading" while it runs, then
 * "downloaded" or "failed".
 */
public final class DownloadNotifier {

    private static final String CHANNEL = "book_download";

    private DownloadNotifier() {
    }

    /**
     * status 1 while the download runs, 0 when it stopped.
     */
    public static void showNotification(Context context, byte status, int notifyId, DownloadBookTask task) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the notification service, nothing is shown.
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call; creating a channel whose id already exists makes no second
            // channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // Status 1 gives the downloading text whatever the task state; status 0 with a Failed task
        // gives the failed text, and any other state gives finished.
        String text = status == 1 ? "正在下载" : task.getState() == TaskStateEnum.Failed ? "下载失败" : "下载完成";
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL) : new Notification.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(task.getName())
                .setContentText(text)
                .setOngoing(status == 1);
        manager.notify(notifyId, builder.build());
    }
}
