package app.storage;

// P3SKEL
public class BookPathUtil {
    public String bookDir;
    public static String getBookDir() {
        return null;
    }
}
