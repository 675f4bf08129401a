package app.request;

import android.text.TextUtils;

import com.qq.reader.common.utils.StringConstants;

/**
 * Which of the app's hosts a URL goes to: its API roots (they get the user agent, preference and
 * authorization headers), or the common API root, whose requests carry the common params as
 * headers and a form body.
 */
public class RequestUrlRules {

    private static final RequestUrlRules INSTANCE = new RequestUrlRules();

    public static RequestUrlRules getInstance() {
        return INSTANCE;
    }

    public boolean isApiUrl(String url) {
        return startsWithAny(url, StringConstants.hostUrl, StringConstants.baseHost,
                StringConstants.cppApiUrl, StringConstants.cppMainUrl);
    }

    public boolean isFormUrl(String url) {
        return startsWithAny(url, StringConstants.coopApiUrl);
    }

    private static boolean startsWithAny(String url, String... roots) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        for (String root : roots) {
            if (!TextUtils.isEmpty(root) && url.startsWith(root)) {
                return true;
            }
        }
        return false;
    }
}
