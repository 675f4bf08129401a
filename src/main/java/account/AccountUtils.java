/*
 * Keeps the logged-in account's state, credentials and profile as flat key-value pairs in one
 * preference file, each accessor bound to one fixed key. There is no in-memory copy: every getter
 * reads the file again and every setter writes its key at once. String getters go through
 * getString and so never return null, giving "" for a missing value, while int getters each pass
 * their own default. A few keys have more than one accessor: setYwKey, setSessionKey and
 * setSessionId all write yw_key, and setPhone writes the key getMobileId reads.
 */
package account;

import com.qq.reader.core.utils.PreferenceHelper;

/**
 * 当前登录帐号的信息，存在 "LOGIN" 配置文件里（与 LoginManager.logout 清除的 login_uin 同一个文件）。
 * 登录成功时由各登录渠道写入，注销时清空；LoginUserImpl 等从这里读取。
 */
public class AccountUtils {

    /**
     * Every key in this class lives in this one file; renaming it leaves values saved under the
     * old name unread, so getLoginType would fall back to -1 and isLoginFlag to false.
     */
    private static final String FILE = "LOGIN";

    private static String getString(String key) {
        // Asks for "" as the default and also maps a null result to "", so callers can test
        // isEmpty without a null check.
        String value = PreferenceHelper.getString(FILE, key, "");
        return value == null ? "" : value;
    }

    private static void putString(String key, String value) {
        PreferenceHelper.putString(FILE, key, value);
    }

    /**
     * Returns defValue when the key was never written; each getter below passes its own default.
     */
    private static int getInt(String key, int defValue) {
        return PreferenceHelper.getInt(FILE, key, defValue);
    }

    private static void putInt(String key, int value) {
        PreferenceHelper.putInt(FILE, key, value);
    }

    /**
     * Flags default to false, so login_flag and logging_in both read false before their first
     * write.
     */
    private static boolean getBoolean(String key) {
        return PreferenceHelper.getBoolean(FILE, key, false);
    }

    private static void putBoolean(String key, boolean value) {
        PreferenceHelper.putBoolean(FILE, key, value);
    }

    // ---------------- 登录态 ----------------

    public static String getLoginUIN() {
        return getString("login_uin");
    }

    public static void setLoginUIN(String uin) {
        putString("login_uin", uin);
    }

    /**
     * 登录方式：-1 未登录，10 帐号 SDK 登录
     */
    public static int getLoginType() {
        // A device that never logged in has no login_type yet and so reads -1, the not-logged-in
        // value.
        return getInt("login_type", -1);
    }

    public static void setLoginType(int type) {
        putInt("login_type", type);
    }

    public static boolean isLoginFlag() {
        return getBoolean("login_flag");
    }

    public static void setLoginFlag(boolean flag) {
        putBoolean("login_flag", flag);
    }

    public static boolean isLoggingIn() {
        return getBoolean("logging_in");
    }

    public static void setLoggingIn(boolean loggingIn) {
        putBoolean("logging_in", loggingIn);
    }

    public static void setSynced(boolean synced) {
        putBoolean("synced", synced);
    }

    public static void setNeedRefresh(boolean needRefresh) {
        putBoolean("need_refresh", needRefresh);
    }

    public static String getLastLoginDate() {
        return getString("last_login_date");
    }

    public static void setLastLoginDate(String date) {
        putString("last_login_date", date);
    }

    public static void setLoginSource(String source) {
        putString("login_source", source);
    }

    public static int getLoginPlatform() {
        return getInt("login_platform", 0);
    }

    // ---------------- 凭据 ----------------

    public static String getLoginToken() {
        return getString("login_token");
    }

    public static void setLoginToken(String token) {
        putString("login_token", token);
    }

    public static String getLoginKey() {
        return getString("login_key");
    }

    public static void setLoginKey(String key) {
        putString("login_key", key);
    }

    public static String getYWKey() {
        return getString("yw_key");
    }

    public static void setYwKey(String ywKey) {
        putString("yw_key", ywKey);
    }

    public static void setAutoLoginKey(String key) {
        putString("auto_login_key", key);
    }

