package download;

// P3SKEL
public class DownloadChecker {
    public boolean canDownload;
    public static boolean canDownload() {
        return false;
    }
}
