package app.common;

import android.net.Uri;

/**
 * Tells web pages (.html/.htm) among the URLs the network layer sends: they go out with the
 * web view's user agent and without the API headers.
 */
public class WebUrlMatcher {

    private static final WebUrlMatcher INSTANCE = new WebUrlMatcher();

    public static WebUrlMatcher getInstance() {
        return INSTANCE;
    }

    public boolean matches(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase();
        return path.endsWith(".html") || path.endsWith(".htm");
    }
}
