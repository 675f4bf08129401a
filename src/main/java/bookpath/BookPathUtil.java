/*
 * A contract for deriving a book's cache, temp, chapter and index paths from one string argument.
 */
package bookpath;

public interface BookPathUtil {
    String getBookCachePath(String string0);
    String getBookTempPath(String string0);
    String getChapterPath(String string0);
    String getIndexPath(String string0);
    public interface Callback {
    }
    public interface DownloadListener {
    }
}
