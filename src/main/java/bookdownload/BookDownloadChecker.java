/*
 * Stores a reader page activity, a string and a download listener given by its caller. check()
 * returns the public check field, which is 0 unless assigned from outside, and download() has an
 * empty body.
 */
package bookdownload;

import bookpath.BookPathUtil;
import com.qq.reader.activity.ReaderPageActivity;

public class BookDownloadChecker {
    public ReaderPageActivity readerPageActivity;
    public String string;
    public int check;
    public BookPathUtil.DownloadListener listener;
    public BookDownloadChecker(ReaderPageActivity readerPageActivity, String string) {
        this.readerPageActivity = readerPageActivity;
        this.string = string;
    }
    public int check() {
        return check;
    }
    public void download(String string0, boolean value1) {}
    public void setListener(BookPathUtil.DownloadListener downloadListener) {
        this.listener = downloadListener;
    }
}
