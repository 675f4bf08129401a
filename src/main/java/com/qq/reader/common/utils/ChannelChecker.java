/*
 * Answers, from the build's channel string in PlatformConstants.channel, which distribution
 * channel the app runs under and which channel-specific behaviour applies. Every check comes down
 * to a case-insensitive comparison made by one of the base predicates (isOppo, isHongxiu, isVivo,
 * isSamsung, isCommon, isCofree, isHonorOrHuawei). The many feature-named methods are aliases that
 * delegate to one of these, grouped by the channel they follow. Because isStandardChannel also
 * includes isHonorOrHuawei, those channels answer true both in the restricted group and in the
 * classic-UI group. Nothing is cached, so each call reads the channel field again.
 */
package com.qq.reader.common.utils;

import app.settings.PlatformConstants;

/**
 * 用于判断当前渠道信息
 */
public class ChannelChecker {
    /**
     * Picks the unite scheme prefix for the current channel by testing isOppo, isHongxiu, isVivo
     * and then isHonorOrHuawei, in that order; the first match wins.
     */
    public static String getUniteScheme() {
        String scheme = "";
        if(isOppo()){
            scheme = "uniteoppobook://";
        }else if(isHongxiu()){
            scheme = "unitehxbook://";
        }else if (isVivo()){
            // The isVivo branch maps to the uniteqqreader scheme.
            scheme = "uniteqqreader://";
        }else if(isHonorOrHuawei()){
            scheme = "unitehnreader://";
        }
        // The result is never null. Any channel that matches no branch, including common, cofree
        // and the isSamsung channel, gets the empty string, so callers must treat empty as meaning
        // no scheme.
        return scheme;
    }

    public static boolean isHonorOrHuawei(){
        // Two channel values count as one group, and the match ignores case, so an upper-case or
        // mixed-case value still makes this true.
        return PlatformConstants.channel.equalsIgnoreCase("honor") ||
                PlatformConstants.channel.equalsIgnoreCase("huawei");
    }

    public static boolean isCofree(){
        // Matches cofree in any letter case; like common, it counts as a standard channel.
        return PlatformConstants.channel.equalsIgnoreCase("cofree");
    }

    /**
     * Matches common in any letter case; it is one of the three inputs to isStandardChannel.
     */
    public static boolean isCommon(){
        return PlatformConstants.channel.equalsIgnoreCase("common");
    }

    /**
     * The standard set is isHonorOrHuawei, common and cofree. The isOppo, isVivo, isHongxiu and
     * isSamsung channels all fall outside it.
     */
    public static boolean isStandardChannel(){
        return isHonorOrHuawei() || isCommon() || isCofree();
    }

    public static boolean isHongxiu(){
        return PlatformConstants.channel.equalsIgnoreCase("hongxiu");
    }

    public static boolean isOppo(){
        return PlatformConstants.channel.equalsIgnoreCase("oppo");
    }

    public static boolean isSamsung(){
        // The isSamsung channel is not in isStandardChannel and has no unite scheme, so
        // getUniteScheme returns empty for it.
        return PlatformConstants.channel.equalsIgnoreCase("samsung");
    }

    public static boolean isVivo() {
        // getUniteScheme reaches this check only after isOppo and isHongxiu have both failed.
        return PlatformConstants.channel.equalsIgnoreCase("vivo");
    }

    // ---- 受限渠道（荣耀、华为） ----

    public static boolean check() {
        // Every method in this group returns isHonorOrHuawei unchanged. Changing that rule
        // therefore also changes getUniteScheme and isStandardChannel.
        return isHonorOrHuawei();
    }

    public static boolean isCustomTabBarChannel() {
        return isHonorOrHuawei();
    }

    public static boolean isCustomTopBarChannel() {
        return isHonorOrHuawei();
    }

    public static boolean isEnabled() {
        return isHonorOrHuawei();
    }

    public static boolean isExcludedChannel() {
        return isHonorOrHuawei();
    }

