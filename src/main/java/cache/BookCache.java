package cache;

// P3SKEL
public class BookCache {
    public static void deleteCacheFor(String string0) {}
}
