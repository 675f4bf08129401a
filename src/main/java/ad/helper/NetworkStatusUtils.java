/*
 * Turns NetworkInterceptUtils checks into connectivity answers; a network counts as connected only
 * when isNetReqInterceptOn() is also true.
 */
package ad.helper;

import com.qq.reader.core.utils.NetworkInterceptUtils;

public class NetworkStatusUtils {
    /**
     * With that flag off the name is "none" whatever the network; otherwise Wi-Fi is tested before
     * mobile, and "unknown" covers neither.
     */
    public static String getNetworkTypeName() {
        if (!NetworkInterceptUtils.isNetReqInterceptOn()) {
            return "none";
        }
        return NetworkInterceptUtils.isWifiNetwork() ? "wifi" : NetworkInterceptUtils.isMobileNetwork() ? "mobile" : "unknown";
    }

    public static boolean isMobileConnected() {
        return NetworkInterceptUtils.isMobileNetwork() && NetworkInterceptUtils.isNetReqInterceptOn();
    }

    public static boolean isAnyConnected() {
        return isMobileConnected() || isWifiConnected();
    }

    public static boolean isWifiConnected() {
        return NetworkInterceptUtils.isWifiNetwork() && NetworkInterceptUtils.isNetReqInterceptOn();
    }
}
