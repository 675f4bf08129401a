package downloadmanager;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.download.DownloadBookTask;

// P3SKEL
public class BookDownloader {
    public static void startDownload(DownloadBookTask downloadBookTask, ReaderPageActivity readerPageActivity, boolean value2) {}
}
