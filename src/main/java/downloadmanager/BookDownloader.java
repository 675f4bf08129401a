/*
 * startDownload has an empty body; calling it starts no download and changes nothing.
 */
package downloadmanager;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.download.DownloadBookTask;

public class BookDownloader {
    public static void startDownload(DownloadBookTask downloadBookTask, ReaderPageActivity readerPageActivity, boolean value2) {}
}
