/*
 * Persists ad settings in their own preference file through the static get and put methods
 * inherited from PreferenceHelper. These cover request time, request user and the cache switch,
 * the saved config version, the two splash position configs as JSON strings, bottom-ad styles,
 * backup page fields and the confirm times of network dialogs. Reads go to the file on each call,
 * except for the three public static fields, which live only in memory and start empty in each
 * process. The ad-free and support checks store nothing here: they read flags from AdLogicSetting,
 * and getConfig asks AdvLogicManager.
 */
package adconfig;

import android.content.Context;
import android.os.SystemClock;

import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.qq.reader.core.utils.PreferenceHelper;

/**
 * 广告配置的本地存储：配置请求缓存、开屏广告位（17 冷启动 / 31 热启动）配置、
 * 底部广告样式、下载提醒弹窗的确认时间等
 */
public class AdConfigStore extends PreferenceHelper {
    /**
     * A file of its own, separate from the LOGIN file of AccountUtils; every key constant below is
     * stored in it.
     */
    private static final String SP_NAME = "AD_CONFIG_STORE";

    private static final String KEY_REQUEST_TIME = "ad_config_request_time";
    private static final String KEY_REQUEST_UIN = "ad_config_request_uin";
    private static final String KEY_REQUEST_ENABLE = "ad_config_request_enable";
    private static final String KEY_REQUEST_CACHE_TIME = "ad_config_request_cache_time";
    private static final String KEY_CONFIG_VERSION = "ad_config_version";
    private static final String KEY_COLD_SPLASH_CONFIG = "ad_config_position_17";
    private static final String KEY_HOT_SPLASH_CONFIG = "ad_config_position_31";
    private static final String KEY_IN_STYLE = "ad_bottom_in_style";
    private static final String KEY_TRANS_STYLE = "ad_bottom_trans_style";
    private static final String KEY_INTERVAL_COUNT = "ad_bottom_interval_count";
    private static final String KEY_BACKUPS_PAGE = "ad_backups_page";
    private static final String KEY_BACKUPS_PAGE_URL = "ad_backups_page_url";
    private static final String KEY_BACKUPS_PAGE_IDX = "ad_backups_page_idx";
    private static final String KEY_WIFI_DIALOG_CONFIRM_TIME = "ad_wifi_dialog_confirm_time";
    private static final String KEY_NET_REMIND_CONFIRM_TIME = "ad_net_remind_confirm_time";
    private static final String KEY_NET_REMIND_CANCELLED = "ad_net_remind_cancelled";

    /**
     * 广告配置请求带上的渠道参数
     */
    public static String channelCode = "";
    /**
     * Like channelCode, a plain static field that is never written to the file, so it is empty in
     * each new process until set.
     */
    public static String channelParam = "";
    /**
     * 最近一次请求配置的用户，请求后一段时间内有效（AdvLogicManager 会清掉）
     */
    public static String cacheUser = "";

    public static void saveRequestTime(long time) {
        putLong(SP_NAME, KEY_REQUEST_TIME, time);
    }

    public static long getLastRequestTime() {
        return getLong(SP_NAME, KEY_REQUEST_TIME, 0L);
    }

    public static void saveRequestUin(String uin) {
        // Updates the in-memory cacheUser before the file, so code reading cacheUser sees the new
        // user at once. Clearing cacheUser later leaves the stored uin in place for
        // getLastRequestUser.
        cacheUser = uin;
        putString(SP_NAME, KEY_REQUEST_UIN, uin);
    }

    public static String getLastRequestUser() {
        // Defaults to null rather than "", so a device that never requested a config gets null and
        // callers must check for it.
        return getString(SP_NAME, KEY_REQUEST_UIN, null);
    }

    public static void setAdRequestEnabled(boolean enable) {
        putBoolean(SP_NAME, KEY_REQUEST_ENABLE, enable);
    }

    public static boolean isCacheEnabled() {
        // Reads the switch that setAdRequestEnabled writes; it is false until first saved.
        return getBoolean(SP_NAME, KEY_REQUEST_ENABLE, false);
    }

    public static void setAdRequestCacheTime(int cacheTime) {
        putInt(SP_NAME, KEY_REQUEST_CACHE_TIME, cacheTime);
    }

    public static int getRequestCacheTime() {
        return getInt(SP_NAME, KEY_REQUEST_CACHE_TIME, 0);
    }

    public static void saveConfigVersion(long version) {
        putLong(SP_NAME, KEY_CONFIG_VERSION, version);
    }

    /**
     * 已保存的广告配置版本
     */
    public static long getConfigId() {
        return getLong(SP_NAME, KEY_CONFIG_VERSION, 0L);
    }

    public static boolean hasCachedConfig() {
        // True only for a positive version: the default 0, and any zero or negative version saved,
        // both count as no cached config.
        return getConfigId() > 0;
    }

    public static void saveColdSplashConfig(String positionJson) {
        putString(SP_NAME, KEY_COLD_SPLASH_CONFIG, positionJson);
    }

