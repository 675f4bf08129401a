package urlcheck;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Whether a string is an http(s) URL with a host.
 */
public class UrlChecker {
    public static boolean isValidUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !TextUtils.isEmpty(uri.getHost());
    }
}
