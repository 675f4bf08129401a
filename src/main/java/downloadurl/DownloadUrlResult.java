/*
 * Holds a book id and a url, returned unchanged by its getters.
 */
package downloadurl;

public class DownloadUrlResult {
    public int bookId;
    public String url;
    public int getBookId() {
        return bookId;
    }
    public String getUrl() {
        return url;
    }
}
