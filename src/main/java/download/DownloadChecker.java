package download;

// P3SKEL
public class DownloadChecker {
    public boolean canDownload;
    public boolean canDownload() {
        return canDownload;
    }
}
