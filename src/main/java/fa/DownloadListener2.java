package fa;

import com.qq.reader.common.download.DownloadBookTask;

/**
 * Told when a whole-book download starts and when it stops (finished or failed).
 */
public interface DownloadListener2 {

    void onDownloadStart(DownloadBookTask task);

    void onDownloadStop(DownloadBookTask task);
}
