package device;

import android.text.TextUtils;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.utils.PreferenceHelper;

/**
 * Ids that go with requests to the app's own servers: the session id the server gave this install
 * (0 until it gives one), the install's first-start time, the signed-in user's session id and the
 * device IMEI ("" where the system does not hand it out).
 */
public final class DeviceInfo {

    private static final String PREFS = "device_info";

    private DeviceInfo() {
    }

    public static long getSid() {
        return PreferenceHelper.getLong(PREFS, "sid", 0L);
    }

    /**
     * The time of the install's first request, in milliseconds, fixed once taken.
     */
    public static String getTimi() {
        String timi = PreferenceHelper.getString(PREFS, "timi", "");
        if (TextUtils.isEmpty(timi)) {
            timi = String.valueOf(System.currentTimeMillis());
            PreferenceHelper.putString(PREFS, "timi", timi);
        }
        return timi;
    }

    /**
     * The signed-in user's id, "" when nobody is signed in.
     */
    public static String getUsid() {
        LoginService login = ServiceLocator.getService(LoginService.class);
        if (login == null || !login.isLogin()) {
            return "";
        }
        String uin = login.getLoginUIN();
        return uin == null ? "" : uin;
    }

    public static String getImei() {
        return CommonUtility.getImei();
    }
}
