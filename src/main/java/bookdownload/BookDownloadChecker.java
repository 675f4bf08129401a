package bookdownload;

import bookpath.BookPathUtil;

// P3SKEL
public class BookDownloadChecker {
    public int check;
    public BookPathUtil.DownloadListener listener;
    public int check() {
        return check;
    }
    public void setListener(BookPathUtil.DownloadListener downloadListener) {
        this.listener = downloadListener;
    }
}
