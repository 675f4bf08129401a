package readcache;

// P3SKEL
public class ReadCache {
    public static void clear() {}
}
