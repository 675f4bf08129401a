/*
 * Holds one static helper whose body is empty, so calling it has no effect.
 */
package app.shortvideo;

import java.util.Map;

/**
 * 广告工具类
 */
public final class AdUtils {

    public static void dispatchAdParams(ShortVideoAdManager.AdEventListener listener, Map eventMap) {
    }
}
