package reddot;

import com.qq.reader.core.utils.PreferenceHelper;

/**
 * The red dots of the main screen's bottom tabs, by tab id (e.g. "main_tab_my").
 */
public class SettingsUtil {

    public static void setTabRedDot(String tabId, boolean show) {
        PreferenceHelper.putBoolean("SP_NAME_REDDOT", "tab_" + tabId, show);
    }
}
