package bookcache;

// P3SKEL
public class BookCacheUtils {
    public static void clear(String string0) {}
}
