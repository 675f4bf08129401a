package fa;

import com.qq.reader.common.download.DownloadItem;

public class BookDetailHelper {
    public DownloadItem downloadItem;
    public DownloadItem getDownloadItem(long value) {
        return downloadItem;
    }
}