    public static boolean isLimitedChannel() {
        return isHonorOrHuawei();
    }

    public static boolean isLocalImportDisabled() {
        return isHonorOrHuawei();
    }

    public static boolean isNotchDevice() {
        return isHonorOrHuawei();
    }

    public static boolean isRMonitorChannel() {
        return isHonorOrHuawei();
    }

    public static boolean isReportDisabled() {
        return isHonorOrHuawei();
    }

    public static boolean isRestrictedChannel() {
        return isHonorOrHuawei();
    }

    public static boolean isSpecialChannel() {
        return isHonorOrHuawei();
    }

    public static boolean isSwipeBackChannel() {
        return isHonorOrHuawei();
    }

    public static boolean shouldHideComments() {
        return isHonorOrHuawei();
    }

    public static boolean shouldHideTabs() {
        return isHonorOrHuawei();
    }

    public static boolean useBatchDelete() {
        return isHonorOrHuawei();
    }

    public static boolean useHelpCenterUrl() {
        return isHonorOrHuawei();
    }

    // ---- 通用版（经典界面） ----

    public static boolean isAdChannel() {
        // Every method in this group mirrors isStandardChannel, so it is true for isHonorOrHuawei,
        // common and cofree and false elsewhere. A build where isHonorOrHuawei holds therefore
        // gets both these flags and the restricted flags above.
        return isStandardChannel();
    }

    public static boolean isAdSdkRefreshConfig() {
        return isStandardChannel();
    }

    public static boolean isBookCoverChannel() {
        return isStandardChannel();
    }

    public static boolean isClassicUi() {
        return isStandardChannel();
    }

    public static boolean isCoverChannel() {
        return isStandardChannel();
    }

    public static boolean isCoverUrlEnabled() {
        return isStandardChannel();
    }

    public static boolean isMainChannel() {
        return isStandardChannel();
    }

    public static boolean isPrimaryChannel() {
        return isStandardChannel();
    }

    public static boolean isReadAdEnabled() {
        return isStandardChannel();
    }

    public static boolean useBookCover() {
        return isStandardChannel();
    }

    public static boolean useClassicLayout() {
        return isStandardChannel();
    }

    public static boolean useMarkCoverPath() {
        return isStandardChannel();
    }

    public static boolean useNewLayout() {
        return isStandardChannel();
    }

    public static boolean useServerReport() {
        return isStandardChannel();
    }

    public static boolean usesMarkCover() {
        return isStandardChannel();
    }

    // ---- 合作方渠道（三星） ----

    public static boolean isAdUnlockChannel() {
        // Every method in this group except isPurchaseChannel returns isSamsung as it is.
        return isSamsung();
    }

    public static boolean isAffiliateChannel() {
        return isSamsung();
    }

    public static boolean isFreeEdition() {
        return isSamsung();
    }

    public static boolean isFreeTimeChannel() {
        return isSamsung();
    }

    public static boolean isPartnerBuild() {
        return isSamsung();
    }

    public static boolean isPartnerChannel() {
        return isSamsung();
    }

    public static boolean isPartnerEdition() {
        return isSamsung();
    }

    public static boolean isPartnerStoreChannel() {
        return isSamsung();
    }

    /** Chapters are bought with coins on every channel but the one that unlocks them (samsung). */
    public static boolean isPurchaseChannel() {
        // Unlike its neighbours this one is inverted, so it is also true for an unknown or empty
        // channel value.
        return !isUnlockChannel();
    }

    public static boolean isSubBrandChannel() {
        return isSamsung();
    }

    public static boolean isUnlockChannel() {
        return isSamsung();
    }

    public static boolean isVariantBuild() {
        return isSamsung();
    }

    public static boolean isVideoUnlockChannel() {
        return isSamsung();
    }

    // ---- 书号为字符串、响应带 data 包装、只有文字书的渠道（红袖） ----

