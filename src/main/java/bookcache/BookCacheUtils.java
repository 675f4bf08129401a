/*
 * Offers a static clear method taking a string, whose body does nothing.
 */
package bookcache;

public class BookCacheUtils {
    public static void clear(String string0) {}
}
