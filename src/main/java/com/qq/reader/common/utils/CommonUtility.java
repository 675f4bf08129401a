/*
 * Static helpers, most of them thin aliases that forward to one implementation. They cover string,
 * color and resource-id lookup, dp-to-pixel conversion, text formatting, AES and Base64 wrappers,
 * cover URL building, device, channel and signature info, the logged-in account and window setup.
 * Most read resources through BaseApplication.getInstance(), so they need that instance to exist
 * first. Cover URLs are built from three static base strings that start empty and must be assigned
 * before the URLs are complete. Account helpers look up LoginService through ServiceLocator and
 * turn a missing service or user into "".
 */
package com.qq.reader.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.account.LoginUser;
import app.crypto.AesCrypto;
import app.settings.EnvironmentFlags;
import app.settings.PlatformConstants;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.monitor.QimeiManager;
import com.qq.reader.common.readertask.protocol.UserProfileManager;
import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

import crypto.Base64Utils;
import crypto.HexUtils;

/**
 * 通用工具：资源读取、尺寸换算、封面地址、设备与账号信息等。
 * 同一功能在代码里有几个名字（如 dip2px / dp2px / dpToPx），都落到同一个实现上。
 */
public class CommonUtility {

    /** 封面地址的根，由 BookAppConfig 按环境设置 */
    public static String bookCoverBaseUrl = "";
    /**
     * Base for book covers from getBookCoverUrl and its aliases. While it is empty, covers come
     * out as relative paths like "456/123456/x_123456.webp".
     */
    public static String COVER_BASE_URL = "";
    /**
     * Base for audio covers; getAudioCoverUrl appends "audio/" to it.
     */
    public static String imageCoverBaseUrl = "";

    private static final String TAG = "CommonUtility";

    private static Context context() {
        // Every resource helper goes through the application instance, so these helpers need it to
        // be set.
        return BaseApplication.getInstance();
    }

    // ---------------- 资源 ----------------

    public static String getString(int resId, Object... args) {
        // With no args, the string is returned unformatted, so a literal % in it is kept. With
        // args, it goes through String.format rules.
        return args.length == 0 ? context().getString(resId) : context().getString(resId, args);
    }

    public static String getStringById(int resId, Object... args) {
        return getString(resId, args);
    }

    public static String getStringRes(int resId) {
        return getString(resId);
    }

    public static String getResString(int resId) {
        return getString(resId);
    }

    public static String formatString(int resId, Object... args) {
        // Always formats, even with no args, so a literal percent sign in the resource must be
        // written as %%.
        return context().getString(resId, args);
    }

    public static String getFormattedString(int resId, Object... args) {
        return formatString(resId, args);
    }

    public static String formatStringById(int resId, Object... args) {
        return formatString(resId, args);
    }

    public static String getFormatString(int resId, Object... args) {
        return formatString(resId, args);
    }

    public static String formatResString(int resId, Object... args) {
        return formatString(resId, args);
    }

    public static String formatStringRes(int resId, Object... args) {
        return formatString(resId, args);
    }

    /** 按指定语言读取字符串（与系统语言无关） */
    public static String getLocaleString(Resources resources, Locale locale, int resId) {
        // Works on a copy, so the locale change does not touch the configuration of the resources
        // passed in.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // A new configuration context is made on each call; only one string is read from it and
        // the context is not kept.
        return context().createConfigurationContext(configuration).getResources().getString(resId);
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(context(), colorResId);
    }

    public static int getColorById(int colorResId) {
        return getColor(colorResId);
    }

    public static int getColorFromRes(int colorResId) {
        return getColor(colorResId);
    }

    /**
     * 按名字取 R 的内部类（如 R.id.class、R.drawable.class）中的资源 id，找不到时返回 0。
     */
    public static int getResIdByName(String name, Class<?> rClass) {
        try {
            // getField finds public fields only, inherited ones included. getInt(null) reads the
            // static value, e.g. name "title" on R.id.class gives that id.
            Field field = rClass.getField(name);
            return field.getInt(null);
        } catch (Exception e) {
            Log.e(TAG, "getResIdByName " + name + " : " + e);
            // 0 stands for not found, since Android never assigns 0 as a resource id.
            return 0;
        }
    }

    public static int getIdByName(String name, Class<?> rClass) {
        return getResIdByName(name, rClass);
    }

    public static int getResId(String name, Class<?> rClass) {
        return getResIdByName(name, rClass);
    }

    public static int getResourceId(String name, Class<?> rClass) {
        return getResIdByName(name, rClass);
    }

