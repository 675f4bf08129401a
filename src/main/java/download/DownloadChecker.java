package download;

public class DownloadChecker {
    public boolean canDownload;
    public static boolean canDownload() {
        return false;
    }
}