    public static String getColdSplashConfig() {
        // Returns an empty string, not null, when no cold-splash config was saved; the hot-splash
        // getter behaves the same way.
        return getString(SP_NAME, KEY_COLD_SPLASH_CONFIG, "");
    }

    public static void saveHotSplashConfig(String positionJson) {
        putString(SP_NAME, KEY_HOT_SPLASH_CONFIG, positionJson);
    }

    public static String getHotSplashConfig() {
        return getString(SP_NAME, KEY_HOT_SPLASH_CONFIG, "");
    }

    public static void setInStyle(int inStyle) {
        putInt(SP_NAME, KEY_IN_STYLE, inStyle);
    }

    public static int getInStyle() {
        return getInt(SP_NAME, KEY_IN_STYLE, 0);
    }

    public static void setTransStyle(int transStyle) {
        putInt(SP_NAME, KEY_TRANS_STYLE, transStyle);
    }

    /**
     * 底部广告切换样式，随曝光上报
     */
    public static int getAdStrategy() {
        return getInt(SP_NAME, KEY_TRANS_STYLE, 0);
    }

    public static void setIntervalCount(int intervalCount) {
        putInt(SP_NAME, KEY_INTERVAL_COUNT, intervalCount);
    }

    public static int getIntervalCount() {
        // Defaults to -1, so a caller can tell a never-saved interval from a saved 0.
        return getInt(SP_NAME, KEY_INTERVAL_COUNT, -1);
    }

    public static void setBackupsPage(String page) {
        putString(SP_NAME, KEY_BACKUPS_PAGE, page);
    }

    public static void setBackupsPageUrl(String url) {
        putString(SP_NAME, KEY_BACKUPS_PAGE_URL, url);
    }

    public static void setBackupsPageIdx(int idx) {
        putInt(SP_NAME, KEY_BACKUPS_PAGE_IDX, idx);
    }

    /**
     * 该广告位的广告是否可直接关闭（广告位业务规则 supportDirectCloseAd）
     */
    public static boolean getConfig(long adPosition) {
        // Returns false when AdvLogicManager.getInstance gives null; otherwise it returns whatever
        // isSupportDirectCloseAd answers for the position.
        return com.qq.reader.adv.AdvLogicManager.getInstance() != null
                && com.qq.reader.adv.AdvLogicManager.getInstance().isSupportDirectCloseAd(adPosition);
    }

    /**
     * 屏蔽全部广告时不接入广告
     */
    public static boolean isSupported() {
        // Looks only at the shield-all flag, so a device inside an ad-free period still counts as
        // supported; isAdFree is the check that covers that period.
        return !AdLogicSetting.getShieldAllAdv();
    }

    /**
     * 屏蔽全部广告，或正处在免广告时段（看激励视频、下载福利应用后获得）
     */
    public static boolean isAdFree() {
        if (AdLogicSetting.getShieldAllAdv()) {
            return true;
        }
        // The ad-free window has two deadlines, one on the uptime clock and one on the wall clock,
        // and the device must be before both.
        long disableUpTime = AdLogicSetting.getDisableAdUpTime();
        long disableLocalTime = AdLogicSetting.getDisableAdLocalTime();
        // Example: uptime 1,000 with disableUpTime 61,000, and wall time T with disableLocalTime
        // T+60,000, gives true. A 0 in either deadline, or showAllAdv being set, gives false.
        // Because uptime restarts from zero at boot, the wall-clock deadline still ends the window
        // after a reboot, and setting the wall clock back cannot outlast the uptime deadline.
        return !AdLogicSetting.getShowAllAdv() && disableUpTime > 0 && disableLocalTime > 0
                && SystemClock.uptimeMillis() < disableUpTime
                && System.currentTimeMillis() < disableLocalTime;
    }

    public static long getWifiDialogConfirmTime(Context context) {
        // 0 means the Wi-Fi dialog was never confirmed; getNetRemindConfirmTime uses the same
        // default.
        return getLong(SP_NAME, KEY_WIFI_DIALOG_CONFIRM_TIME, 0L);
    }

    public static void setWifiDialogConfirmTime(Context context, long time) {
        putLong(SP_NAME, KEY_WIFI_DIALOG_CONFIRM_TIME, time);
    }

    public static long getNetRemindConfirmTime(Context context) {
        return getLong(SP_NAME, KEY_NET_REMIND_CONFIRM_TIME, 0L);
    }

    public static void setNetRemindConfirmTime(Context context, long time) {
        putLong(SP_NAME, KEY_NET_REMIND_CONFIRM_TIME, time);
    }

    public static boolean isNetRemindCancelled(Context context) {
        // Returns false until a cancelled value of true has been saved.
        return getBoolean(SP_NAME, KEY_NET_REMIND_CANCELLED, false);
    }

    public static void setNetRemindCancelled(Context context, boolean cancelled) {
        putBoolean(SP_NAME, KEY_NET_REMIND_CANCELLED, cancelled);
    }
}
