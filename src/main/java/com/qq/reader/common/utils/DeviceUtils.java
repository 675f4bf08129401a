/*
 * Answers feature questions from the build channel and from system capabilities, keeping no state
 * of its own. Almost every channel method forwards to a single ChannelChecker check, so many
 * differently named methods are aliases of the same few checks: oppo, vivo, Honor/Huawei, Hongxiu,
 * cofree, Samsung, common, alternate and data-wrapped. The system methods read the SDK level. The
 * network methods fetch ConnectivityManager from the BaseApplication singleton on every call, so
 * that application instance must already exist.
 */
package com.qq.reader.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;

import com.qq.reader.core.BaseApplication;

/**
 * 按构建渠道（PlatformConstants.channel，见 ChannelChecker）和系统能力区分行为。
 */
public class DeviceUtils {

    // ---- 渠道 ----

    public static boolean isOppo() {
        // isHeytapDevice and isSubTabFlavor return this same oppo check.
        return ChannelChecker.isOppo();
    }

    /**
     * isSubTabFlavorSecondary and isWalletBuild return this same vivo check.
     */
    public static boolean isVivo() {
        return ChannelChecker.isVivo();
    }

    /**
     * Seven methods here return this same Honor/Huawei check: this one, isAltPartnerBuild,
     * isBrandVariant, isSpecialDevice, isSpecialRom, isPersonalizedChannel and
     * useSystemDialogButtons.
     */
    public static boolean isHonorOrHuawei() {
        return ChannelChecker.isHonorOrHuawei();
    }

    public static boolean isHongxiu() {
        return ChannelChecker.isHongxiu();
    }

    public static boolean isCofree() {
        return ChannelChecker.isCofree();
    }

    /**
     * isCommonChannel and isCommonDevice give identical results.
     */
    public static boolean isCommonChannel() {
        return ChannelChecker.isCommon();
    }

    public static boolean isCommonDevice() {
        return ChannelChecker.isCommon();
    }

    public static String getUniteScheme() {
        return ChannelChecker.getUniteScheme();
    }

    /** HeyTap（oppo）设备上的渠道 */
    public static boolean isHeytapDevice() {
        return ChannelChecker.isOppo();
    }

    /** 搜索页的二级 tab 样式：oppo 用第一种，vivo 用第二种，其他渠道用 tab 视图 */
    public static boolean isSubTabFlavor() {
        return ChannelChecker.isOppo();
    }

    public static boolean isSubTabFlavorSecondary() {
        return ChannelChecker.isVivo();
    }

    public static boolean isTabViewFlavor() {
        // True only when both the oppo and the vivo checks are false, so changing either of those
        // checks also changes this one.
        return !isSubTabFlavor() && !isSubTabFlavorSecondary();
    }

    /** 精简版（cofree 免费版）：不显示充值、会员等 */
    public static boolean isLiteBuild() {
        // isLiteMode, isLiteEdition, isCompactMode and isCompactFlavor all forward here, so all
        // five answer the cofree check.
        return ChannelChecker.isCofree();
    }

    public static boolean isLiteMode() {
        return isLiteBuild();
    }

    public static boolean isLiteEdition() {
        return isLiteBuild();
    }

    public static boolean isCompactMode() {
        return isLiteBuild();
    }

    public static boolean isCompactFlavor() {
        return isLiteBuild();
    }

    /** 合作方版本 */
    public static boolean isPartnerBuild() {
        // Partner build means the Samsung channel check.
        return ChannelChecker.isSamsung();
    }

    public static boolean isAltPartnerBuild() {
        return ChannelChecker.isHonorOrHuawei();
    }

    /** 使用 vivo 钱包支付的版本 */
    public static boolean isWalletBuild() {
        return ChannelChecker.isVivo();
    }

    public static boolean isAlternateEdition() {
        // isChannelVariant returns this same alternate-channel check.
        return ChannelChecker.isAlternateChannel();
    }

    public static boolean isChannelVariant() {
        return ChannelChecker.isAlternateChannel();
    }

    public static boolean isBrandVariant() {
        return ChannelChecker.isHonorOrHuawei();
    }

    public static boolean isSpecialDevice() {
        return ChannelChecker.isHonorOrHuawei();
    }

    public static boolean isSpecialRom() {
        return ChannelChecker.isHonorOrHuawei();
    }

    public static boolean isPersonalizedChannel() {
        return ChannelChecker.isHonorOrHuawei();
    }

    public static boolean useSystemDialogButtons() {
        return ChannelChecker.isHonorOrHuawei();
    }

    /** 充值时优惠券与赠送不同时享受 */
    public static boolean isCouponBonusExclusive() {
        return ChannelChecker.isHongxiu();
    }

    /** 接口返回的字段包在 "data" 中 */
    public static boolean useDataWrapper() {
        return ChannelChecker.isDataWrappedChannel();
    }

    /** 热启动开屏只按云端配置开关，不强制打开 */
    public static boolean isAwakeSplashAlwaysOpen() {
        // A constant false for every channel.
        return false;
    }

    /** 接口根地址（带版本） */
    public static String getBaseUrl() {
        // Returns the same constant for every channel, with no channel-based choice.
        return StringConstants.apiVersionUrl;
    }

    // ---- 系统能力 ----

    /** 系统有深色主题（Android 10 起） */
    public static boolean isFollowSystemSupported() {
        // Q is API 29; isNightModeUnsupported is its exact negation.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean supportsSystemNightMode() {
        return isFollowSystemSupported();
    }

    public static boolean isNightModeUnsupported() {
        return !isFollowSystemSupported();
    }

    // ---- 网络 ----

    private static ConnectivityManager connectivity() {
        // The cast result can be null, which both network checks test before use.
        return (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = connectivity();
        // Returns false when there is no active network, before any capability lookup.
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // The INTERNET capability means the network claims internet access; it does not mean
        // access has been validated.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** 系统对本应用限制了后台数据 */
    public static boolean isNetworkRestricted() {
        ConnectivityManager cm = connectivity();
        // getRestrictBackgroundStatus exists from API 24 (N), so older systems always report
        // false. ENABLED means Data Saver is on and this app is not exempt from it.
        return cm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /** 应用尚未允许联网（未同意隐私协议或访客模式） */
    public static boolean isNetworkDisabled() {
        // Depends only on the application's allow-net flag, not on connectivity.
        return !BaseApplication.getInstance().isAllowNet();
    }
}
