package com.qq.reader.common.monitor;

import android.content.Context;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.utils.SysDeviceUtils;

/**
 * The statistics' and Beacon's settings: the server the app's own statistics go to, the Beacon
 * app key (as the app keeps it, encrypted; none is known here) and logger; and the device ids
 * the reports carry.
 */
public class BeaconConfig2 {
    private static final String PREFS = "beacon_config";

    /** The device id (OAID, or IMEI before Android 10) sent with the reports. */
    public static String deviceId = "";
    public static String guid = "";
    /** The ad mode of the reports; only a positive one is sent. */
    public static int adMode = 0;
    /** A qimei36 debug builds report instead of the one OStar gives; empty for none. */
    public static String debugQimei36 = "";

    private final String serverUrl;
    private final String encryptedAppKey;
    private final BeaconHelper.BeaconLogger2 logger;

    public BeaconConfig2(String serverUrl, String encryptedAppKey, BeaconHelper.BeaconLogger2 logger) {
        this.serverUrl = serverUrl;
        this.encryptedAppKey = encryptedAppKey;
        this.logger = logger;
    }

    /** The settings of this build: statistics go to the app's log host. */
    public static BeaconConfig2 createDefault() {
        return new BeaconConfig2(StringConstants.logUrl, "", null);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getEncryptedAppKey() {
        return encryptedAppKey;
    }

    public BeaconHelper.BeaconLogger2 getLogger() {
        return logger;
    }

    public static String getDebugQimei36() {
        return debugQimei36;
    }

    public static String getOpenId() {
        return SysDeviceUtils.getAndroidId();
    }

    public static String readDeviceId() {
        return SysDeviceUtils.getDeviceId2();
    }

    /** The id the ad monitors know the device by. */
    public static String getMonitorId() {
        return guid;
    }

    public static String getLastReportDate(Context context) {
        return context == null ? "" : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("last_report_date", "");
    }

    public static void setLastReportDate(Context context, String date) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("last_report_date", date).apply();
        }
    }
}
