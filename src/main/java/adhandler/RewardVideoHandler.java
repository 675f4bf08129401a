/*
 * Covers, for the reward-video platform, the same request, splash, layout, privacy,
 * personalization and report calls as AdBaseHandler, but takes one manager class rather than a
 * list. shouldUseRewardVideo lets a caller pick this handler per request and position before
 * asking for data.
 */
package adhandler;

import android.content.Context;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdManagerClassBean;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdShowReportWrapper;
import com.ixlefen.cooperate.adsdk.model.AdSizeWrapper;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import ads.AdInteractionListener;
import ads.AdParamListener;

/**
 * 激励视频平台的广告请求与展示（实现见 RewardVideoHandlerImpl）
 */
public interface RewardVideoHandler {
    void attachContext(Context context);

    /**
     * Takes a single AdManagerClassBean, unlike the list that AdBaseHandler.setManagerClassBeans
     * takes, so one manager class serves this handler.
     */
    void setAdManagerClass(AdManagerClassBean managerClassBean);

    /**
     * 该请求是否走激励视频平台
     */
    boolean shouldUseRewardVideo(AdRequestParam adRequestParam, AdConfigDataResponse.PositionsBean positionsBean);

    void requestAdShowData(Context context, AdConfigDataResponse.PositionsBean positionsBean, AdRequestParam adRequestParam, AdSizeWrapper size, AdParamListener listener);

    void showSplashAd(AdConfigDataResponse.PositionsBean positionsBean, AdRequestParam adRequestParam, AdInteractionListener listener);

    void addAdViewToContainer(AdLayout adLayout, AdParamWrapper adParamWrapper, AdInteractionListener listener, boolean isClick);

    void updateAgreePrivacyStrategy(boolean privacyAgreed);

    void setPersonalizedRecommend(boolean isPersonalized);

    void reportAdShowData(AdShowReportWrapper adShowReportWrapper);
}
