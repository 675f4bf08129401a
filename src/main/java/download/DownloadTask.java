package download;

// P3SKEL
public class DownloadTask {
    public boolean status;
    public boolean getStatus() {
        return status;
    }
    public void start() {}
}