    public static boolean isAltBrand() {
        // Each method in this group returns isHongxiu unchanged; isHongxiu is second in
        // getUniteScheme's order, after isOppo.
        return isHongxiu();
    }

    public static boolean isAltLayoutChannel() {
        return isHongxiu();
    }

    public static boolean isAlternateBuild() {
        return isHongxiu();
    }

    public static boolean isAlternateChannel() {
        return isHongxiu();
    }

    public static boolean isAlternateEdition() {
        return isHongxiu();
    }

    public static boolean isAlternateTabMode() {
        return isHongxiu();
    }

    public static boolean isApiV1Channel() {
        return isHongxiu();
    }

    public static boolean isBookOnlyChannel() {
        return isHongxiu();
    }

    public static boolean isCbidChannel() {
        return isHongxiu();
    }

    public static boolean isDataNested() {
        return isHongxiu();
    }

    public static boolean isDataWrapped() {
        return isHongxiu();
    }

    public static boolean isDataWrappedChannel() {
        return isHongxiu();
    }

    public static boolean isDirectSyncChannel() {
        return isHongxiu();
    }

    public static boolean isGenderFreeChannel() {
        return isHongxiu();
    }

    public static boolean isJsonRequestMode() {
        return isHongxiu();
    }

    public static boolean isRelativeUrlChannel() {
        return isHongxiu();
    }

    public static boolean isSameAuthorChannel() {
        return isHongxiu();
    }

    public static boolean isWrappedResponseChannel() {
        return isHongxiu();
    }

    public static boolean useAltLayout() {
        return isHongxiu();
    }

    public static boolean useDataWrapper() {
        return isHongxiu();
    }

    public static boolean usesAlternateBookFormat() {
        return isHongxiu();
    }

    // ---- ColorOS 界面、系统帐号、厂商渠道（oppo 渠道） ----

    public static boolean isAutoLoginChannel() {
        // Each method in this group returns isOppo; isOppo is tested first in getUniteScheme, so
        // it wins the scheme choice.
        return isOppo();
    }

    public static boolean isBottomSheetChannel() {
        return isOppo();
    }

    public static boolean isColorHeaderChannel() {
        return isOppo();
    }

    public static boolean isColorUi() {
        return isOppo();
    }

    public static boolean isDarkStyleChannel() {
        return isOppo();
    }

    public static boolean isHostAccountChannel() {
        return isOppo();
    }

    public static boolean isSnsRedDotChannel() {
        return isOppo();
    }

    public static boolean isSolidColorBackground() {
        return isOppo();
    }

    public static boolean isSystemShareChannel() {
        return isOppo();
    }

    public static boolean isTitleBarChannel() {
        return isOppo();
    }

    public static boolean isVendorBuild() {
        return isOppo();
    }

    public static boolean isVendorChannel() {
        return isOppo();
    }

    public static boolean useVendorButtonStyle() {
        return isOppo();
    }

    public static boolean usesCustomStatusBar() {
        return isOppo();
    }

    // ---- 精简界面（vivo 渠道） ----

    public static boolean isCompactStyle() {
        // Each method in this group returns isVivo unchanged.
        return isVivo();
    }

    public static boolean isCompactUi() {
        return isVivo();
    }

    public static boolean isDividerStyleChannel() {
        return isVivo();
    }

    public static boolean isExtraSubtitleChannel() {
        return isVivo();
    }

    public static boolean isLargeAdHeight() {
        return isVivo();
    }

    public static boolean isLiteUi() {
        return isVivo();
    }

    public static boolean isNoActionBarChannel() {
        return isVivo();
    }

    public static boolean isReducedMenuChannel() {
        return isVivo();
    }

    public static boolean isSimpleStyle() {
        return isVivo();
    }

    public static boolean isSimplifiedChannel() {
        return isVivo();
    }

    public static boolean isSubtitleChannel() {
        return isVivo();
    }

    public static boolean showsProgressTrack() {
        return isVivo();
    }

    public static boolean useCompactLayout() {
        return isVivo();
    }
}
