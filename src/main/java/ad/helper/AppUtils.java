/*
 * Static helpers that report app, device and network facts, mostly by asking Android system
 * services, Build fields or other config classes directly. The Android ID and the network operator
 * are cached in public static fields after the first non-empty lookup, so later calls skip the
 * system query. A null or empty result leaves the cache open, so the next call queries again.
 * Failures are logged and never thrown, and the name and package lookups return an empty string
 * when every attempt fails.
 */
package ad.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qq.reader.common.monitor.BeaconConfig2;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;

public class AppUtils {
    /**
     * Cache filled by getAndroidId; while it is null or empty, each call queries Settings again,
     * and a thrown lookup leaves the returned value null if nothing was cached before.
     */
    public static String androidId;
    public static String networkOperator;

    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.printErrStackTrace("AppUtils", e, "", "");
        }
        return androidId;
    }

    public static String getAppName(Context context) {
        String appName = "";
        try {
            // First attempt loads the label from ApplicationInfo; appending to "" turns the
            // returned CharSequence into a String.
            appName += context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).loadLabel(context.getPackageManager());
            Log.d("AppUtils", "appName1 " + appName);
        } catch (Exception e) {
            Log.printErrStackTrace("AppUtils", e, "", "");
        }

        // Fallback for an empty label or a first lookup that threw: resolve the labelRes id
        // through resources, and if that also throws the result stays "".
        if (TextUtils.isEmpty(appName)) {
            try {
                int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
                appName = context.getResources().getString(labelRes);
                Log.d("AppUtils", "appName2 " + appName);
            } catch (Exception e) {
                Log.printErrStackTrace("AppUtils", e, "", "");
            }
        }
        return appName;
    }

    /**
     * Reads the operator from TelephonyManager and caches it like getAndroidId; an exception with
     * nothing cached returns null.
     */
    public static String getNetworkOperator2(Context context) {
        if (!TextUtils.isEmpty(networkOperator)) {
            return networkOperator;
        }
        try {
            networkOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        } catch (Exception e) {
            Log.printErrStackTrace("AppUtils", e, "", "");
        }
        return networkOperator;
    }

    /**
     * Returns 2 for Wi-Fi, 6 for mobile and 0 otherwise; Wi-Fi is tested first, so it wins if both
     * report true, and the context argument is never read.
     */
    public static int getNetworkTypeCode(Context context) {
        if (NetworkStatusUtils.isWifiConnected()) {
            return 2;
        }
        return NetworkStatusUtils.isMobileConnected() ? 6 : 0;
    }

    /**
     * Reads the package name back through PackageManager, or returns "" if that lookup throws.
     */
    public static String getPackageName(Context context) {
        String pkgName = "";
        try {
            pkgName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            Log.printErrStackTrace("AppUtils", e, "", "");
        }
        return pkgName;
    }

    public static boolean isActivityGone(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * True for a null reference, a cleared referent, or an activity that is finishing or
     * destroyed.
     */
    public static boolean isActivityRefGone(WeakReference<Activity> ref) {
        return ref == null || ref.get() == null || ref.get().isFinishing() || ref.get().isDestroyed();
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getRomVersion() {
        return SysDeviceUtils.getDeviceId2();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getMonitorId() {
        return BeaconConfig2.getMonitorId();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getQimei() {
        return CommonConfig.getQimei();
    }

    public static int getWebUserType() {
        return CommonConfig.getWebUserGtype();
    }

    public static String getUserAgent() {
        return CommonConstant.DEFAULT_WEBVIEW_USER_AGENT;
    }

    /**
     * Only NameNotFoundException is caught, which leaves packageInfo null and the result false;
     * any other exception propagates to the caller.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }
}
