/*
 * Opens an app market so the user can rate this app. rateApp picks a market package with a device
 * check and reads that package's version through getAppVersionCode. At 84000 or above it sends an
 * oaps comment URI straight to that package via startViewIntentForPackage. Otherwise
 * launchMarketDetail opens the generic market details URI, pinned to whichever of two market
 * packages is installed and enabled. Every launch uses startActivityForResult with request code
 * 100, so results come back to the calling activity.
 */
package com.qq.reader.core.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.qq.reader.common.utils.DeviceUtils;

/**
 * 应用商店/应用市场 评论拉起工具类
 */
public class AppMarketUtils {
    /**
     * 获取应用版本号
     */
    public static long getAppVersionCode(Activity activity, String packageName) {
        // -1 is returned when the package is not installed (NameNotFoundException) or no info
        // comes back, so a caller comparing against a positive threshold treats a missing market
        // as too old.
        long appVersionCode = -1;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
            if (packageInfo != null) {
                // API 28 added the long version code; older releases only expose the int field.
                if (Build.VERSION.SDK_INT >= 28) {
                    appVersionCode = packageInfo.getLongVersionCode();
                } else {
                    appVersionCode = packageInfo.versionCode;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersionCode;
    }

    public static void launchMarketDetail(Activity activity, int requestCode) {
        //launch activity to market detail
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName() + "&atd=true");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager manager = activity.getPackageManager();
        // The intent is pinned only if this package exists and is enabled. If it exists but is
        // disabled, no exception occurs, so the fallback is skipped and the system resolves the
        // unpinned intent.
        try {
            PackageInfo oppoAppMarketPackInfo = manager.getPackageInfo("com.oppo.market", 0);
            if (oppoAppMarketPackInfo != null && oppoAppMarketPackInfo.applicationInfo != null && oppoAppMarketPackInfo.applicationInfo.enabled) {
                intent.setPackage("com.oppo.market");
            }
        } catch (Throwable throwable) {
            //fall back from com.oppo.market to com.heytap.market
            try {
                // Reached only when looking up the first package threw, for example because it is
                // not installed.
                PackageInfo heytapAppMarketPackInfo = manager.getPackageInfo("com.heytap.market", 0);
                if (heytapAppMarketPackInfo != null && heytapAppMarketPackInfo.applicationInfo != null && heytapAppMarketPackInfo.applicationInfo.enabled) {
                    intent.setPackage("com.heytap.market");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns true once startActivityForResult returns without throwing, and false when no
     * activity handles the URI in targetPackage or another exception occurs; rateApp ignores this
     * result.
     */
    public static boolean startViewIntentForPackage(Activity activity, Uri uri, String targetPackage) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(targetPackage);
            intent.setData(uri);
            activity.startActivityForResult(intent, 100);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打开应用商店进行打分评论
     */
    public static void rateApp(Activity activity) {
        String oapsAppUrl = "oaps://mk/developer/comment?pkg=" + activity.getPackageName();
        if (DeviceUtils.isHeytapDevice()) {
            //check if have appMarket app or not
            if (getAppVersionCode(activity, "com.heytap.market") >= 84000L) {
                startViewIntentForPackage(activity, Uri.parse(oapsAppUrl), "com.heytap.market");
            } else {
                launchMarketDetail(activity, 100);
            }
        } else {
            //check if have appMarket app or not
            if (getAppVersionCode(activity, "com.oppo.market") >= 84000L) {
                startViewIntentForPackage(activity, Uri.parse(oapsAppUrl), "com.oppo.market");
            } else {
                launchMarketDetail(activity, 100);
            }
        }
    }
}
