/*
 * Turns login request timings and results into telemetry events. Each entry point takes a path,
 * URL or response content, keeps the text after its last slash, and checks that segment against
 * the fixed loginActions set or path sets from ApiUrls. A match is sent to a debug log, to
 * MtaReportInfo and to YWLogReporter, mostly through reportEvent or reportTimedEvent. The shared
 * static startType gates SMS-code trigger reports and picks the slide-captcha key, so callers must
 * set it before the matching requests finish.
 */
package com.ixlefen.ywlogin.mta;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ixlefen.logreporter.YWLogReporter;

import java.util.HashSet;
import java.util.Set;

import api.ApiUrls;

import login.mta.MtaReportInfo;

import app.network2.RequestResult;

public class YWLoginMtaUtil {
    /**
     * Exact, case-sensitive last path segments whose durations reportActionDuration reports;
     * filled once by the static block below.
     */
    public static final Set<String> loginActions = new HashSet<>();

    static {
        loginActions.add("staticlogin");
        loginActions.add("checkcodelogin");
        loginActions.add("sendphonemsg");
        loginActions.add("phonekeycodelogin");
        loginActions.add("sendphonecode");
        loginActions.add("phonecodelogin");
        loginActions.add("phoneautologin");
        loginActions.add("visitorlogin");
        loginActions.add("weixincallback");
        loginActions.add("weixinlogin");
        loginActions.add("qqconnectcallback");
        loginActions.add("qqwtcallback");
    }

    /**
     * Read by every captcha and SMS check; while it is NONE, captcha results and SMS-code triggers
     * produce no event.
     */
    public static StartType startType = StartType.NONE;

