package app.ad.route;

/**
 * The page a link is opened from, handed to the link's {@link UrlHandler} (held weakly) so the
 * handler knows who asked; nothing is reported back to it yet.
 */
public interface PageLoadListener {
}
