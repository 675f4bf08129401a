package bookpath;

// P3SKEL
public interface BookPathUtil {
    String getChapterPath(String string0);
    String getIndexPath(String string0);
    public interface Callback {
    }
    public interface DownloadListener {
    }
}
