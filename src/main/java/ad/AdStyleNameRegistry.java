/*
 * Decides, for an ad type id and a style id, whether the style may be shown in each placement
 * kind, and maps style ids to display names. Banner, feed, interstitial, full-screen, draw,
 * express, video and popup checks first ask the shared AdCloudStyleManager whether the type has an
 * enabled cloud entry. If it does, that answer wins outright; otherwise a hardcoded switch
 * decides. Splash, native, reward, float, cover and tip use only local rules. The name table is a
 * static map filled at class initialization.
 */
package ad;

import com.ixlefen.cooperate.adsdk.model.AdRequestParam;

import java.util.HashMap;
import java.util.Map;

import ads.AdPolicyChecker;

/**
 * Style id与adStyleName的对应表，lazyload
 */
public class AdStyleNameRegistry implements AdPolicyChecker {
    /**
     * Built in getInstance by double-checked locking. It is volatile so that a thread seeing it
     * non-null also sees it fully constructed.
     */
    public static volatile AdStyleNameRegistry instance;

    /**
     * Returns the interface type, so callers reach styleNames and cloudManager through the class
     * or a cast.
     */
    public static AdPolicyChecker getInstance() {
        if (instance == null) {
            synchronized (AdStyleNameRegistry.class) {
                if (instance == null) {
                    instance = new AdStyleNameRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Captured once at construction. Because it is the same AdCloudStyleManager object, a later
     * loadConfig on that object changes the answers here without rebuilding this registry.
     */
    public final AdCloudStyleManager cloudManager = AdCloudStyleManager.getInstance();

    /**
     * A cloud entry replaces the local table completely and can allow types that have no case
     * here. Example: with no cloud entry, (13, 47) falls in the shared group and returns true,
     * while (14, 47) returns false because type 14 allows only 30, 41, 54 and 55.
     */
    @Override
    public boolean canShowBanner(int adType,int styleId) {
        if (cloudManager.isStyleConfigured(adType)) {
            return cloudManager.canShowBanner(adType, styleId);
        }
        switch (adType) {
            case 2:
            case 4:
            case 7:
            case 13:
            case 33:
            case 34:
            case 35:
                return styleId == 5 || styleId == 41
                        || styleId == 47 || styleId == 54 || styleId == 55
                        || styleId == 57 || styleId == 58;
            case 14:
                return styleId == 30 || styleId == 41 || styleId == 54 || styleId == 55;
            default:
                return false;
        }
    }

    /**
     * Only types 2 and 7 with style 57 pass. There is no cloud lookup, so cloud config cannot
     * widen or narrow splash.
     */
    @Override
    public boolean canShowSplash(int adType,int styleId) {
        if (adType == 7 || adType == 2) {
            return styleId == 57;
        }
        return false;
    }

    /**
     * Local fallback: types 2, 4, 7, 13, 33, 34 and 35 share one list, so (4, 46) is true and (4,
     * 47) is false.
     */
    @Override
    public boolean canShowFeed(int adType,int styleId) {
        if (cloudManager.isStyleConfigured(adType)) {
            return cloudManager.canShowFeed(adType, styleId);
        }
        switch (adType) {
            case 2:
            case 4:
            case 7:
            case 13:
            case 33:
            case 34:
            case 35:
                return styleId == 16 || styleId == 17 || styleId == 46|| styleId == 53 || styleId == 57 || styleId == 58;
            default:
                return false;
        }
    }

    /**
     * Locally only type 2 has interstitial styles (42 and 58). Any other type can return true only
     * through a cloud entry.
     */
    @Override
    public boolean canShowInterstitial(int adType,int styleId) {
        if (cloudManager.isStyleConfigured(adType)) {
            return cloudManager.canShowInterstitial(adType, styleId);
        }
        switch (adType) {
            case 2:
                return styleId == 42 || styleId == 58;
            default:
                return false;
        }
    }

    /**
     * Fallback example: (33, 25) is true, while (1, 25) is false because type 1 has no case here.
     */
    @Override
    public boolean canShowFullScreen(int adType,int styleId) {
        if (cloudManager.isStyleConfigured(adType)) {
            return cloudManager.canShowFullScreen(adType, styleId);
        }
        switch (adType) {
            case 2:
            case 4:
            case 7:
            case 13:
            case 33:
            case 34:
            case 35:
                return styleId == 4 || styleId == 20 || styleId == 23 || styleId == 25 || styleId == 26 || styleId == 40;
            default:
                return false;
        }
    }

    /**
     * No cloud check. Types 1, 2, 4, 7, 13, 14, 15, 33, 34 and 35 share one list covering 2–30
     * except 11 and 13, plus 38–50 and 52–56. So (15, 11) and (2, 57) are false, and (1, 56) is
     * true.
     */
    @Override
    public boolean canShowNative(int adType,int styleId) {
        switch (adType) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 13:
            case 14:
            case 15:
            case 33:
            case 34:
            case 35:
                return styleId == 2 || styleId == 3 || styleId == 4 || styleId == 5
                        || styleId == 6
                        || styleId == 7 || styleId == 8 || styleId == 9 || styleId == 10
                        || styleId == 12
                        || styleId == 14 || styleId == 15 || styleId == 16 || styleId == 17
                        || styleId == 18
                        || styleId == 19 || styleId == 20 || styleId == 21 || styleId == 22
                        || styleId == 23
                        || styleId == 24 || styleId == 25 || styleId == 26 || styleId == 27
                        || styleId == 28
                        || styleId == 29 || styleId == 30 || styleId == 38 || styleId == 39
                        || styleId == 40
                        || styleId == 41 || styleId == 42 || styleId == 43 || styleId == 44
                        || styleId == 45
                        || styleId == 46 || styleId == 47 || styleId == 48 || styleId == 49
                        || styleId == 50
                        || styleId == 52 || styleId == 53 || styleId == 54 || styleId == 55
                        || styleId == 56;
            default:
                return false;
        }
    }

    /**
     * Fallback example: (7, 48) is true and (7, 47) is false.
     */
    @Override
    public boolean canShowDraw(int adType,int styleId) {
        if (cloudManager.isStyleConfigured(adType)) {
            return cloudManager.canShowDraw(adType, styleId);
        }
        switch (adType) {
            case 2:
            case 4:
            case 7:
            case 13:
            case 33:
            case 34:
            case 35:
                return styleId == 12 || styleId == 48 || styleId == 57 || styleId == 58;
            default:
                return false;
        }
    }

    /**
     * Ignores adType: style 11 passes for every type, with no cloud check.
     */
    @Override
    public boolean canShowReward(int adType,int styleId) {
        return styleId == 11;
    }

    /**
     * Types 14 and 15 have their own shorter lists, apart from the shared group, which here also
     * includes type 1. Example: (14, 54) is true, (14, 2) is false, and (15, 43) is true.
     */
    @Override
    public boolean canShowExpress(int adType,int styleId) {
        if (cloudManager.isStyleConfigured(adType)) {
            return cloudManager.canShowExpress(adType, styleId);
        }
        switch (adType) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 13:
            case 33:
            case 34:
            case 35:
                return styleId == 2 || styleId == 9 || styleId == 10 || styleId == 18
                        || styleId == 19 || styleId == 22 || styleId == 38 || styleId == 52 || styleId == 54;
            case 14:
                return styleId == 29 || styleId == 54;
            case 15:
                return styleId == 43;
            default:
                return false;
        }
    }

    /**
     * Ignores adType: only style 13 passes.
     */
    @Override
    public boolean canShowFloat(int adType,int styleId) {
        return styleId == 13;
    }

    @Override
    public boolean canShowVideo(int adType,int styleId) {
        if (cloudManager.isStyleConfigured(adType)) {
            return cloudManager.canShowVideo(adType, styleId);
        }
        switch (adType) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 13:
            case 33:
            case 34:
            case 35:
                return styleId == 3 || styleId == 6 || styleId == 7 || styleId == 8
                        || styleId == 21 || styleId == 24 || styleId == 39;
            default:
                return false;
        }
    }

    /**
     * Only the pair of type 7 and style 59 passes.
     */
    @Override
    public boolean canShowCover(int adType,int styleId) {
        return adType == 7 && styleId == 59;
    }

    /**
     * Only the pair of type 2 and style 58 passes.
     */
    @Override
    public boolean canShowTip(int adType,int styleId) {
        return adType == 2 && styleId == 58;
    }

    /**
     * Type 15 has its own pair, 44 and 45. Without a cloud entry, (15, 14) is false while (2, 14)
     * is true.
     */
    @Override
    public boolean canShowPopup(int adType,int styleId) {
        if (cloudManager.isStyleConfigured(adType)) {
            return cloudManager.canShowPopup(adType, styleId);
        }
        switch (adType) {
            case 2:
            case 4:
            case 7:
            case 13:
            case 33:
            case 34:
            case 35:
                return styleId == 14 || styleId == 15;
            case 15:
                return styleId == 44 || styleId == 45;
            default:
                return false;
        }
    }

    /**
     * Nothing in the request changes the result of 51, but a null request throws
     * NullPointerException at the getAdPosition call.
     */
    @Override
    public int getPolicyType(AdRequestParam adRequestParam) {
        adRequestParam.getAdPosition();
        return 51;
    }

    /**
     * Filled by the static block below when the class is first initialized. Keys cover 1–30, 38–45
     * and 54–59, so get returns null for any other style id, such as 35 or 50.
     */
    public static Map<Integer, String> styleNames = new HashMap<>();

    static {
        styleNames.put(1, "开屏广告");
        styleNames.put(2, "上文下图25:14");
        styleNames.put(3, "单书伪装图(小)");
        styleNames.put(4, "上文三图");
        styleNames.put(5, "上文下图(竖)");
        styleNames.put(6, "左图右文（大）");
        styleNames.put(7, "左图右文（小）");
        styleNames.put(8, "单书伪装图");
        styleNames.put(9, "固底广告 竖屏");
        styleNames.put(10, "固底广告 横屏");
        styleNames.put(11, "吸顶焦点图");
        styleNames.put(12, "原生视频 竖");
        styleNames.put(13, "激励视频");
        styleNames.put(14, "固底-图标");
        styleNames.put(15, "固底-图标 (横屏)");
        styleNames.put(16, "原生视频 横");
        styleNames.put(17, "原生视频 横（横屏）");
        styleNames.put(18, "上文下图（3行）");
        styleNames.put(19, "上文下图（横屏）");
        styleNames.put(20, "上文三图（横屏）");
        styleNames.put(21, "左图右文（横屏）");
        styleNames.put(22, "上文下图（阅读页）");
        styleNames.put(23, "上文三图（阅读页）");
        styleNames.put(24, "左图右文（阅读页）");
        styleNames.put(25, "固底广告 竖屏（三图）");
        styleNames.put(26, "固底广告 横屏（三图）");
        styleNames.put(27, "固底广告 应用分发 竖");
        styleNames.put(28, "单个应用分发下载 竖");
        styleNames.put(29, "应用分发下载-横图");
        styleNames.put(30, "应用分发下载-竖图");
        styleNames.put(38, "听书-上文下图");
        styleNames.put(39, "听书-左图右文");
        styleNames.put(40, "听书-三图");
        styleNames.put(41, "全屏插页--上图下文");
        styleNames.put(42, "模板渲染-直播流");
        styleNames.put(43, "游戏预约-阅读页-上图下文");
        styleNames.put(44, "游戏预约-阅读页-图标");
        styleNames.put(45, "游戏预约-固底-图标");
        styleNames.put(54, "全屏插页--上图下文，书签动效（阅读页）");
        styleNames.put(55, "全屏插页--上图下文，三层大卡动效（阅读页）");
        styleNames.put(56, "插页--百度书签样式（阅读页）");
        styleNames.put(57,"短剧--信息流视频广告");
        styleNames.put(58,"短剧--自渲染Draw广告");

        styleNames.put(59,"插屏--模版渲染广告");
    }
}
