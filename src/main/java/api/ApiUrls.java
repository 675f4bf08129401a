/*
 * Builds each login endpoint by appending a fixed path to one shared root. setHostType must run
 * before the URL getters for them to point at the chosen host; until then the root is the PTLOGIN
 * host. The path-set getters build a new mutable set on every call, so a caller may change its
 * copy without affecting others.
 */
package api;

import com.ixlefen.ywlogin.HostType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.settings.EnvironmentFlags;

/**
 * 登录 SDK 的接口地址。域名由 YwLoginSdk.init 传入的 HostType 决定；本地环境（EnvironmentFlags.mode 4）
 * 指向 EnvironmentFlags.localRoot。
 */
public class ApiUrls {

    /**
     * Volatile so that a root written by setHostType on one thread is seen by getters on other
     * threads. The default lets URLs be built before any host is chosen.
     */
    private static volatile String root = "https://" + HostType.PTLOGIN.host + "/";

    public static void setHostType(HostType type) {
        root = EnvironmentFlags.mode == 4 && EnvironmentFlags.localRoot != null
                ? EnvironmentFlags.localRoot + "ywlogin/"
                : "https://" + type.host + "/";
    }

    public static String getSdkConfigUrl() {
        return root + "sdkconfig";
    }

    public static String getAccountQueryUrl() {
        return root + "queryaccount";
    }

    public static String getSendPhoneCodeUrl() {
        return root + "sendphonecode";
    }

    /**
     * 短信验证码登录
     */
    public static String getLoginUrl() {
        return root + "phonecodelogin";
    }

    public static String getPasswordLoginUrl() {
        return root + "staticlogin";
    }

    public static String getBindPhoneUrl() {
        return root + "bindphone";
    }

    public static String getChangePasswordUrl() {
        return root + "changepassword";
    }

    public static String getRefreshSessionUrl() {
        return root + "refreshsession";
    }

    public static String getPhoneCheckUrl() {
        return root + "phonecheck";
    }

    public static String getCallbackLoginUrl() {
        return root + "weixincallback";
    }

    public static String getAutoLoginUrl() {
        return root + "phoneautologin";
    }

    public static String getCheckPasswordUrl() {
        return root + "checkpassword";
    }

    // 各登录方式接口的最后一段路径，用于统计

    public static Set<String> getYwLoginPaths() {
        // checkcodelogin is in this set and also in the captcha set, so one path can fall into
        // more than one category.
        return set("staticlogin", "checkcodelogin");
    }

    public static Set<String> getPhoneLoginPaths() {
        return set("phonecodelogin", "phonekeycodelogin", "phoneautologin", "sendphonemsg", "sendphonecode");
    }

    public static Set<String> getWechatLoginPaths() {
        return set("weixinlogin");
    }

    public static Set<String> getWechatCallbackPaths() {
        return set("weixincallback");
    }

    public static Set<String> getQqLoginPaths() {
        return set("qqconnectcallback", "qqwtcallback");
    }

    public static Set<String> getGuestLoginPaths() {
        return set("visitorlogin");
    }

    public static Set<String> getCaptchaPaths() {
        return set("checkcodelogin");
    }

    /**
     * Copies the arguments into a new HashSet, so duplicates collapse and the order is not kept.
     */
    private static Set<String> set(String... paths) {
        return new HashSet<>(Arrays.asList(paths));
    }
}
