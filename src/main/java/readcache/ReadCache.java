package readcache;

// P3SKEL
public class ReadCache {
    public Object clear;
    public Object clear() {
        return clear;
    }
}
