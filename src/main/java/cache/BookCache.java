package cache;

// P3SKEL
public class BookCache {
    public Object deleteCacheFor;
    public Object deleteCacheFor(String string0) {
        return deleteCacheFor;
    }
}
