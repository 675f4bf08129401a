/*
 * Builds the map of common parameters attached to requests, a cached user agent string with
 * non-printable characters escaped, and numeric request ids. buildCommonParams reads the device
 * sid, the login session, platform and version constants, and config values fresh on each call,
 * then stamps the map with the current time in seconds. getUserAgent keeps the first result of
 * buildUserAgent in a static field.
 */
package com.qq.reader.common.utils;

import android.content.Context;

import app.account.AccountManager;
import app.account.LoginInfoBase;
import device.DeviceInfo;
import app.settings.PlatformConstants;

import java.util.HashMap;
import java.util.Random;

public class HttpHeaderUtils {

    public static String userAgent;

    public static HashMap<String, String> buildCommonParams() {
        // A sid of 0 is sent as an empty string; any other value is sent as its decimal text.
        String sid = "" + DeviceInfo.getSid();
        if (sid.equals("0")) {
            sid = "";
        }
        String cookieKey;
        CommonUtility.getLoginUserName();
        HashMap<String, String> params = new HashMap<String, String>();
        // Login fields are added only when a session exists and isLoggedIn is true; otherwise the
        // map holds only the device and app fields set below.
        if (AccountManager.Companion.getLoginSession() != null) {
            LoginInfoBase loginInfo = AccountManager.Companion.currentUser();
            if (AccountManager.Companion.isLoggedIn()) {
                params.put("loginType", String.valueOf(loginInfo.getLoginType()));
                params.put("ywkey", loginInfo.getYwKey());
                // Login type 1 sends the login key as skey, inside the cookie value "skey=<key>",
                // and as the input to getCkey, and sends the uin as qqnum. Any other type sends
                // the uin under both uid and ywguid.
                if (loginInfo.getLoginType() == 1) {
                    cookieKey = loginInfo.getLoginKey();
                    params.put("skey", cookieKey);
                    params.put("cookie", "skey=" + cookieKey);
                    params.put("ckey", CommonUtility.getCkey(cookieKey));
                    params.put("qqnum", loginInfo.getLoginUin());
                } else {
                    params.put("uid", loginInfo.getLoginUin());
                    params.put("ywguid", loginInfo.getLoginUin());
                }
            }
        }
        params.put("vcheck", "1");
        params.put("sid", sid);
        params.put("qimei",
                CommonUtility.getQimei());
        params.put("qimeix",
                CommonUtility.getQimei());
        params.put("timi", DeviceInfo.getTimi());
        params.put("nosid", "1");
        params.put("c_platform", PlatformConstants.platform);
        params.put("cplatform", PlatformConstants.platform);
        params.put("os", "android");
        params.put("c_version", AppVersion.buildChannel);
        params.put("mversion", AppVersion.getVersionName());
        params.put("ua", CommonUtility.getUa());
        params.put("channel", CommonUtility.getChannel());
        // HashMap accepts a null value, so the safekey entry is present with a null value rather
        // than absent.
        params.put("safekey", null);
        params.put("supportTS", "1");

        // The gselect value comes from the web user preference when isCofree is true, and from the
        // gselect config otherwise.
        if (DeviceUtils.isCofree()) {
            params.put("gselect", String.valueOf(CommonConfig.getWebUserLike()));
        } else {
            params.put("gselect", String.valueOf(CommonConfig.getGselect()));
        }
        params.put("device_model", CommonUtility.getDeviceModel());
        // Whole seconds since the epoch; for example, 1700000000123 ms becomes "1700000000".
        params.put("timestamp",
                "" + System.currentTimeMillis() / 1000);
        return params;
    }

    public static String getUserAgent(Context context) {
        // Built only on the first call; later calls ignore their context argument and return the
        // cached string.
        if (userAgent == null) {
            userAgent = buildUserAgent(context);
        }
        return userAgent;
    }

    public static String buildUserAgent(Context context) {
        String userAgent;
        try {
            // If WebView's default user agent cannot be read, the http.agent system property is
            // used instead.
            userAgent = android.webkit.WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            userAgent = System.getProperty("http.agent");
        }

        StringBuffer buffer = new StringBuffer();
        String agentStr = userAgent;
        int length = agentStr.length();
        char c;
        for (int i = 0; i < length; i++) {
            c = agentStr.charAt(i);
            if ((c <= '\u001f')
                    || ((c >= '\u007f'))) {
                buffer.append(String.format("\\u%04x", Integer.valueOf(c)));
            } else {
                buffer.append(c);
            }
        }
        agentStr = buffer.toString();
        return agentStr;
    }

    public static long generateRequestId(String msg) {
        // Seconds since the epoch, shifted left 31 bits, fill the high part of the id. The message
        // hash shifted left 15, made non-negative and masked to 31 bits, plus a random value from
        // 0 to 32766, are added below it. For example, a hash of 1 contributes 32768. msg must not
        // be null.
        return (System.currentTimeMillis() / 1000L << 31) + (Math.abs(msg.hashCode() << 15) & Integer.MAX_VALUE)
                + new Random().nextInt(32767);
    }
}
