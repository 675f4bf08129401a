/*
 * Switches for the new-user reward dialogs and popup and for the cooperative ad SDK. Each static
 * check returns false whatever the instance fields hold, so code gated on them takes the off
 * branch.
 */
package com.qq.reader.common.utils;

public class AbTestConfig {
    public boolean newUserRewardDialogEnabled;
    public boolean newUserRewardDialogV2Enabled;
    public boolean newUserRewardPopupEnabled;
    public boolean useCooperateAdSdk;
    public static boolean isNewUserRewardDialogEnabled() {
        return false;
    }
    public static boolean isNewUserRewardDialogV2Enabled() {
        return false;
    }
    public static boolean isNewUserRewardPopupEnabled() {
        return false;
    }
    public static boolean useCooperateAdSdk() {
        return false;
    }
}
