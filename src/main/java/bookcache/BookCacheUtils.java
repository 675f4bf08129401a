package bookcache;

// P3SKEL
public class BookCacheUtils {
}
