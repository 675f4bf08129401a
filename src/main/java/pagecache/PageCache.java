package pagecache;

// P3SKEL
public class PageCache {
}