    public static void reportActionDuration(String path, long duration) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // split drops trailing empty strings, so "a/b/" still yields "b", while "/" yields an
        // empty array.
        String[] paths = path.split("/");
        String action = path;
        // For an empty split result the whole path stays as the action and is looked up unchanged.
        if (paths != null && paths.length > 0) {
            action = paths[paths.length - 1];
        }
        if (loginActions.contains(action)) {
            String key = "/sdk/" + action;
            Log.d("YWLoginNewMtaUtil", key + " - " + duration);
            MtaReportInfo.reportEvent(key, duration);
            // The same duration goes to MtaReportInfo as a number and to YWLogReporter as a
            // decimal string.
            YWLogReporter.report("YWLoginSDK", "2.4.1", key, duration + "");
        }
    }

    /**
     * Reports code "1" only when the request's last URL segment is one of the account-login paths
     * from ApiUrls.
     */
    public static void reportSlideCaptchaTrigger(RequestResult result) {
        if (result == null) {
            return;
        }
        String url = result.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String[] paths = url.split("/");
        String path = "";
        if (paths != null && paths.length > 0) {
            path = paths[paths.length - 1];
        }
        if (!ApiUrls.getYwLoginPaths().contains(path)) {
            return;
        }

        String key = "yw_login_action_tencentCaptcha";
        String message = "账号登录触发风控后进行滑块登录，触发";
        reportEvent(key, "1", message);
    }

    /**
     * Same segment check and code as the slide trigger, with a separate image-captcha key.
     */
    public static void reportImageCaptchaTrigger(RequestResult result) {
        if (result == null) {
            return;
        }
        String url = result.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String[] paths = url.split("/");
        String path = "";
        if (paths != null && paths.length > 0) {
            path = paths[paths.length - 1];
        }
        if (!ApiUrls.getYwLoginPaths().contains(path)) {
            return;
        }

        String key = "yw_login_action_authCode";
        String message = "账号登录触发风控后进行图像验证码登录，触发";
        reportEvent(key, "1", message);
    }

    public static void reportSmsCodeTrigger(RequestResult result) {
        if (result == null) {
            return;
        }
        String url = result.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String[] paths = url.split("/");
        String path = "";
        if (paths != null && paths.length > 0) {
            path = paths[paths.length - 1];
        }
        // Unlike the other triggers, this one also needs startType to be PWD_LOGIN.
        if (!ApiUrls.getYwLoginPaths().contains(path) || StartType.PWD_LOGIN != startType) {
            return;
        }

        String key = "yw_login_action_smsCode";
        String message = "Acme账号登录- 触发短信验证码校验,用户点击获取验证码触发";
        reportEvent(key, "1", message);
    }

    /**
     * The login result is classified from the response content when it is non-empty, otherwise
     * from the URL. The captcha result is always classified from the URL.
     */
    public static void reportLogin(RequestResult result, boolean success) {
        if (result == null) {
            return;
        }
        String url = result.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String content = result.getContent();

        reportLoginResult(result, TextUtils.isEmpty(content) ? url : content, success);
        reportSlideCaptchaResult(result, url, success, result.isCached());
    }

    /**
     * Branches run in order and the first path set holding the segment wins. Success maps to code
     * "2", failure to "3", and the event carries the request's timestamp.
     */
    public static void reportLoginResult(@NonNull RequestResult result, String url, boolean success) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String[] paths = url.split("/");
        String path = url;
        if (paths != null && paths.length > 0) {
            path = paths[paths.length - 1];
        }
        String key = "";
        String code = "";
        long timestamp = 0L;
        String message = "";
        if (ApiUrls.getQqLoginPaths().contains(path)) {
            key = "qq_login";
            code = success ? "2" : "3";
            timestamp = result.getTimestamp();
            message = success ? "qq登录成功" : "qq登录失败";
        } else if (ApiUrls.getWechatLoginPaths().contains(path) || ApiUrls.getWechatCallbackPaths().contains(path)) {
            key = "wechat_login";
            code = success ? "2" : "3";
            timestamp = result.getTimestamp();
            message = success ? "微信登录成功" : "微信登录失败";
        } else if (ApiUrls.getYwLoginPaths().contains(path)) {
            key = "yw_login";
            code = success ? "2" : "3";
            timestamp = result.getTimestamp();
            message = success ? "Acme账号登录成功" : "Acme账号登录失败";
        } else if (ApiUrls.getPhoneLoginPaths().contains(path)) {
            key = "phone_login";
            code = success ? "2" : "3";
            timestamp = result.getTimestamp();
            message = success ? "短信验证码登录成功" : "短信验证码登录失败";
        } else if (ApiUrls.getQqLoginPaths().contains(path)) {
            key = "qq_login";
            code = success ? "2" : "3";
            timestamp = result.getTimestamp();
            message = success ? "qq登录成功" : "qq登录失败";
        } else if (ApiUrls.getGuestLoginPaths().contains(path)) {
            key = "guest_login";
            code = success ? "2" : "3";
            timestamp = result.getTimestamp();
            message = success ? "游客登录成功" : "游客登录失败";
        } else {
            // A segment in none of the login path sets sends nothing.
            return;
        }

        reportTimedEvent(key, code, timestamp, message);
    }

    /**
     * Only captcha paths pass the check. startType then chooses between the account-login and
     * SMS-login captcha keys, and with any other start type nothing is sent.
     */
    public static void reportSlideCaptchaResult(@NonNull RequestResult result, String url, boolean success, boolean cached) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String[] paths = url.split("/");
        String path = url;
        if (paths != null && paths.length > 0) {
            path = paths[paths.length - 1];
        }
        if (!ApiUrls.getCaptchaPaths().contains(path)) {
            return;
        }

        String key = "";
        String code = "";
        long timestamp = 0L;
        String message = "";
        // Example: startType PWD_LOGIN and success false give key "yw_login_action_tencentCaptcha"
        // with code "3".
        if (StartType.PWD_LOGIN == startType) {
            key = "yw_login_action_tencentCaptcha";
            code = success ? "2" : "3";
            timestamp = result.getTimestamp();
            message = success ? "账号登录触发风控后进行滑块登录，成功" : "账号登录触发风控后进行滑块登录，失败";
        } else if (StartType.SEND_PHONE_CODE == startType) {
            key = "phone_login_action_tencentCaptcha";
            code = success ? "2" : "3";
            timestamp = result.getTimestamp();
            message = success ? "短信登录触发风控后进行滑块登录，成功" : "短信登录触发风控后进行滑块登录，失败";
        } else {
            return;
        }

        reportTimedEvent(key, code, timestamp, message);
    }

    /**
     * Untimed events pass 0L as the timestamp to MtaReportInfo.reportError. The same key and code
     * also go to YWLogReporter.
     */
    public static void reportEvent(String key, String code, String logText) {
        Log.d("YWLoginNewMtaUtil", logText + " - " + key + " - " + code);
        MtaReportInfo.reportError(key, 0L, code);
        String value = code;
        YWLogReporter.report("YWLoginSDK", "2.4.1", key, value);
    }

    /**
     * Same two calls as reportEvent, but MtaReportInfo receives the request timestamp instead of
     * zero.
     */
    public static void reportTimedEvent(String key, String code, long timestamp, String logText) {
        Log.d("YWLoginNewMtaUtil", logText + " - " + key + " - " + code);
        MtaReportInfo.reportError(key, timestamp, code);
        String value = code;
        YWLogReporter.report("YWLoginSDK", "2.4.1", key, value);
    }

    /**
     * Values callers store in startType to say which login flow started the current requests.
     */
    public enum StartType {
        NONE,
        PWD_LOGIN,
        SEND_PHONE_CODE,
    }
}
