package common;

import com.qq.reader.common.utils.CommonUtility;

/**
 * The user the device's caches belong to.
 */
public class DeviceInfo {

    /** The logged-in user's numeric id; 0 when logged out. */
    public static long getUserId() {
        try {
            return Long.parseLong(CommonUtility.getUserId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
