/*
 * Holds one static method, deleteCacheFor, whose body is empty.
 */
package cache;

public class BookCache {
    public static void deleteCacheFor(String string0) {}
}
