/*
 * Gathers the app-facing ad entry points. These cover setup (init, then initAdManagers with the
 * reward-video, regular and download manager classes), readiness checks and preloading,
 * per-position configuration and data requests. They also cover display into an AdLayout and
 * lifecycle calls tied to activity resume and pause. Positions are identified by ids, and answers
 * come back through listener arguments.
 */
package ads;

import android.app.Activity;
import android.content.Context;

import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdInitParam;
import com.ixlefen.cooperate.adsdk.model.AdManagerClassBean;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdShowReportWrapper;
import com.ixlefen.cooperate.adsdk.model.AdSizeWrapper;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * 广告 SDK 对业务的入口（实现见 AdManager）
 */
public interface AdManager2 {
    void init(Context context, AdInitParam params);

    /**
     * Returns an AdManager2, so a caller can chain further calls onto the result.
     */
    AdManager2 initAdManagers(AdManagerClassBean rewardVideoManagerBean, List<AdManagerClassBean> adManagerBeans, List<AdManagerClassBean> downloadManagerBeans);

    void checkReady(boolean close, AdSuccessListener listener);

    void preload(long[] adPositions);

    void clearCache();

    void pauseAll();

    void destroyAll();

    void requestPositionInfo(long adPosition, PositionCallback listener);

    void removeAdLayout(AdLayout adLayout);

    void showAd(AdLayout adLayout, AdParamWrapper adShowParam, AdInteractionListener adInteractionListener, boolean hasPendingAd);

    void requestAdShowData(Context context, AdRequestParam adRequestParam, AdSizeWrapper adSizeWrapper, AdParamListener listener);

    void requestInterstitial(AdRequestParam adRequestParam, AdInteractionListener adInteractionListener);

    void setAutoRefresh(boolean foreground);

    void setPersonalizedRecommend(boolean pr);

    void requestStrategy(Activity activity, AdRequestParam adRequestParam, long adPosition, StrategyCallback callback);

    /**
     * Takes the position as an int while the other position methods take a long, so a caller
     * holding a long id must narrow it first.
     */
    AdStrategyHolder getStrategy(int adPosition);

    void setDebug(boolean debug);

    boolean isDebug();

    void onResume(Activity activity);

    void onPause(Activity activity);

    void closeAd(long adPosition);

    boolean isInit();

    String getAdClassName(int adType);

    AbsAdManager getAdManager(int adType);

    void setPositionStatus(long adPosition, int activePlatform);

    /**
     * Extras are stored per position and read back with getAdParams, both as a HashMap of strings.
     */
    void setAdParams(long adPosition, HashMap<String, String> extras);

    HashMap<String, String> getAdParams(long adPosition);

    void loadFullScreen(Activity activity, AdRequestParam adRequestParam, long adPosition, AdGetFailListener callback);

    AdConfigDataResponse.PositionsBean getPositionConfig(long adPosition);

    boolean isSupported();

    void reportShow(AdShowReportWrapper adShowReportWrapper);

    void cancelRequest(long adPosition);

    void loadSplashAd(Activity activity, long adPosition, AdRequestParam adRequestParam, AdShowFailListener listener);

    /**
     * The activity arrives as a WeakReference, so the request does not keep the page from being
     * collected.
     */
    void requestRewardAd(WeakReference<Activity> activity, AdRequestParam adRequestParam, RewardAdListener callback);
}
