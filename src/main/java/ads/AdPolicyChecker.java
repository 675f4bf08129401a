/*
 * Each canShow method answers, for a platform (adType) and a style id, whether that ad form may
 * show, and getPolicyType maps a request to a style id. AdPolicyUtil.checkPolicy accepts such a
 * checker and returns TEMPLATE_BANNER_STYLE.
 */
package ads;

import com.ixlefen.cooperate.adsdk.model.AdRequestParam;

/**
 * 平台（adType）下某个样式 id 能否按某种广告形式展示
 */
public interface AdPolicyChecker {
    boolean canShowBanner(int adType, int styleId);

    boolean canShowSplash(int adType, int styleId);

    boolean canShowFeed(int adType, int styleId);

    boolean canShowInterstitial(int adType, int styleId);

    boolean canShowFullScreen(int adType, int styleId);

    boolean canShowNative(int adType, int styleId);

    boolean canShowDraw(int adType, int styleId);

    boolean canShowReward(int adType, int styleId);

    boolean canShowExpress(int adType, int styleId);

    boolean canShowFloat(int adType, int styleId);

    boolean canShowVideo(int adType, int styleId);

    boolean canShowCover(int adType, int styleId);

    boolean canShowTip(int adType, int styleId);

    boolean canShowPopup(int adType, int styleId);

    /**
     * 请求对应的模板样式 id
     */
    int getPolicyType(AdRequestParam adRequestParam);
}
