package download;

import com.qq.reader.core.utils.SysDeviceUtils;

/** Whether a book can be downloaded: the storage it goes to is there, with room. */
public class DownloadChecker {
    public boolean canDownload;
    public static boolean canDownload() {
        return SysDeviceUtils.hasEnoughSpaceFor(0);
    }
}
