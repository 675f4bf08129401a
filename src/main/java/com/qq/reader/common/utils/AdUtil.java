/*
 * Small static helpers used around ads and pages: string and package checks, main-thread posting,
 * the ad-pull schedule check, the in-site book test, chapter list parsing, full-screen and
 * brightness window setup, price formatting and profile paths. Several only forward to ClickUtils
 * or UiHelper. The brightness helper reads CommonConfig's in-memory night-mode flag and brightness
 * fields, so its result reflects whatever those hold at the moment of the call.
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import app.settings.SettingsStore;

import com.ixlefen.adsdk.constant.CalteVoTypeProxy;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 广告与页面相关的小工具。
 */
public class AdUtil {

    /**
     * A single handler on the main looper, created when the class loads, so runnables posted from
     * any thread run on the UI thread in posting order.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static boolean isNullString(String text) {
        // The literal text "null" counts as empty, as well as null and "".
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    public static boolean isAppExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flag 0 asks for no extra package info; only whether the package exists matters, and
            // NameNotFoundException means it is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isFastClick() {
        return ClickUtils.isFastClick();
    }

    public static void openWifiOrDataStrings(Context context) {
        ClickUtils.openWifiOrDataStrings(context);
    }

    public static void statPushClick(String pushMsg) {
        ClickUtils.statPushClick(pushMsg);
    }

    public static void postRunnableOnMainLooper(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** 到了下次拉取广告的时间（SettingsStore 记录的时间已过） */
    public static boolean isNeedPullAdvertisement(Context context) {
        // The pull is due when now is at or past the stored time; a stored time of 0 is therefore
        // always due.
        return System.currentTimeMillis() >= SettingsStore.UserConfig.getAdvNextPullTime(context);
    }

    /** 广告按应用统一拉取，与频道无关 */
    public static boolean isNeedPullAdvertisement(String channelId) {
        // The channel id does not affect the answer.
        return isNeedPullAdvertisement(BaseApplication.getInstance());
    }

    /** 站内书：本站的书，不是站外合作站的书（书籍信息的 bookSiteType 为 1、2，见 BatterView；查过的书记在 CalteVoTypeProxy） */
    public static boolean isInnerBook(long bookId) {
        CalteVoTypeProxy.CalteVoTypeCondition condition = CalteVoTypeProxy.getInstance().getCondition(bookId);
        // A book with no recorded condition counts as type 0.
        int siteType = condition == null ? 0 : condition.bookType;
        // Example: bookId 100 with type 1 or 2 gives false, and type 0 or no record gives true. A
        // bookId of 0 or below gives false whatever the type.
        return bookId > 0 && siteType != 1 && siteType != 2;
    }

    /** 逗号分隔的章节序号，如 "1,2,5" 得到 [1, 2, 5]；有不是数字的项时返回 null */
    public static ArrayList<Integer> setReqChapterSeqs(String cids) {
        if (TextUtils.isEmpty(cids)) {
            return null;
        }
        ArrayList<Integer> list = new ArrayList<>();
        try {
            // Blank items are skipped, so " 1, 2,,5" gives [1, 2, 5]. A single bad item such as in
            // "1,a" makes the whole call return null.
            for (String s : cids.split(",")) {
                if (s.trim().length() > 0) {
                    list.add(Integer.parseInt(s.trim()));
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return list;
    }

    /** 隐藏系统栏的全屏（沉浸式） */
    public static void setFullScreen(View decorView) {
        if (decorView == null) {
            return;
        }
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** 阅读页按当前日/夜的自定义亮度设置窗口亮度；未设置（负数）时跟随系统 */
    public static void turnLight(Activity activity) {
        if (activity == null) {
            return;
        }
        int brightness = CommonConfig.isNightMode ? CommonConfig.brightnessOfNight : CommonConfig.brightnessOfDay;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // A negative value means follow the system. Otherwise the value is clamped to 1..255 and
        // then scaled: 128 gives 0.502, 0 gives 1/255, and 300 gives 1.0.
        lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : Math.max(1, Math.min(255, brightness)) / 255f;
        activity.getWindow().setAttributes(lp);
    }

    /** 金额（分）显示为元，如 4800 得到 "¥48"，5150 得到 "¥51.5" */
    public static String makePayValueString(Context context, double fen) {
        // valueOf goes through the double's decimal text. Dividing by 100 always terminates, so no
        // rounding mode is needed: 4800.0 becomes 48.00 and then 48.
        BigDecimal yuan = BigDecimal.valueOf(fen).divide(BigDecimal.valueOf(100)).stripTrailingZeros();
        // toPlainString keeps whole hundreds readable: 10000 strips to 1E+2 but prints as "¥100".
        return "¥" + yuan.toPlainString();
    }

    /** 排行榜前几名的角标图 */
    public static int getRankListItemBgId(int position) {
        return UiHelper.getRankTagResId(position);
    }

    /** 账号资料（头像等）的本地目录 */
    public static String getProfilePath(String key) {
        // The key is used as given, e.g. key "a" gives ROOT_PATH + "profile/a/", always with a
        // trailing slash.
        return AppConstant.ROOT_PATH + "profile/" + key + "/";
    }
}
