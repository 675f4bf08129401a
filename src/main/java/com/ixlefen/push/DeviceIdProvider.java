package com.ixlefen.push;

import com.qq.reader.core.utils.PreferenceHelper;

/**
 * The tokens the push channels gave this device: the push service's registration id and the
 * vendor channel's token, kept across starts.
 */
public class DeviceIdProvider {
    private static final String SP_NAME = "yw_push";

    public static void saveRegistrationId(String id) {
        PreferenceHelper.putString(SP_NAME, "registration_id", id);
    }

    public static String getRegistrationId() {
        return PreferenceHelper.getString(SP_NAME, "registration_id", "");
    }

    public static void saveChannelToken(String token) {
        PreferenceHelper.putString(SP_NAME, "channel_token", token);
    }

    public static String getChannelToken() {
        return PreferenceHelper.getString(SP_NAME, "channel_token", "");
    }
}
