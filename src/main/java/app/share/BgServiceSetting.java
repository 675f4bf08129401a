/*
 * Reads and writes one boolean flag in the "SHARE_SETTING" group through the inherited
 * PreferenceHelper statics, reading false when it was never set.
 */
package app.share;

import com.qq.reader.core.utils.PreferenceHelper;

public class BgServiceSetting extends PreferenceHelper {

    private static final String IS_RUNNING_BG_SERVICE = "is_running_bg_service";

    public static boolean isRunningBgService() {
        return getBoolean("SHARE_SETTING", IS_RUNNING_BG_SERVICE, false);
    }

    public static void setRunningBgService(boolean isRunning) {
        putBoolean("SHARE_SETTING", IS_RUNNING_BG_SERVICE, isRunning);
    }

}
