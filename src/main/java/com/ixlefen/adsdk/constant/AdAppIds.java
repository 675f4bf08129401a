/*
 * Maps an integer ad type to an app id string. One of two fixed tables is chosen by the running
 * app's package name, and type 2 also depends on EnvironmentFlags.isStandardMode(). An unknown
 * package or an unknown type both give an empty string, never null.
 */
package com.ixlefen.adsdk.constant;

import com.qq.reader.core.BaseApplication;
import app.settings.EnvironmentFlags;

public class AdAppIds {

    /**
     * Package names are compared exactly, so any other package, even one with a suffix, falls
     * through to the empty string.
     */
    public static String getAppId(int type) {
        // The package name is read again through the BaseApplication singleton on every call;
        // nothing is cached here.
        String pkgName = BaseApplication.getInstance().getApplicationInfo().packageName;
        if (pkgName.equals("com.heytap.book")) {
            return getHeytapAppId(type);
        } else if (pkgName.equals("com.oppo.book")) {
            return getOppoAppId(type);
        }
        return "";
    }

    /**
     * Types 2, 4, 7, 33, 34, 14 and 15 have ids; any other type, such as 3, gives "". Types 14 and
     * 15 return the same strings as in getOppoAppId.
     */
    public static String getHeytapAppId(int type) {
        String appId;
        switch (type) {
            case 2:
                // Type 2 is the only type whose result depends on the mode: standard mode gives
                // the first string and any other mode gives the second.
                appId = EnvironmentFlags.isStandardMode() ? "5030103" : "5033423";
                break;
            case 4:
                EnvironmentFlags.isStandardMode();
                appId = "1109882756";
                break;
            case 7:
                EnvironmentFlags.isStandardMode();
                appId = "30138653";
                break;
            case 33:
                EnvironmentFlags.isStandardMode();
                appId = "1201189213";
                break;
            case 34:
                EnvironmentFlags.isStandardMode();
                appId = "11037479";
                break;
            case 14:
                appId = "205";
                break;
            case 15:
                appId = "20240228";
                break;
            default:
                appId = "";
                break;
        }
        return appId;
    }

    /**
     * Uses the same type set and empty-string default as getHeytapAppId. Only the ids for types 4,
     * 7, 33 and 34, and the non-standard type 2 value, differ.
     */
    public static String getOppoAppId(int type) {
        String appId;
        switch (type) {
            case 2:
                appId = EnvironmentFlags.isStandardMode() ? "5030103" : "5033422";
                break;
            case 4:
                EnvironmentFlags.isStandardMode();
                appId = "1109806257";
                break;
            case 7:
                EnvironmentFlags.isStandardMode();
                appId = "3034874";
                break;
            case 33:
                EnvironmentFlags.isStandardMode();
                appId = "1201189215";
                break;
            case 34:
                EnvironmentFlags.isStandardMode();
                appId = "11037480";
                break;
            case 14:
                appId = "205";
                break;
            case 15:
                appId = "20240228";
                break;
            default:
                appId = "";
                break;
        }
        return appId;
    }
}
