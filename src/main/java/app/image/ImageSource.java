/*
 * Base for image sources: a fixed name, a stream to read, and a cache key from CacheKeyProvider.
 */
package app.image;

import java.io.InputStream;

public abstract class ImageSource implements CacheKeyProvider {
    public final String name;

    public abstract InputStream openStream();

    public ImageSource(String str) {
        this.name = str;
    }

    public final String getName() {
        return this.name;
    }
}
