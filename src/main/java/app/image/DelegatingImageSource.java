/*
 * Image source that forwards to another source: openStream reads the public source field, while
 * getCacheKey asks the subclass's getSource() and falls back to "image proxy" when that returns
 * null.
 */
package app.image;

import java.io.InputStream;

public abstract class DelegatingImageSource extends NamedImageSource {
    public ImageSource source;

    public DelegatingImageSource(String str) {
        super(str);
    }

    public abstract ImageSource getSource();

    public DelegatingImageSource() {
        // Uses the name "image/auto" when none is given.
        this("image/auto");
    }

    @Override
    public final InputStream openStream() {
        ImageSource imageSource = this.source;
        return imageSource != null ? imageSource.openStream() : null;
    }

    @Override
    public String getCacheKey() {
        CacheKeyProvider provider = getSource();
        return provider != null ? provider.getCacheKey() : "image proxy";
    }
}
