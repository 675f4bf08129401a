/*
 * Static accessors for welfare switches and a daily snack bar count, each stored under the SETTING
 * preference group through PreferenceHelper.
 */
package reader.welfare;

import app.settings.SettingsStore;

import com.qq.reader.core.utils.PreferenceHelper;

/**
 * 福利中心开关
 */
public class WelfareSettings extends PreferenceHelper {


    public static boolean isWelfareSwitchOn() {
        return getBoolean("SETTING", "reader_welfare_switcher", true);
    }

    public static void setWelfareSwitchOn(boolean switchOn) {
        putBoolean("SETTING", "reader_welfare_switcher", switchOn);
    }

    public static int getUnloginSnackBarShowToday() {
        return getInt("SETTING", "reader_welfare_unlogin_snack_bar_show_today", 0);
    }

    public static void setUnloginSnackBarShowToday(int showCount) {
        putInt("SETTING", "reader_welfare_unlogin_snack_bar_show_today", showCount);
    }

    /**
     * The stored switch defaults to true, but teenager mode, stored as 1, turns the result off
     * whatever the switch holds.
     */
    public static boolean isMoneyProgressEnabled() {
        boolean switchOn = getBoolean("SETTING", "reader_money_progress", true);
        boolean isTeenagerMode = SettingsStore.getTeenagerMode() == 1;
        return switchOn && !isTeenagerMode;
    }

    public static void setMoneyProgressEnabled(boolean switchOn) {
        putBoolean("SETTING", "reader_money_progress", switchOn);
    }
}
