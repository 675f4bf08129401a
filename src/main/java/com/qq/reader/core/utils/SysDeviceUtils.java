/*
 * Static device and process helpers: identifiers, process detection, navigation and status bar
 * geometry, storage space checks and foreground state. Two values are cached in static fields: the
 * process name after the first non-empty lookup, and the device id only when it is read from
 * telephony. getDeviceId2 consults the PrivacyChecker and OuidCallback installed through the
 * setters, so those should be set before it runs. Many lookups fall back step by step through
 * public APIs, reflection on hidden platform classes and system settings, and turn failures into
 * null, 0, -1 or false. The space checks share a 2 MiB margin.
 */
package com.qq.reader.core.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewConfiguration;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.tencent.mars.xlog.Log;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SysDeviceUtils {

    /**
     * Cache read first by getDeviceId2. Only its telephony step writes it, so the build-based
     * fallback string is rebuilt on every call. volatile makes a write visible to other threads
     * without locking.
     */
    public static volatile String deviceId = "";

    /** The device's open id, set at start-up (OppoSDKStartup). */
    public static volatile String openId = "";

    /**
     * Hook for getDeviceId2: when one is installed and it returns false, the device id comes back
     * as an empty string.
     */
    public interface PrivacyChecker {
        boolean isAllowPrivacy();
    }

    /**
     * Hook that getDeviceId2 runs on its package-match path, just before it returns the
     * build-based fallback id.
     */
    public interface OuidCallback {
        void tryOuid();
    }

    public static PrivacyChecker privacyChecker;

    public static OuidCallback ouidCallback;

    /**
     * Cache for getProcessName. Once it holds a non-empty name, later calls return it without
     * querying again.
     */
    public static String processName;

    /**
     * Suffixes that mark the app's extra processes. isSecondaryProcess returns true when the
     * current process name ends with any of them, e.g. "pkg:web".
     */
    public static final String[] nonMainProcessSuffixes = {":dl", ":leakcanary", ":reader.chm", ":reader.pdf", ":reader.image", ":web"};

    public static void setPrivacyChecker(PrivacyChecker privacyChecker1) {
        privacyChecker = privacyChecker1;
    }

    public static void setOuidCallback(OuidCallback ouidCallback1) {
        ouidCallback = ouidCallback1;
    }

    /**
     * An Android app's default process is named after its package, so equality means the main
     * process. A null name or any exception gives false.
     */
    public static boolean isMainProcess2() {
        String processName;
        try {
            processName = getProcessName();
            if (TextUtils.equals(processName, BaseApplication.getInstance().getPackageName())) {
                return true;
            }
        } catch (Exception e) {
            Log.e("SysDeviceUtils", "isMainProcess()...", e);
        }
        return false;
    }


    /**
     * On API 28+ for brands other than the one compared here, the answer comes from the gesture
     * setting. Otherwise the display's usable size is compared with its real size along the axis a
     * bar takes up in the current orientation.
     */
    public static boolean hasNavigationBarOnActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !Build.BRAND.equalsIgnoreCase("OPPO")) {
            return hasNavigationBarEnabled(activity);
        }
        try {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            Point point2 = new Point();
            display.getSize(point);//实际内容的size
            display.getRealSize(point2);//整个物理屏幕的size

            // Example: in portrait, a real height of 2400 and a usable height of 2280 differ, so a
            // bar is assumed. Equal values mean no bar.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//检查横屏
                Log.d("SysDeviceUtils", "realSize.x = " + point2.x + " size.x = " + point.x);
                return point2.x != point.x;
            } else {
                //检查竖屏
                Log.d("SysDeviceUtils", "realSize.y = " + point2.y + " size.y = " + point.y);
                return point2.y != point.y;
            }
        } catch (Exception e) {
            // Any failure counts as having a bar.
            return true;
        }
    }

    /**
     * Estimates the diagonal in inches from the pixel size and the density bucket. For 1080x2340
     * at 480 dpi, sqrt(6642000) is about 2577 px, and 2577/480 is about 5.37 in, which is below
     * 6.5, so the result is false.
     */
    public static boolean isTablet(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int densityDpi = metrics.densityDpi;

        float diagonalInches = (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) / densityDpi;
        return diagonalInches >= 6.5f;
    }

    /**
     * A null or empty process name gives false instead of throwing.
     */
    public static boolean isProcessNameEndingWith(String targetProcess) {
        String currentProcessName = getProcessName();
        if (TextUtils.isEmpty(currentProcessName)) {
            return false;
        }
        return currentProcessName.endsWith(targetProcess);
    }

    public static boolean isSecondaryProcess() {
        // Each check calls getProcessName. Once a name has been cached, the loop does no further
        // real lookups.
        for (String suffix : nonMainProcessSuffixes) {
            if (isProcessNameEndingWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWebProcess() {
        return isProcessNameEndingWith(":web");
    }

    public static String getDeviceInfo() {
        // One "KEY:value;" entry per line, covering brand, manufacturer, product, board, device,
        // release and SDK level.
        return "" +
                "BRAND:" + Build.BRAND + ";\nMANUFACTURER:" + Build.MANUFACTURER +
                ";\nPRODUCT:" + Build.PRODUCT +
                ";\nBOARD:" + Build.BOARD +
                ";\nDEVICE:" + Build.DEVICE +
                ";\nBuild.VERSION.RELEASE:" + Build.VERSION.RELEASE +
                ";\nBuild.VERSION.SDK:" + Build.VERSION.SDK_INT;
    }

    /**
     * Models containing "M460A" report no bar. Otherwise the framework's config_showNavigationBar
     * resource decides, and the qemu.hw.mainkeys property overrides it: "1" forces false and "0"
     * forces true. When that resource id is missing, a device without a permanent menu key is
     * taken to have a bar. A null context gives false.
     */
    public static boolean hasNavigationBar(Context context) {
        if (Build.MODEL.contains("M460A")) {
            return false;
        }
        if (context != null) {
            Resources resources = context.getResources();
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            boolean hasNav = false;
            if (id != 0) {
                hasNav = resources.getBoolean(id);
                final String navBarOverride = getQemuNavigationKeys();
                if ("1".equals(navBarOverride)) {
                    hasNav = false;
                } else if ("0".equals(navBarOverride)) {
                    hasNav = true;
                }
            } else {
                hasNav = !ViewConfiguration.get(context.getApplicationContext()).hasPermanentMenuKey();
            }
            return hasNav;
        } else {
            return false;
        }
    }

    /**
     * Converts dp to pixels with the application's display metrics and truncates toward zero: 25
     * dp at density 2.75 gives 68.75, returned as 68. The application instance must already exist.
     */
    public static int dipToPx(float f) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, f,
                BaseApplication.Companion.getInstanceOrNull().getResources().getDisplayMetrics());
    }

    /**
     * Tries three sources in order, moving on only when the previous result is null or empty: the
     * secure ANDROID_ID, the same key under Settings.System, then Build.SERIAL read by reflection.
     * The local deviceId shadows the static cache, which this method never touches. If every step
     * fails, null is returned.
     */
    public static String getAndroidId() {
        String deviceId = null;
        try {
            deviceId = Settings.Secure.getString(
                    BaseApplication.Companion.getInstanceOrNull().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(deviceId)) {
            try {
                deviceId = Settings.System.getString(
                        BaseApplication.Companion.getInstanceOrNull().getContentResolver(),
                        Settings.System.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            try {
                Class<?> clazz = Build.class;
                Field f = clazz.getDeclaredField("SERIAL");
                f.setAccessible(true);
                deviceId = (String) f.get(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    public static long getDataAvailableSpace() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The int block count is widened to long before the multiply: 1,000,000 blocks of 4096
        // bytes is 4,096,000,000, which exceeds Integer.MAX_VALUE (2,147,483,647).
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }

    public static long getExternalAvailableSpace() {
        // Stays -1 when external storage is not mounted or StatFs fails, so hasEnoughExternalSpace
        // is false for any non-negative size.
        long r = -1;

        if (isExternalStorageMounted()) {
            try {
                StatFs stat = new StatFs(AppConstant.ROOT_PATH);
                r = (long) stat.getAvailableBlocks() * stat.getBlockSize();
            } catch (Exception e) {
                Log.printErrStackTrace("SysDeviceUtils", e, null, null);
                Log.e("MemoryStatus", e.getMessage());
            }
        }

        return r;
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. Returns null when
     * the service, the list or a matching non-empty name is missing.
     */
    public static String getRunningProcessName() {
        ActivityManager am = (ActivityManager) BaseApplication.Companion.getInstanceOrNull().getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> runList = am.getRunningAppProcesses();
        if (runList != null && runList.size() > 0) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo procInfo : runList) {
                if (procInfo.pid == pid) {
                    if (!TextUtils.isEmpty(procInfo.processName)) {
                        return procInfo.processName;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Calls the hidden static ActivityThread.currentProcessName through reflection, loading the
     * class without initializing it. Any Throwable or non-String result gives null.
     */
    public static String getCurrentProcessNameByActivityThread2() {
        String processName = null;
        try {
            @SuppressLint("PrivateApi")
            Method declaredMethod = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader())
                    .getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null);
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
        } catch (Throwable e) {
            Log.e("SysDeviceUtils", "getCurrentProcessNameByActivityThread().... ", e);
        }
        return processName;
    }

    /**
     * Application.getProcessName exists only from API 28. Earlier releases get null here, and
     * getProcessName then falls through to reflection.
     */
    public static String getProcessNameFromApi() {
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        }
        return processName;
    }

    /**
     * Reads the ro.serialno system property through the hidden SystemProperties.get(key, default).
     * "unknown" is the default when the property is unset, while "Android" comes back only when
     * the reflective call itself fails.
     */
    @SuppressLint("PrivateApi")
    public static String getSerialNumberProperty() {
        String serial = "Android";
        try {
            Class<?> serialNumberProperty = Class.forName("android.os.SystemProperties");
            Method invoke = serialNumberProperty.getMethod("get", String.class, String.class);
            serial = (String) invoke.invoke(serialNumberProperty, "ro.serialno", "unknown");
        } catch (Exception e) {
            Log.printErrStackTrace("SysDeviceUtils", e, null, null);
        }
        return serial;
    }

    public static String getDeviceId2() {
        // A cached telephony id short-circuits every later check, including the privacy gate.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // For the package matched by BrandUtils.isHeytapApp, this runs the callback and returns
        // the build string without filling the cache, so this path repeats on each call.
        if (BrandUtils.isHeytapApp()) {
            //尝试初始化获取ouid
            if (ouidCallback != null) {
                ouidCallback.tryOuid();
            }
            return Build.ID + "#" + Build.DEVICE;
        }
        // Without an installed checker this gate is skipped. The empty string lets callers tell a
        // denial apart from the build-based fallback.
        if (privacyChecker != null && !privacyChecker.isAllowPrivacy()) {
            Log.i("SysDeviceUtils", "getIMEI()... now allow privacy");
            return "";
        }
        // Runs only when BrandUtils.romName has been set to "oppo". The permission is checked
        // first so that getDeviceId is not called without READ_PHONE_STATE. Any exception is
        // logged and the fallback below is used.
        if (BrandUtils.isOppoRom()) {
            Context context = BaseApplication.Companion.getInstanceOrNull();
            try {
                PackageManager pm = context.getPackageManager();
                int permission = pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName());
                if (permission == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    // The only write to the static cache. A null or empty result leaves the
                    // fallback in effect.
                    deviceId = tm.getDeviceId();
                }
            } catch (Exception e) {
                Log.printErrStackTrace("SysDeviceUtils", e, null, null);
                Log.d("getIMEI_Error", e.toString());
            }
        }

        // Example: Build.ID "ABC123" with Build.DEVICE "dev" gives "ABC123#dev".
        return TextUtils.isEmpty(deviceId) ? Build.ID + "#" + Build.DEVICE : deviceId;
    }

    /**
     * 获取应用程序Manifest中的meta-data中的内容，默认以String的形式返回
     */
    public static String getMetaDataString(Context context, String key) {
        // Stays "" only when the package lookup fails. A key that is absent from the meta-data
        // bundle, or one stored as a non-string value, reads as null from Bundle.getString.
        String ret = "";
        try {
            ApplicationInfo appInfo = context.getApplicationContext().getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            ret = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            Log.printErrStackTrace("SysDeviceUtils", e, null, null);
        }
        return ret;
    }

    /**
     * Reads qemu.hw.mainkeys through the hidden one-argument SystemProperties.get. Any value other
     * than "1" or "0", including null when reflection fails, leaves hasNavigationBar's resource
     * value unchanged.
     */
    public static String getQemuNavigationKeys() {
        String val = null;
        try {
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            val = (String) get.invoke(null, "qemu.hw.mainkeys");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return val;
    }

    public static int getNavigationBarHeight(Context context) {
        // Returns 0 when hasNavigationBar reports no bar. If the navigation_bar_height resource is
        // missing, getIdentifier returns 0, getDimensionPixelSize throws, and the catch leaves the
        // result at 0.
        if (!hasNavigationBar(context)) {
            return 0;
        }
        int result = 0;
        try {
            Resources resources = context.getResources();
            result = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height",
                    "dimen", "android"));
            Log.v("dbw", "Navi height:" + result);
        } catch (Throwable e) {
            Log.printErrStackTrace("SysDeviceUtils", e, null, null);
        }
        return result;
    }

    /**
     * Tries the cache, the API 28 call, ActivityThread reflection and the running-process list, in
     * that order, storing each attempt in the static field. A null or empty outcome is not treated
     * as cached, so the next call retries.
     */
    public static String getProcessName() {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getProcessNameFromApi();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getCurrentProcessNameByActivityThread2();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getRunningProcessName();
        return processName;
    }

    public static String getExternalStoragePath() {
        String path = null;
        try {
            // The path stays null if getExternalStorageDirectory throws.
            path = Environment.getExternalStorageDirectory().getPath();
        } catch (Exception e) {
            Log.printErrStackTrace("SysDeviceUtils", e, null, null);
        }

        return path;
    }

    /**
     * is_removale selects removable (true) or built-in (false) volumes. The first volume whose
     * isRemovable flag matches decides the result. Null comes back if none matches or reflection
     * fails.
     */
    public static String getStoragePath(boolean is_removale) {
        // 使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。
        StorageManager mStorageManager = (StorageManager) BaseApplication.Companion.getInstanceOrNull().getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
            // When both the device and the app's targetSdkVersion are 30 or higher,
            // StorageVolume.getDirectory, which returns a File, is used. Otherwise the
            // String-returning getPath accessor is used.
            if (Build.VERSION.SDK_INT >= 30 && BaseApplication.Companion.getInstanceOrNull().getApplicationInfo().targetSdkVersion >= 30) {
                Method getPath = storageVolumeClazz.getMethod("getDirectory");
                Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
                Object result = getVolumeList.invoke(mStorageManager);
                final int length = Array.getLength(result);
                for (int i = 0; i < length; i++) {
                    Object storageVolumeElement = Array.get(result, i);
                    File file = (File) getPath.invoke(storageVolumeElement);
                    // is_removale, 如果sdcard是可卸载的，返回true
                    if (is_removale == ((Boolean) isRemovable.invoke(storageVolumeElement)).booleanValue()) {
                        // The first matching volume ends the search: a null or non-existent
                        // directory returns null instead of trying later volumes.
                        if (null != file && file.exists()) {
                            return file.getPath();
                        } else {
                            return null;
                        }
                    }
                }
            } else {
                Method getPath = storageVolumeClazz.getMethod("getPath");
                Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
                Object result = getVolumeList.invoke(mStorageManager);
                final int length = Array.getLength(result);
                for (int i = 0; i < length; i++) {
                    Object storageVolumeElement = Array.get(result, i);
                    String path = (String) getPath.invoke(storageVolumeElement);
                    // is_removale, 如果sdcard是可卸载的，返回true
                    if (is_removale == ((Boolean) isRemovable.invoke(storageVolumeElement)).booleanValue()) {
                        // This branch returns the matching path without checking that it exists.
                        return path;
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            Log.printErrStackTrace("SysDeviceUtils", e, null, null);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.printErrStackTrace("SysDeviceUtils", e, null, null);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            Log.printErrStackTrace("SysDeviceUtils", e, null, null);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Log.printErrStackTrace("SysDeviceUtils", e, null, null);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the Settings.Global key for the current brand. Two of the three named brands share
     * one key, and every other brand uses the same key as the first.
     */
    public static String getNavigationGestureKey() {
        if (Build.BRAND.equalsIgnoreCase("HUAWEI")) {
            return "navigationbar_is_min";
        } else if (Build.BRAND.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        } else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        }
        return "navigationbar_is_min";
    }

    public static boolean hasNavigationBarEnabled(Activity activity) {
        // Reads that key with a default of 0. Only a stored 1 reports the bar as disabled, so a
        // setting that is absent counts as a visible bar.
        return Settings.Global.getInt(activity.getContentResolver(), getNavigationGestureKey(), 0) != 1;
    }

    /**
     * Uses the framework's status_bar_height dimension. If the id is missing or the size is not
     * positive, it falls back to dipToPx(25), e.g. 75 px at density 3.0.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resource = context.getResources();
        int identifier = resource.getIdentifier("status_bar_height", "dimen",
                "android");
        int result = 0;
        if (identifier > 0)
            result = resource.getDimensionPixelSize(identifier);
        if (result <= 0) {
            result = dipToPx(25);
        }
        return result;
    }

    /**
     * True when at least 2,097,152 bytes (2 MiB) are free at AppConstant.ROOT_PATH. The counts are
     * widened to long before multiplying, and any Throwable gives false.
     */
    public static boolean hasEnoughSpace() {
        boolean rst = false;
        try {
            StatFs sf = new StatFs(AppConstant.ROOT_PATH);
            int avaliableBlocks = sf.getAvailableBlocks();
            int blockSize = sf.getBlockSize();
            long available = ((long) avaliableBlocks) * blockSize;
            rst = available >= 2097152L;
        } catch (Throwable e) {
            Log.printErrStackTrace("SysDeviceUtils", e, null, null);
            rst = false;
        }
        return rst;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * The preference defaults to true, so the result stays false until
     * "SHOW_APPLICATIONDECLARATION_DIALOG" is stored as false under "SETTING". Read errors also
     * give false.
     */
    public static boolean isPrivacyDialogHidden() {
        try {
            boolean show_appdec = PreferenceHelper.getBoolean("SETTING",
                    "SHOW_APPLICATIONDECLARATION_DIALOG", true);
            return !show_appdec;
        } catch (Exception e) {
            Log.printErrStackTrace("BaseConfig", e, null, null);
            return false;
        }
    }

    /**
     * Compares the package of the top activity in the single most recent task with this app's
     * package. An empty task list or any exception gives false.
     */
    public static boolean isAppInForeground() {
        boolean isForeground = false;
        try {
            ActivityManager am = (ActivityManager) BaseApplication.Companion.getInstanceOrNull().getSystemService(Context.ACTIVITY_SERVICE);
            String packageName = BaseApplication.Companion.getInstanceOrNull().getPackageName();
            List<ActivityManager.RunningTaskInfo> runninTask = am.getRunningTasks(1);
            if (runninTask.size() > 0) {
                ActivityManager.RunningTaskInfo rti = runninTask.get(0);
                isForeground = packageName.equals(rti.topActivity
                        .getPackageName());
            }
        } catch (Exception e) {
            Log.printErrStackTrace("SysDeviceUtils", e, null, null);
            isForeground = false;
        }

        return isForeground;
    }

    /**
     * A null process list gives false. Otherwise the result is true unless some process at
     * IMPORTANCE_FOREGROUND has exactly the package name, so only the main process counts, not
     * ones such as "pkg:web".
     */
    public static boolean isAppInBackground() {
        ActivityManager activityManager = (ActivityManager) BaseApplication.Companion.getInstanceOrNull()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        boolean isBackground = true;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcess.processName.equals(BaseApplication.Companion.getInstanceOrNull().getPackageName())) {
                    isBackground = false;
                }
            }
        }
        return isBackground;
    }

    public static boolean hasEnoughSpaceFor(long size) {
        // Adds a fixed 2 MiB margin before checking: a request for 10,000,000 bytes needs
        // 12,097,152 free bytes. External storage is checked when it is mounted, and the data
        // partition otherwise.
        size += 2097152L;
        if (isExternalStorageMounted()) {
            return hasEnoughExternalSpace(size);
        } else {
            return hasEnoughDataSpace(size);
        }
    }

    public static boolean hasEnoughExternalSpace(long size) {
        return size <= getExternalAvailableSpace();
    }

    public static boolean hasEnoughDataSpace(long size) {
        return size <= getDataAvailableSpace();
    }

    public static boolean isMainThread() {
        // True only on the thread that owns the main Looper.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static String cachedText = "";
    public static int cachedSize = -1;
}
