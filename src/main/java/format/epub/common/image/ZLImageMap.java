package format.epub.common.image;

import java.util.HashMap;

import app.image.CacheKeyProvider;

/**
 * The images of a parsed book, by the path their documents name them with.
 */
public class ZLImageMap extends HashMap<String, CacheKeyProvider> {
}
