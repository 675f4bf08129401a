package push.api;

import com.qq.reader.common.utils.StringConstants;

/**
 * Where the push SDK's server is: the app's own server root (no trailing "/").
 */
public class PushConfig {
    public static String getBaseUrl() {
        String root = StringConstants.SERVER_URL == null ? "" : StringConstants.SERVER_URL;
        return root.endsWith("/") ? root.substring(0, root.length() - 1) : root;
    }
}
