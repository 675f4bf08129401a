/*
 * Holds startup helpers: per-key first-run checks against the stored version code, a once-per-day
 * open check, a same-day install or update check, a low-disk check, and small setters for network,
 * brightness and refetch flags. The first-run and daily results are worked out once per process
 * and cached in static fields under the class lock. The stored value is overwritten right after it
 * is read. Later calls in the same process get the cached answer, while the next launch sees the
 * new value.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.widget.EditText;

import app.util4.InputMethodUtils;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.PreferenceHelper;
import com.qq.reader.privacy.PrivacyConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 启动流程用到的杂项：首次运行判断、每日首次打开、存储空间、网络恢复等。
 */
public class Utility {

    private static final String SP_NAME = "SETTING";
    /** 磁盘可用空间低于此值（字节）时不能使用应用 */
    private static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    /** 本进程中各 key 的首次运行判断结果，以及判断前记录的版本号 */
    private static final Map<String, Boolean> firstReadResults = new HashMap<>();
    /**
     * Filled by isFirstRead before it overwrites the stored version, so getVersion can still
     * report the older value.
     */
    private static final Map<String, Integer> previousVersions = new HashMap<>();
    private static Boolean firstOpenToday;

    /** 软键盘 */
    public static class SoftInput {
        public static void show(EditText editText, Activity activity) {
            InputMethodUtils.showKeyboard(editText);
        }
    }

    /**
     * 本版本第一次运行到 key 标记的步骤：key 下记录的版本号与当前不同。一次运行中结果不变；判断后记为当前版本。
     */
    public static synchronized boolean isFirstRead(Context context, String key) {
        Boolean result = firstReadResults.get(key);
        if (result == null) {
            // A default of 0 means the key was never recorded, so a fresh install counts as a
            // first read unless versionCode itself is 0.
            int previous = PreferenceHelper.getInt(SP_NAME, "FIRST_READ_" + key, 0);
            previousVersions.put(key, previous);
            result = previous != AppVersion.versionCode;
            firstReadResults.put(key, result);
            // The current version is written after the result is cached. A second call in this
            // process still returns the cached true, and the next process start finds the same
            // version and gets false.
            PreferenceHelper.putInt(SP_NAME, "FIRST_READ_" + key, AppVersion.versionCode);
        }
        return result;
    }

    /** key 下上次记录的版本号（0 表示从未运行过） */
    public static synchronized int getVersion(Context context, String key) {
        // Runs the check first so the stored version is captured before it is overwritten. For
        // example, with 120 stored and a current version of 130, this returns 120, and later calls
        // still return 120.
        isFirstRead(context, key);
        Integer previous = previousVersions.get(key);
        return previous == null ? 0 : previous;
    }

    /** 启动时确定本次运行的版本判断（"first_run"） */
    public static void checkVersion() {
        isFirstRead(BaseApplication.getInstance(), "first_run");
    }

    /** 今天第一次打开应用（一次运行中结果不变） */
    public static synchronized boolean isFirstOpenToday(Context context) {
        if (firstOpenToday == null) {
            // Compares calendar days as yyyyMMdd strings in the device's time zone. With no stored
            // day the comparison fails, so the first launch counts as the first open of the day.
            String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
            firstOpenToday = !today.equals(PreferenceHelper.getString(SP_NAME, "LAST_OPEN_DAY", ""));
            PreferenceHelper.putString(SP_NAME, "LAST_OPEN_DAY", today);
        }
        return firstOpenToday;
    }

    /** 应用今天刚安装或更新 */
    public static boolean isOpenNewToday(Context context) {
        try {
            long updateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            // Both dates use the device's time zone, so an update at 23:50 and a check at 00:10
            // count as different days.
            return day.format(new Date(updateTime)).equals(day.format(new Date()));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 数据分区可用空间不足 */
    public static boolean isDiskTouchAppLimit() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // The threshold is 50 MiB, which is 52,428,800 bytes.
            return stat.getAvailableBytes() < MIN_FREE_BYTES;
        } catch (IllegalArgumentException e) {
            // A path StatFs cannot read counts as enough space, so the app is not blocked.
            return false;
        }
    }

    /** 用户已同意隐私协议（不是访客模式）时恢复联网 */
    public static void resumeNetWork() {
        if (!PrivacyConfig.isPrivacyVisitor()) {
            BaseApplication.getInstance().setAllowNet(true);
        }
    }

    /** 开启自定义亮度且不跟随系统时，把亮度作用到页面 */
    public static void initBrightness(Activity activity) {
        if (CommonConfig.getIsBrightness() && !CommonConfig.iSFollowSysBrightness()) {
            AdUtil.turnLight(activity);
        }
    }

    /** H5 页面的根地址（以 "/" 结尾） */
    public static String getH5Domain() {
        return StringConstants.baseUrl + "/";
    }

    /** 新版本启动时标记插件列表需要重新拉取 */
    public static void updateForPlugin(Context context) {
        PreferenceHelper.putBoolean(SP_NAME, "NEED_UPDATE_PLUGIN_LIST", true);
    }

    /** 新版本启动时标记书城栏目需要重新拉取 */
    public static void updateForColumn(Context context) {
        PreferenceHelper.putBoolean(SP_NAME, "NEED_UPDATE_COLUMN", true);
    }

    /** [min, max] 之间的随机整数 */
    public static int getRandom(int min, int max) {
        // nextInt needs a positive bound, so max must be at least min. For example, min 3 and max
        // 5 draw 0 to 2 and return 3 to 5.
        return min + new Random().nextInt(max - min + 1);
    }
}
