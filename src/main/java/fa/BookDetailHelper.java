package fa;

import com.qq.reader.common.download.DownloadItem;

// P3SKEL
public class BookDetailHelper {
    public DownloadItem downloadItem;
    public DownloadItem getDownloadItem(long value) {
        return downloadItem;
    }
}
