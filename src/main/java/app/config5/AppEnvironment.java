/*
 * Holds process-wide static values: storage paths built from the external files directory and
 * AppConstant.ROOT_PATH, broadcast action strings, mutable app-state flags, and device and SDK
 * traits. The device and SDK traits are computed once, by the static initializer, from
 * android.os.Build fields when the class is first loaded. The path fields also call
 * BaseApplication.getInstance() at load time, so the application instance must exist before any
 * member of this class is touched. The flags are plain static fields with no synchronisation.
 */
package app.config5;

import android.os.Build;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;

public class AppEnvironment {

  /**
   * Built with the same expression as externalFilesPath below, so both fields hold the same
   * string, with a trailing slash.
   */
  public static final String externalFilesPathWithSlash = BaseApplication.getInstance()
      .getExternalFilesDir((String) null) + "/";
  public static final String chmTempPath = AppConstant.ROOT_PATH + "chmTemp/";
  public static final String offlinePath = AppConstant.ROOT_PATH + ".offline/";
  public static float zoomScale = 2.0F;
  public static int defaultMode = 0;
  public static boolean stateFlag = false;
  public static String categoryGotoAllAction = "com.qq.reader.category.goto.all";
  public static String activateBookAction = "com.qq.reader.activate.book";
  public static String avatarAction = "com.qq.reader.avatar";
  public static String bookNewsAction = "com.qq.reader.booknews";
  public static String cloudAction = "com.qq.read.cloud";
  public static String bookshelfNotificationAction = "com.qq.reader.bookshelf_notification";
  /** Sent when one book of the shelf changed; EXTRA_BOOK_ID carries its id (a long). */
  public static final String ACTION_BOOK_UPDATED = "com.qq.reader.book_updated";
  public static final String EXTRA_BOOK_ID = "bookId";
  public static String cloudBookIdParam = "param_bookid_com.qq.read.cloud";
  /** 书架相关的广播：云同步开始与结束、刷新书架、书架书目变化 */
  public static final String ACTION_CLOUD_SYNC_START = "com.qq.reader.cloud.sync.start";
  public static final String ACTION_CLOUD_SYNC_DONE = "com.qq.reader.cloud.sync.done";
  public static final String ACTION_REFRESH_SHELF = "com.qq.reader.bookshelf.refresh";
  public static final String ACTION_SHELF_CHANGED = "com.qq.reader.bookshelf.changed";
  /** 内置书广播到达后书架刷新期间为 true */
  public static boolean refreshingBuildInBooks = false;
  /** 书架下次显示时先清空再重新加载 */
  public static boolean shelfNeedsReset = false;
  /** 暂不显示书架浮球 */
  public static boolean floatBallBlocked = false;
  public static boolean pendingFlag = false;
  public static boolean activeFlag = false;
  public static boolean readyFlag = false;
  /**
   * Here the directory is concatenated directly, so a null directory gives "null/" instead of
   * throwing while the class is being initialised.
   */
  public static final String externalFilesPath = BaseApplication.getInstance()
      .getExternalFilesDir((String) null) + "/";
  /**
   * Unlike ebookPath and memoryPath, this path and qtempPath add their own leading slash after
   * ROOT_PATH and end without a trailing slash.
   */
  public static String nomediaPath = AppConstant.ROOT_PATH + "/.nomedia";
  public static String ebookPath = AppConstant.ROOT_PATH + "ebook/";
  public static String qtempPath = AppConstant.ROOT_PATH + "/Qtemp";
  public static String newConceptPath = AppConstant.ROOT_PATH + ".new4concept";
  public static String memoryPath = AppConstant.ROOT_PATH + "memory/";
  public static boolean isSdkAtLeast14;
  public static boolean isOldSdk;
  public static boolean isSdkLegacy;
  public static boolean isLtDevice;
  public static boolean isGtI9xxxDevice;
  public static String deviceFingerprint;
  public static boolean isMxDevice;
  public static boolean isMeizu;
  public static boolean isHwmt7Device;

  static {
    // Build.VERSION.SDK is the API level as a string and is parsed with Integer.valueOf. A
    // non-numeric value would throw NumberFormatException inside class initialisation. A null
    // value leaves isSdkAtLeast14, isOldSdk and isSdkLegacy at false.
    String sdk = Build.VERSION.SDK;
    boolean result;
    if (sdk != null && Integer.valueOf(sdk).intValue() >= 14) {
      result = true;
    } else {
      result = false;
    }

    isSdkAtLeast14 = result;
    // isOldSdk is true for API levels below 11, e.g. 10 gives true and 11 gives false.
    if (sdk != null && Integer.valueOf(sdk).intValue() < 11) {
      result = true;
    } else {
      result = false;
    }

    isOldSdk = result;
    if (sdk != null) {
      int sdkInt = Integer.valueOf(sdk).intValue();
      boolean inRange14To15;
      // isSdkLegacy covers 14 and 15 plus everything below 8. For example, 15 gives true, 7 gives
      // true, 16 gives false and 10 gives false.
      if (sdkInt >= 14 && sdkInt < 16) {
        inRange14To15 = true;
      } else {
        inRange14To15 = false;
      }

      // API 14-15 or below 8
      if (inRange14To15 || sdkInt < 8) {
        result = true;
      } else {
        result = false;
      }

      isSdkLegacy = result;
    }

    String device = Build.DEVICE;
    // Prefix matches on device and model upper-case the value first, so a device named "lt26i"
    // still counts as an LT device.
    isLtDevice = device != null ? device.toUpperCase().startsWith("LT") : false;
    boolean isGtI950;
    // isGtI9xxxDevice is true when the upper-cased model starts with GT-I950 (this test only runs
    // when Build.DEVICE is non-null) or with GT-I930. For example, the model "gt-i9300" becomes
    // "GT-I9300" and matches the second prefix.
    if (device != null && Build.MODEL.toUpperCase().startsWith("GT-I950")) {
      isGtI950 = true;
    } else {
      isGtI950 = false;
    }

    if (isGtI950 || Build.MODEL.toUpperCase().startsWith("GT-I930")) {
      result = true;
    } else {
      result = false;
    }

    isGtI9xxxDevice = result;
    // Joins manufacturer and model with an underscore, e.g. "X" and "Y" give "X_Y". String
    // concatenation turns a null part into "null".
    deviceFingerprint = Build.MANUFACTURER + "_" + Build.MODEL;
    isMxDevice = device != null ? device.toUpperCase().startsWith("MX") : false;
    String brand = Build.BRAND;
    // Brand matching lower-cases the brand and tests the prefix, so "Meizu" and "MEIZU-x" both
    // match.
    if (brand != null && brand.toLowerCase().startsWith("meizu")) {
      result = true;
    } else {
      result = false;
    }

    isMeizu = result;
    // This is an exact case-insensitive match on the whole device name, not a prefix test.
    if (device != null && device.equalsIgnoreCase("hwmt7")) {
      result = true;
    } else {
      result = false;
    }

    isHwmt7Device = result;
  }
}