    public static int getResIdentifier(String name, Class<?> rClass) {
        return getResIdByName(name, rClass);
    }

    public static int getResourceIdByName(String name, Class<?> rClass) {
        return getResIdByName(name, rClass);
    }

    // ---------------- 尺寸 ----------------

    public static int dip2px(float dp) {
        float density = context().getResources().getDisplayMetrics().density;
        // Rounds half up for positive sizes: density 2.75 and 10dp give 27.5 + 0.5 = 28. The cast
        // truncates toward zero, so -10dp gives -27.
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static int dipToPx(float dp) {
        return dip2px(dp);
    }

    public static int dipToPixel(float dp) {
        return dip2px(dp);
    }

    public static int dp(float dp) {
        return dip2px(dp);
    }

    /** 已是像素的浮点尺寸取整为像素 */
    public static int toPixel(float px) {
        // Same rounding as dip2px without the density: 3.5 gives 4 and 3.49 gives 3.
        return (int) (px + 0.5f);
    }

    // ---------------- 文本 ----------------

    public static boolean isEmpty(String text) {
        // Unlike TextUtils.isEmpty, whitespace-only text such as "  " counts as empty.
        return text == null || text.trim().length() == 0;
    }

    /** 0~1 的进度转成百分比文字，例如 0.256 得到 "25.6%" */
    public static String formatPercent(double percent) {
        // Locale.US keeps a dot as the decimal mark whatever the device locale; 1 gives "100.0%",
        // and %% prints the sign.
        return String.format(Locale.US, "%.1f%%", percent * 100);
    }

    public static String getPercentStr(double percent) {
        return formatPercent(percent);
    }

    /** 以逗号连接，例如 [1, 2, 3] 得到 "1,2,3" */
    public static String listToString(List<Integer> list) {
        if (list == null) {
            return "";
        }
        // An empty list gives "", and elements are joined by their toString.
        return TextUtils.join(",", list);
    }

    public static <T> int indexOf(T[] array, T item) {
        if (array == null) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            // The == check lets a null item match the first null entry without calling equals on
            // null.
            if (array[i] == item || (array[i] != null && array[i].equals(item))) {
                return i;
            }
        }
        return -1;
    }