    /**
     * The only value here written as a long, through PreferenceHelper.putLong directly, because
     * the private helpers cover only strings, ints and booleans.
     */
    public static void setAutoLoginSeconds(long seconds) {
        PreferenceHelper.putLong(FILE, "auto_login_seconds", seconds);
    }

    /** 帐号 SDK 登录换来的会话 key 就是本应用的 ywKey（refreshYwToken 刷新的也是它），请求头里带的就是它。 */
    public static void setSessionKey(String sessionKey) {
        // Writes yw_key through setYwKey, the same key setSessionId writes, so whichever of the
        // three setters runs last decides what getYWKey returns.
        setYwKey(sessionKey);
    }

    /** 注销时清空的会话，即 ywKey。 */
    public static void setSessionId(String sessionId) {
        // Shares yw_key with setSessionKey, so passing an empty value here replaces the session
        // key that getYWKey returns.
        setYwKey(sessionId);
    }

    public static void setSecret(String secret) {
        putString("secret", secret);
    }

    public static String getWXOpenId() {
        return getString("wx_open_id");
    }

    public static void setWxOpenId(String openId) {
        putString("wx_open_id", openId);
    }

    public static void setPushToken(String token) {
        putString("push_token", token);
    }

    public static void setPushEnabled(boolean enabled) {
        putBoolean("push_enabled", enabled);
    }

    // ---------------- 帐号资料 ----------------

    public static String getAccountName() {
        return getString("account_name");
    }

    public static void setAccountName(String name) {
        putString("account_name", name);
    }

    public static void setUserName(String name) {
        putString("user_name", name);
    }

    public static String getLoginNickname() {
        return getString("nickname");
    }

    public static void setNickName(String nickName) {
        putString("nickname", nickName);
    }

    public static String getLoginAvatar() {
        return getString("avatar");
    }

    public static void setAvatar(String avatar) {
        putString("avatar", avatar);
    }

    public static void setPhone(String phone) {
        putString("phone", phone);
    }

    /**
     * Reads the phone key that setPhone writes; bound_phone, written by setBoundPhone, is a
     * separate key and is not read here.
     */
    public static String getMobileId() {
        return getString("phone");
    }

    public static void setBoundPhone(String boundPhone) {
        putString("bound_phone", boundPhone);
    }

    /**
     * Reads partner_id, the key setPartnerId writes, so the account id and the partner id are one
     * stored value.
     */
    public static String getAccountId() {
        return getString("partner_id");
    }

    public static void setPartnerId(String partnerId) {
        putString("partner_id", partnerId);
    }

    public static void setSsoid(String ssoid) {
        putString("ssoid", ssoid);
    }

    public static String getDeviceId() {
        return getString("device_id");
    }

    public static void setDeviceId(String deviceId) {
        putString("device_id", deviceId);
    }

    public static void setAppId(int appId) {
        putInt("app_id", appId);
    }

    public static void setAreaId(int areaId) {
        putInt("area_id", areaId);
    }

    public static void setAppType(int appType) {
        putInt("app_type", appType);
    }

    public static void setDeviceType(int deviceType) {
        putInt("device_type", deviceType);
    }

    public static void setRegion(int region) {
        putInt("region", region);
    }

    /**
     * The int profile getters return 0 when the key was never written, which callers cannot tell
     * apart from a stored 0.
     */
    public static int getUserType() {
        return getInt("user_type", 0);
    }

    public static int getUserStatus() {
        return getInt("user_status", 0);
    }

    public static void setUserLevel(int level) {
        putInt("user_level", level);
    }

    public static void setUserRank(int rank) {
        putInt("user_rank", rank);
    }

    public static void setVerified(boolean verified) {
        putBoolean("verified", verified);
    }

    public static int getUserScore() {
        return getInt("user_score", 0);
    }

    /**
     * 书币余额，查询余额后写入
     */
    public static int getUserCoins() {
        // Reads 0 until a balance is written, so a zero balance and one not yet fetched look the
        // same.
        return getInt("user_coins", 0);
    }

    public static String getVipEndTime() {
        return getString("vip_end_time");
    }
}
