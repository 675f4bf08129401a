package book.util;

/**
 * The scheme that makes a book's cache folder a base URL for its documents.
 */
public class PathConstants {
    public static final String URL_PREFIX = "file://";
}
