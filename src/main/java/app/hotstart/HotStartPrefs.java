/*
 * Persists one boolean background-service flag in the "PAY_HOT_START_CONFIG" group; it reads false
 * until setRunningBgService first stores a value.
 */
package app.hotstart;

import com.qq.reader.core.utils.PreferenceHelper;

/**
 * 热启动 SharedPreferences。
 */
public class HotStartPrefs extends PreferenceHelper {

    public static boolean isRunningBgService() {
        return getBoolean("PAY_HOT_START_CONFIG", "is_running_bg_service", false);
    }

    public static void setRunningBgService(boolean running) {
        putBoolean("PAY_HOT_START_CONFIG", "is_running_bg_service", running);
    }
}
