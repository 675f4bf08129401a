package com.qq.reader.common.utils;

// P3SKEL
public class AbTestConfig {
    public boolean newUserRewardDialogEnabled;
    public boolean newUserRewardDialogV2Enabled;
    public boolean newUserRewardPopupEnabled;
    public Object useCooperateAdSdk;
    public boolean isNewUserRewardDialogEnabled() {
        return newUserRewardDialogEnabled;
    }
    public boolean isNewUserRewardDialogV2Enabled() {
        return newUserRewardDialogV2Enabled;
    }
    public boolean isNewUserRewardPopupEnabled() {
        return newUserRewardPopupEnabled;
    }
    public Object useCooperateAdSdk() {
        return useCooperateAdSdk;
    }
}
