/*
 * Posts download notifications when a book download starts or stops, skipping any task whose
 * from-type is 0x01. On start, it also shows a notice carrying the task name.
 */
package app.download3;

import android.content.Context;

import com.qq.reader.bookhandle.download.task.DownloadTaskUtils;
import com.qq.reader.common.download.DownloadBookTask;

import fa.DownloadListener2;
import xk.DownloadNotifier;

public class DownloadNotifyListener implements DownloadListener2 {

    private Context context;
    private String lastFilePath;

    public DownloadNotifyListener(Context context) {
        this.context = context;
    }

    @Override
    public void onDownloadStart(DownloadBookTask task) {
        if (task.getFromType() != 0x01) {
            // Remembers the file path of the latest started task that passed the from-type check.
            lastFilePath = task.getFilePath();
            DownloadTaskUtils.showNotice(1001, task.getName());
            DownloadNotifier.showNotification(context, (byte) 1, DownloadTaskUtils.getNotifyId(1000), task);
        }
    }

    @Override
    public void onDownloadStop(DownloadBookTask task) {
        if (task.getFromType() != 0x01) {
            byte failed = 0;
            // Stop passes status byte 0 and notify id 1, while start passes status 1 and an id
            // from DownloadTaskUtils.getNotifyId(1000).
            DownloadNotifier.showNotification(context, failed, 1, task);
        }
    }


}
