/*
 * Supplies a string key; image sources implement it to identify themselves.
 */
package app.image;

public interface CacheKeyProvider {
    String getCacheKey();
}
