package bookdownload;

// P3SKEL
public class BookDownloadChecker {
    public Object check;
    public Object check() {
        return check;
    }
}