    // ---------------- 本地加密存储 ----------------

    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        // Null passes through as null; otherwise the result is hex text from AesCrypto, which
        // decrypt turns back.
        return AesCrypto.encryptAesToHex(text);
    }

    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        return AesCrypto.decryptAes(text);
    }

    public static String encodeBase64(String text) {
        if (text == null) {
            return null;
        }
        // The bytes come from the platform default charset, unlike ClickUtils.encode, which uses
        // UTF-8.
        return Base64Utils.encodeBase64(text.getBytes());
    }

    /** Base64 解码；null 或不能解码时返回 null */
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // The decoded bytes are also turned into text with the default charset. Only
            // IllegalArgumentException is mapped to null.
            return new String(Base64Utils.decodeBase64(text));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---------------- 封面地址 ----------------

    /**
     * 书封面：按 bid % 1000 分目录，例如 123456 得到 base + "456/123456/x_123456.webp"；
     * 指定尺寸时文件名前缀是尺寸，如 "600_123456.webp"。
     */
    private static String buildCoverUrl(String base, long bid, String size) {
        // Zero or negative ids give "" instead of a path.
        if (bid <= 0L) {
            return "";
        }
        // The directory has no zero padding: bid 7 gives base + "7/7/x_7.webp", and bid 1234 gives
        // "234/1234/x_1234.webp".
        return base + (bid % 1000L) + "/" + bid + "/" + size + "_" + bid + ".webp";
    }

    public static String getBookCoverUrl(long bid) {
        return buildCoverUrl(COVER_BASE_URL, bid, "x");
    }

    public static String getBookCoverUrl(long bid, int size) {
        // The size replaces the "x" prefix, so bid 1234 with size 600 gives
        // "234/1234/600_1234.webp".
        return buildCoverUrl(COVER_BASE_URL, bid, String.valueOf(size));
    }

    public static String getCoverUrl(long bid) {
        return getBookCoverUrl(bid);
    }

    public static String getCoverUrlByBid(long bid) {
        return getBookCoverUrl(bid);
    }

    public static String getCoverUrlByBid(long bid, int size) {
        return getBookCoverUrl(bid, size);
    }

    public static String getCoverUrlByBookId(long bid, int size) {
        return getBookCoverUrl(bid, size);
    }

    public static String getCoverUrlByBookId(long bid) {
        return getBookCoverUrl(bid);
    }

    public static String getMatchIconUrlByBid(long bid) {
        return getBookCoverUrl(bid);
    }

    /** 听书封面，放在 imageCoverBaseUrl 的 "audio/" 目录下 */
    public static String getAudioCoverUrl(long bid, int size) {
        // Same layout as book covers but under imageCoverBaseUrl + "audio/", always with a size
        // prefix.
        return buildCoverUrl(imageCoverBaseUrl + "audio/", bid, String.valueOf(size));
    }

    /** 数字 id 同上；非数字 id（cbid）的封面在 bookCoverBaseUrl 下按 id 和尺寸取 */
    public static String getAudioCoverUrl(String id, int size) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        try {
            // A negative numeric id such as "-5" parses and then hits the bid <= 0 check, giving
            // "" rather than the cbid form.
            return getAudioCoverUrl(Long.parseLong(id), size);
        } catch (NumberFormatException e) {
            // Any id that does not parse as a long, e.g. "abc" with size 180, gives
            // bookCoverBaseUrl + "abc/180".
            return bookCoverBaseUrl + id + "/" + size;
        }
    }

    public static String getCoverUrl(long bid, int size) {
        // This overload, which takes a size, gives the audio cover, while getCoverUrl(long)
        // without a size gives the book cover.
        return getAudioCoverUrl(bid, size);
    }

    public static String getAudioBookCoverUrl(long bid, int size) {
        return getAudioCoverUrl(bid, size);
    }

    public static String getAudioCoverUrlByBid(long bid, int size) {
        return getAudioCoverUrl(bid, size);
    }

    public static String getListenCoverUrl(long bid, int size) {
        return getAudioCoverUrl(bid, size);
    }

    public static String getMediaCoverUrl(long bid, int size) {
        return getAudioCoverUrl(bid, size);
    }

    // ---------------- 设备与渠道 ----------------

    public static String getQimei() {
        return QimeiManager.getQimei();
    }

    public static String getQimei36() {
        return QimeiManager.getQimei36();
    }

    /** 服务端识别本机用户的名字：设备的 qimei */
    public static String getLoginUserName() {
        // The name the server sees is therefore the device qimei, the same for every account on
        // the device.
        return getQimei();
    }

    /**
     * 设备 IMEI；Android 10 起应用无法读取，读不到时返回 ""。
     */
    public static String getImei() {
        try {
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                    context().getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager or id gives "". The catch also turns any exception, such as a denied
            // permission, into "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getChannel() {
        return PlatformConstants.channel;
    }

    public static String getChannelId() {
        return getChannel();
    }

    public static String getAppFlag() {
        return PlatformConstants.appFlag;
    }

    public static String getSource() {
        return PlatformConstants.appName;
    }

    public static String getVersion() {
        return AppVersion.getVersionName();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** 接口参数里的 ua：机型 + 系统版本 */
    public static String getUa() {
        // Example: model "ABC" on release "12" gives "ABC_12".
        return Build.MODEL + "_" + Build.VERSION.RELEASE;
    }

    public static String getUserAgent() {
        return HttpHeaderUtils.getUserAgent(context());
    }

    /** 厂商和机型，用于区分设备的功耗策略 */
    public static String getPhonePowerId() {
        // The manufacturer comes first, then the model, joined by an underscore.
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    /** 搜索页排行榜的请求标识 */
    public static String getActionTag() {
        return "searchRank";
    }

    /** 由 skey 计算的 ckey：skey 的 MD5（小写十六进制） */
    public static String getCkey(String skey) {
        // A null skey gives "", and any exception from the digest or the encoding also gives "".
        if (skey == null) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The digest of the UTF-8 bytes is hex-encoded and lower-cased with Locale.US, so the
            // case change does not depend on the device locale.
            return HexUtils.toHexString(md5.digest(skey.getBytes("UTF-8"))).toLowerCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
    }

    /** 安装包签名的 MD5，签名校验失败时上报 */
    public static String getSignatureInfo() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            StringBuilder sb = new StringBuilder();
            // A null signatures array leaves the result empty.
            if (info.signatures != null) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                for (Signature signature : info.signatures) {
                    // digest() resets the MD5 instance, so reusing it for each signature gives
                    // independent hashes. Each hash is followed by ';', e.g. two signatures give
                    // "h1;h2;".
                    sb.append(HexUtils.toHexString(md5.digest(signature.toByteArray()))).append(';');
                }
            }
            return sb.toString();
        } catch (Exception e) {
            // On failure the exception text is returned instead, so the result is never null.
            return e.toString();
        }
    }

    /** 当前接口环境，关于页显示 */
    public static String getServerInfo() {
        // A true isStandardMode is shown as "(test)", and anything else as "(release)".
        return "mode=" + EnvironmentFlags.mode + (EnvironmentFlags.isStandardMode() ? " (test)" : " (release)");
    }

    // ---------------- 账号 ----------------

    private static LoginUser currentLoginUser() {
        LoginService service = ServiceLocator.getService(LoginService.class);
        // A missing service gives null, which the account getters turn into "".
        return service == null ? null : service.getLoginUser();
    }

    public static String getUin(LoginUser loginUser) {
        return loginUser == null ? "" : loginUser.getLoginUin();
    }

    public static String getUserId() {
        return getUin(currentLoginUser());
    }

    public static String getNickname(LoginUser loginUser) {
        return loginUser == null ? "" : loginUser.getLoginNickname2();
    }

    public static String getUserName(LoginUser loginUser) {
        return loginUser == null ? "" : loginUser.getAccountName();
    }

    public static String getLoginAccountText(LoginUser loginUser) {
        return getUserName(loginUser);
    }

    public static String getAccountId(LoginUser loginUser) {
        return loginUser == null ? "" : loginUser.getAccountId2();
    }

    /** 关于页显示的登录信息：登录类型和 uin */
    public static String getLoginInfo() {
        LoginUser loginUser = currentLoginUser();
        if (loginUser == null) {
            return "";
        }
        // Empty when nobody is logged in.
        return "type=" + loginUser.getLoginType() + " uin=" + loginUser.getLoginUin();
    }

    /**
     * 充值、购买后重新拉取用户资料（余额、券等），结果写回当前登录用户。
     */
    public static void refreshLoginUser(LoginUser loginUser) {
        if (loginUser == null) {
            return;
        }
        // The user argument only gates the call; the request itself is made by a new
        // UserProfileManager. The aliases below, saveLoginUser included, all end up here.
        new UserProfileManager().requestProfile();
    }

    public static void refreshUserInfo(LoginUser loginUser) {
        refreshLoginUser(loginUser);
    }

    public static void refreshUser(LoginUser loginUser) {
        refreshLoginUser(loginUser);
    }

    public static void saveLoginUser(LoginUser loginUser) {
        refreshLoginUser(loginUser);
    }

    public static void updateLoginUserInfo(LoginUser loginUser) {
        refreshLoginUser(loginUser);
    }

    // ---------------- 新用户福利 ----------------

    /** 新用户充值福利已领取 */
    public static void setNewUserBenefitObtained(boolean obtained) {
        // Written to the SETTING file that CommonConfig uses, under a key of its own.
        CommonConfig.putBoolean("SETTING", "NEW_USER_BENEFIT_OBTAINED", obtained);
    }

    public static void setBenefitObtained(boolean obtained) {
        setNewUserBenefitObtained(obtained);
    }

    public static void setNewUserBenefitReceived(boolean obtained) {
        setNewUserBenefitObtained(obtained);
    }

    /** 本次批量下载是否免费 */
    public static void setFreeFlag(boolean free) {
        CommonConfig.putBoolean("SETTING", "BATCH_DOWNLOAD_FREE_FLAG", free);
    }

    /** 新用户首单价格（服务端下发） */
    public static void setNewUserBill(int bill) {
        CommonConfig.putInt("SETTING", "NEW_USER_BILL", bill);
    }

    // ---------------- 界面 ----------------

    /** 页面底部菜单中与图标同名 id 的图片换成给定图片 */
    public static void setBottomMenuIcon(Activity activity, String iconName, Drawable drawable) {
        if (activity == null || TextUtils.isEmpty(iconName) || drawable == null) {
            return;
        }
        // getIdentifier gives 0 when no id has that name, and findViewById is then skipped. The
        // instanceof check also drops a null view.
        int id = activity.getResources().getIdentifier(iconName, "id", activity.getPackageName());
        View view = id == 0 ? null : activity.findViewById(id);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        }
    }

    /** 状态栏颜色可设置（Android 5.0 起） */
    public static boolean isStatusBarColorSupported() {
        // Status bar color and the system bar background flag need API 21; on earlier devices the
        // window is left as it is.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** 页面窗口：透明状态栏，内容延伸到状态栏下 */
    public static void setupActivityWindow(Activity activity) {
        Window window = activity.getWindow();
        if (isStatusBarColorSupported()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            // setSystemUiVisibility replaces all current flags with these two rather than adding
            // to them.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** 启动过程日志 */
    public static void printStartupLog(String message) {
        Log.i("Startup", message);
    }
}
