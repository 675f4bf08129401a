/*
 * Offers a static clear() whose body is empty, so calling it has no effect.
 */
package readcache;

public class ReadCache {
    public static void clear() {}
}
