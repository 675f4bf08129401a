/*
 * A class declaring no fields or methods beyond those of Object.
 */
package pagecache;

public class PageCache {
}
