package download;

// P3SKEL
public class DownloadTask {
    public boolean status;
    public Object start;
    public boolean getStatus() {
        return status;
    }
    public Object start() {
        return start;
    }
}
