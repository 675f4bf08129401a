/*
 * Keeps one ad platform's state: its platform id and app id, plus caches of reward video, native
 * and splash ads, each holding lists of ads keyed by ad position id. Subclasses supply the
 * platform SDK calls through the abstract methods, and the public init records the platform and
 * app id before it hands off to the subclass init. Each cache list is a synchronized list, created
 * once per position through putIfAbsent and locked while it is scanned. Lookups match the selected
 * strategy's id and drop expired entries as they go. The report methods build stat maps through
 * AdReportHelper, and a debug-only style map and counters support testing.
 */
package com.ixlefen.cooperate.adsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import ad.AdStyleNameRegistry;

import app.ad.StyledAdItem;

import ad.helper.AdReportHelper;
import ad.helper.AdStrategySelector;

import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.DateUtil;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.db.AdDBHandler;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsCommonAd;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsRewardVideoView;
import com.ixlefen.cooperate.adsdk.manager.bidding.AbsSplashViewAd;
import com.ixlefen.cooperate.adsdk.manager.bidding.BiddingAd;
import com.ixlefen.cooperate.adsdk.manager.bidding.BiddingPoolManager;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdInitParam;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;
import com.ixlefen.cooperate.adsdk.model.AdShowReportWrapper;
import com.ixlefen.cooperate.adsdk.model.AdSplashAdWrapper;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AdvMaterialBean;
import com.ixlefen.cooperate.adsdk.view.AdConstraintLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import ads.AdCloseFailListener;
import ads.AdEventListener;
import ads.AdGetFailListener;
import ads.AdInteractionListener;
import ads.AdRequestCallback;
import ads.AdShowFailListener;
import ads.AdStrategyHolder;
import ads.AdViewListener;

import adcallback.AdShowDataCallback;
import adcallback.RewardVideoCacheListener;
import adcallback.RewardVideoPlayListener;

import threading.MainThreadRunner;

import adconfig.CacheTimeConfig;

/**
 * 抽象的广告请求处理
 */
public abstract class AbsAdManager {

	private static final String TAG = "AbsAdManager";
	/**
	 * Platform id set by the public init; it appears in logs and init reports, keys the bidding
	 * pool entries and picks the cache time config.
	 */
	private int mPlatform;
	//key 是adPositionId
	private Map<Long, ShowStats> statShowMap = new ConcurrentHashMap<>();
	/**
	 * App id checked as non-empty and stored by the public init, then sent in the init report.
	 */
	private String mAppId;
	//激励视频广告缓存
	private volatile ConcurrentHashMap<Long, List<AbsRewardVideoView>> mRewardVideoCachedMap = new ConcurrentHashMap<>();
	//原生广告缓存
	private volatile ConcurrentHashMap<Long, List<AbsCommonAd>> mCacheData = new ConcurrentHashMap<>();
	//开屏广告缓存
	private volatile ConcurrentHashMap<Long, List<AbsSplashViewAd>> mSplashCachedMap = new ConcurrentHashMap<>();
	//是否是从缓存数据回调过来的
	private boolean fromCache;
	/**
	 * Debug-only style ids injected per ad position; a value of 0 or below is treated as no
	 * injection by the readers below.
	 */
	private Map<Long, Integer> debugPositionStyleMap = new HashMap<>();

	/**
	 * Scans the position's native list under its lock, dropping null or expired entries along the
	 * way, and returns the first valid one; with removeFromCache it is also taken out. Returns
	 * null when the position has no list or no valid ad. Example: list [expired A, valid B, valid
	 * C] with remove true leaves [C] and returns B; with remove false it leaves [B, C].
	 */
	private <T extends AbsCommonAd> T getNativeAdFromCache(long adPosition, boolean removeFromCache) {
		List<AbsCommonAd> list = mCacheData.get(adPosition);
		T ad = null;
		if (list != null) {
			synchronized (list) {
				Log.d(TAG,
						"platform =" + getPlatform() + " adPosition=" + adPosition +
								",getClickAdViewShow getNativeAdFromCache size =" + list.size() +
								",remove=" + removeFromCache);
				Iterator<AbsCommonAd> it = list.iterator();
				while (it.hasNext()) {
					AbsCommonAd nativeAd = it.next();
					if (nativeAd == null || !nativeAd.isAdCacheValid()) {
						it.remove();
						Log.d(TAG,
								"platform =" + getPlatform() + " adPosition=" + adPosition +
										",is not  AdCacheValid and remove ! ");
						continue;
					}
					Log.d(TAG,
							"platform =" + getPlatform() + " adPosition=" + adPosition +
									",getClickAdViewShow getNativeAdFromCache ad is " + nativeAd +
									",广告源素材总共有" + list.size());
					// The cast to T is unchecked, so a mismatched type only shows up where the
					// caller assigns the result.
					ad = (T) nativeAd;
					if (removeFromCache) {
						it.remove();
					}
					break;
				}
			}

		}else{
			Log.e(TAG,
					"platform =" + getPlatform() + " adPosition=" + adPosition +
							",getClickAdViewShow getNativeAdFromCache size =0" );
		}
		return ad;
	}

	/**
	 * debug 模式下注入的样式是否为组图样式
	 */
	private boolean isDebugPositionGroupStyle(long adPosition) {
		// Only a positive injected style counts, and the style registry must also report that this
		// platform can show it full screen; setDebugGroupImage pads images only in that case.
		Integer style = debugPositionStyleMap.get(adPosition);

		return style != null && style > 0 && (
				AdStyleNameRegistry.getInstance().canShowFullScreen(getPlatform(), style));
	}

	/**
	 * Removes the ad from the given cache list under that list's lock. It releases the ad only
	 * when the ad is no longer valid for the bidding pool. A null list or a null ad does nothing,
	 * and release errors are printed and swallowed.
	 */
	private void removeBiddingAdFromList(List<? extends AbsCommonAd> list, BiddingAd
			biddingAd) {
		if (list == null || biddingAd == null) {
			return;
		}
		synchronized (list) {
			list.remove(biddingAd);
			if (!biddingAd.isBidingPoolCacheValid()) {
				try {
					biddingAd.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Log.d(TAG, "platform =" + getPlatform() + " removeBiddingAd " + biddingAd +
					",strategyId=" + biddingAd.getStrategyId()  +
					",biddingPrice=" + biddingAd.getBiddingPrice() + ",hashCode=" + biddingAd.hashCode());
		}
	}

	//广告sdk  初始化
	public void init(Context context, int platform, String appId, InitCallback initCallback) {
		// Both checks throw before any field is written, so a rejected call keeps the previous
		// platform and app id.
		if (context == null) {
			throw new RuntimeException("AbsAdManager.init() -> " +
					"初始化广告库异常：context==null");
		}
		if (TextUtils.isEmpty(appId)) {
			throw new RuntimeException("AbsAdManager.init() -> platform = " + platform
					+ "的广告平台，appId为空");

		}
		mPlatform = platform;
		mAppId = appId;
		// Captured before the subclass init starts so both callbacks can log the elapsed
		// milliseconds.
		final long startTime = System.currentTimeMillis();

		// Runs after the fields are assigned so the event carries this call's platform and app id.
		reportInitEvent();

		// Hands off to the platform's own init and wraps the caller's callback, so each outcome is
		// logged with its cost and whether it arrived on the main thread. A null initCallback is
		// allowed and only the logs happen.
		init(context, new InitCallback() {
			@Override
			public void fail(int code, String msg) {
				Log.e(TAG, " %s init fail, at mainThread = %s,  cost  millis %s ms,",
						getClass().getSimpleName(),
						MainThreadRunner.isCurrentMainThread(),
						(System.currentTimeMillis() - startTime));
				if (initCallback != null) {
					initCallback.fail(code, msg);
				}
			}

			@Override
			public void success() {
				Log.i(TAG, " %s init success,  at mainThread = %s,  cost  millis %s ms,",
						getClass().getSimpleName(), MainThreadRunner.isCurrentMainThread(),
						(System.currentTimeMillis() - startTime));
				if (initCallback != null) {
					initCallback.success();
				}
			}
		});
	}

	/**
	 * Sends a single ad_manager_init stat with "1" or "0" for main process, the platform id and
	 * the app id as text.
	 */
	private void reportInitEvent() {
		//上报广告平台初始化，以及是否在主进程
		Map<String, String> map = new HashMap<>();
		map.put("eventId", "ad_manager_init");
		map.put("isMainProcess", SysDeviceUtils.isMainProcess2() ? "1" : "0");
		map.put("platform", String.valueOf(mPlatform));
		map.put("appId", String.valueOf(mAppId));
		RdmServiceHelper.stat("ad_manager_init", map);
	}

	/**
	 * 各广告平台的 sdk 初始化，完成后回调 initCallback
	 */
	public abstract void init(Context context, InitCallback initCallback);

	/**
	 * Platforms without a download strategy holder keep this default and return null.
	 */
	public AdStrategyHolder getDownloadManager() {
		return null;
	}

	public abstract void showSplashAd(Activity activity,
									  AdRequestParam adRequestParam,
									  AdSelectStrategyBean adSelectStrategyBean,
									  AdEventListener adEventListener);

	public abstract void requestSplashAd(
			AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean, AdSplashAdWrapper
			adSplashAdWrapper, AdRequestCallback adRequestCallback);


	//播放激励视频广告
	public abstract void playRewardVideo(
			WeakReference<Activity> activityRef, AdRequestParam adRequestParam,
			AdSelectStrategyBean adSelectStrategyBean,
			RewardVideoPlayListener realRewardVideoAdWrapper);

	//下载激励视频广告
	public abstract void downloadRewardVideo(
			WeakReference<Activity> activityRef, AdRequestParam adRequestParam,
			AdSelectStrategyBean adSelectStrategyBean,
			RewardVideoCacheListener realRewardVideoAdWrapper);

	//展示插全屏广告
	public abstract void showInteractionAd(
			Activity activity,
			String from,
			AdRequestParam adRequestParam,
			AdSelectStrategyBean adSelectStrategyBean,
			AdCloseFailListener adCloseFailListener);

	public abstract void getClickAdViewShow(
			Context context, AdParamWrapper adParamWrapper,
			AdViewListener adViewListener, AdInteractionListener interactionListener,
			boolean autoSwitchBanner);

	//是否支持原生模板广告
	public abstract boolean isExpressFeed(AdSelectStrategyBean adSelectStrategyBean);

	//自渲染样式
	public abstract boolean isNative(AdSelectStrategyBean adSelectStrategyBean);

	//是否是横幅样式
	public abstract boolean isBanner(AdSelectStrategyBean adSelectStrategyBean);

	//插全屏广告
	public abstract boolean isInterstitialAd(AdSelectStrategyBean adSelectStrategyBean);

	public abstract boolean isDrawFeed(AdSelectStrategyBean adSelectStrategyBean);

	public abstract void requestAdShowData(
			Context context, AdParamWrapper adParamWrapper,
			AdShowDataCallback adShowDataCallback);

	public abstract void setPersonalizedRecommend(
			boolean isPersonalizedRecommend);

	//释放sdk
	public abstract void releaseAdSdk(Context applicationContext);

	//释放横幅广告内存
	public abstract void releaseBannerAd();

	//释放插全屏广告
	public abstract void releaseInterstitialAd();

	public abstract void updateInitParam(AdInitParam adInitParam);

	public abstract void updateAgreePrivacyStrategy(boolean isAgree);

	/**
	 * The default does nothing and never calls the listener; platforms that offer this ad type
	 * override it.
	 */
	public void getIntegralWallAd(Activity activity, AdRequestParam adRequestParam,
			AdSelectStrategyBean adSelectStrategyBean, AdShowFailListener integralWallActivity) {
	}

	/**
	 * The default reports failure at once with a fixed code and the subclass's canonical class
	 * name, so the caller is not left waiting on a platform that lacks this ad type.
	 */
	public void getDownloadAppAds(
			Activity activity,
			AdRequestParam adRequestParam,
			AdSelectStrategyBean adSelectStrategyBean, AdGetFailListener adGetFailListener
	) {
		if (adGetFailListener != null) {
			adGetFailListener
					.onGetFail(-20221000, getClass().getCanonicalName() + " is not override the " +
							"method getDownloadAppAds");
		}
	}

	//激励视频广告缓存
	public void saveVideoAd(AbsRewardVideoView absRewardVideoView,
			AdSelectStrategyBean adSelectStrategyBean) {
		// A null ad or a bean without a selected strategy is logged and ignored, so nothing is
		// cached without a position id.
		if (absRewardVideoView == null) {
			Log.e(TAG, "platform=" + getPlatform() +
					",saveVideoAd  ad is  null,");
			return;
		}
		if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
			Log.e(TAG, "platform=" + getPlatform() +
					",saveVideoAd  adSelectStrategyBean is  null or not valid ");
			return;
		}
		long adPositionId = adSelectStrategyBean.getPositionsBean().getId();
		List<AbsRewardVideoView> videoList = mRewardVideoCachedMap.get(adPositionId);
		// If two threads race to create the list for a new position, putIfAbsent keeps one list
		// and the loser adopts the winner's list, so neither add is lost.
		if (videoList == null) {
			videoList = Collections.synchronizedList(new ArrayList<AbsRewardVideoView>());
			List<AbsRewardVideoView> existing = mRewardVideoCachedMap.putIfAbsent(adPositionId, videoList);
			if (existing != null) {
				videoList = existing;
			}
		}
		// Several ads may share a position; the lookups below tell them apart by strategy id.
		videoList.add(absRewardVideoView);
		// Re-maps the position to the same list object that now holds the ad.
		mRewardVideoCachedMap.put(adPositionId, videoList);
		Log.d(TAG, "platform=" + getPlatform() +
				",saveVideoAd success " + absRewardVideoView +
				",StrategyId is " + absRewardVideoView.getStrategyId());
	}

	//开屏广告缓存，同一位置可以存多个
	public void savesSplashAd(AbsSplashViewAd absSplashViewAd,
			AdSelectStrategyBean adSelectStrategyBean) {
		// Same null and strategy guards as saveVideoAd; the position id comes from the selected
		// strategy's positions bean.
		if (absSplashViewAd == null) {
			Log.e(TAG, "platform=" + getPlatform() +
					",savesSplashAd  ad is  null,");
			return;
		}
		if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
			Log.e(TAG, "platform=" + getPlatform() +
					",savesSplashAd  adSelectStrategyBean null, ad=" + absSplashViewAd);
			return;
		}
		long adPositionId = adSelectStrategyBean.getPositionsBean().getId();
		List<AbsSplashViewAd> list = mSplashCachedMap.get(adPositionId);
		if (list == null) {
			list = Collections.synchronizedList(new ArrayList<AbsSplashViewAd>());
			List<AbsSplashViewAd> existing = mSplashCachedMap.putIfAbsent(adPositionId, list);
			if (existing != null) {
				list = existing;
			}
		}
		// The add runs under the list lock, the same lock the iterators in getSplashAd and
		// isSplashAdCached take.
		synchronized (list) {
			list.add(absSplashViewAd);
			mSplashCachedMap.put(adPositionId, list);
		}
		Log.d(TAG, "platform=" + getPlatform() + ",savesSplashAd size =" + list.size() + ",ad" +
				"=" + absSplashViewAd);
	}

	/**
	 * 获取缓存中与所选策略匹配的激励视频广告，不从缓存中移除
	 */
	public BiddingAd getBiddingVideoAd(AdRequestParam adRequestParam,
			AdSelectStrategyBean adSelectStrategyBean) {
		// Peeks without removing, so the ad stays cached while bids are compared; removeBiddingAd
		// can take it out of this cache afterwards.
		if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
			Log.e(TAG, "getBiddingVideoAd adSelectStrategyBean is not valid!");
			return null;
		}
		return getVideoAd(adSelectStrategyBean, false);

	}

	/**
	 * Walks the position's reward list under its lock, drops null or expired entries, skips
	 * entries of other strategies, and returns the first whose strategy id equals the selected
	 * strategy's. With remove true the match is also deleted. Example: [expired, strategy 7,
	 * strategy 9] with strategy 9 selected returns the third entry and leaves [strategy 7,
	 * strategy 9], or [strategy 7] with remove. No match gives null.
	 */
	public <T extends AbsCommonAd> T getVideoAd(
			AdSelectStrategyBean adSelectStrategyBean, boolean remove) {
		if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
			Log.e(TAG, "platform=" + getPlatform() +
					",getVideoAd adSelectStrategyBean is not valid!");
			return null;
		}
		long adPositionId = adSelectStrategyBean.getPositionsBean().getId();
		List<AbsRewardVideoView> videoList = mRewardVideoCachedMap.get(adPositionId);
		if (videoList == null) {
			Log.e(TAG, "platform=" + getPlatform() +
					",getVideoAd list is null!");
			return null;
		}

		synchronized (videoList) {
			AbsCommonAd cacheAd = null;
			// Read once before the scan; every cached entry is compared against this id.
			long videoStrategyId = adSelectStrategyBean.getSelectedStrategy().getId();
			Iterator<AbsRewardVideoView> iterator = videoList.iterator();
			while (iterator.hasNext()) {
				cacheAd = iterator.next();
				if (cacheAd == null || !cacheAd.isAdCacheValid()) {
					Log.e(TAG, "platform=" + getPlatform() +
							",getVideoAd ad is not valid and remove ! " + cacheAd);
					iterator.remove();
					continue;
				}
				//同一位置可能缓存了不同策略的广告，需要用 strategyId 来辨别
				Log.e(TAG, "getVideoAd check ad StrategyId is " + cacheAd.getStrategyId()
						+",find strategyId=" + videoStrategyId);
				if (cacheAd.getStrategyId() != videoStrategyId) {
					continue;
				}
				try {
					if (remove) {
						iterator.remove();
					}
					return (T) cacheAd;
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}

	/**
	 * 获取缓存中与所选策略匹配的开屏广告，不从缓存中移除
	 */
	public BiddingAd getBiddingSplashAd(
			AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean) {
		if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
			return null;
		}
		return getSplashAd(adSelectStrategyBean, false);
	}

	/**
	 * Splash version of getVideoAd. It applies the same pruning and strategy-id match and returns
	 * the first match, or null. Expired entries met before the match are removed even when remove
	 * is false.
	 */
	public <T extends AbsSplashViewAd> T getSplashAd(
			AdSelectStrategyBean adSelectStrategyBean, boolean remove) {
		if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
			Log.e(TAG, "platform=" + getPlatform() +
					",getSplashAd  adSelectStrategyBean null");
			return null;
		}
		long adPositionId = adSelectStrategyBean.getPositionsBean().getId();
		List<AbsSplashViewAd> list = mSplashCachedMap.get(adPositionId);
		if (list == null) {
			Log.e(TAG, "platform=" + getPlatform() +
					",getSplashAd list  null");
			return null;
		}
		T result = null;
		// Taken outside the lock because it reads only the bean and not the shared list.
		long strategyId = adSelectStrategyBean.getSelectedStrategy().getId();
		synchronized (list) {
			Iterator<AbsSplashViewAd> it = list.iterator();
			while (it.hasNext()) {
				AbsCommonAd absCommonAd = it.next();
				if (absCommonAd == null || !absCommonAd.isAdCacheValid()) {
					Log.e(TAG, "platform=" + getPlatform() +
							",getSplashAd ad is not valid, remove " + absCommonAd);
					it.remove();
					continue;
				}
				if (absCommonAd.getStrategyId() == strategyId) {
					try {
						result = (T) absCommonAd;
						if (remove) {
							it.remove();
						}
						Log.e(TAG, "platform=" + getPlatform() +
								",getSplashAd ,ad  find  t is " + result);
						break;
					}
					catch (Exception e) {
						Log.printErrStackTrace(TAG, e, null, null);
					}
				}
			}
			return result;
		}
	}

	/**
	 * debug 模式下该位置注入的样式 id，没有则为 0
	 */
	public int getDebugPositionStyleId(long adPositionId) {
		// Unboxed on a hit; a position that was never injected, or was cleared by
		// clearDebugPositionStyle, yields 0.
		Integer styleId = debugPositionStyleMap.get(adPositionId);
		if (styleId != null) {
			return styleId;
		}
		return 0;
	}

	/**
	 * debug 模式下该位置注入的样式
	 */
	public AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean getDebugPositionStyle(long
			adPositionId) {
		// Builds a new StyleBean that carries only the injected id, with every other field left at
		// its default; null when nothing is injected.
		Integer styleId = debugPositionStyleMap.get(adPositionId);
		if (styleId != null) {
			AdConfigDataResponse.PositionsBean.StrategiesBean.StyleBean styleBean =
					new AdConfigDataResponse
							.PositionsBean.StrategiesBean.StyleBean();
			styleBean.setId(styleId);
			return styleBean;
		}
		return null;
	}

	/**
	 * Only a positive injected value counts, so an injected 0 reads as no debug style.
	 */
	public boolean isDebugPositionStyle(long adPositionId) {
		return debugPositionStyleMap.get(adPositionId) != null && debugPositionStyleMap.get
				(adPositionId) > 0;
	}

	/**
	 * A missing bean, selected strategy or strategy properties yields 0, which isForceBannerAd
	 * reads as not forced.
	 */
	public int getStrategyForceStyle(AdSelectStrategyBean adSelectStrategyBean) {
		if (adSelectStrategyBean == null || adSelectStrategyBean.getSelectedStrategy()
				== null || adSelectStrategyBean.getSelectedStrategy().getStrategyProperties()
				== null) {
			return 0;
		}
		return adSelectStrategyBean.getSelectedStrategy().getStrategyProperties()
				.getForceAdStyle();

	}

	/**
	 * 获取缓存中与所选策略匹配的原生广告
	 */
	public BiddingAd getBiddingNativeAd(
			AdRequestParam adRequestParam,
			AdSelectStrategyBean adSelectStrategyBean) {
		// Returns the first non-null cached native ad whose strategy id matches the selected
		// strategy, without removing it. Unlike getNativeAdFromCache, this scan does not consult
		// isAdCacheValid.
		if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
			return null;
		}
		BiddingAd biddingAd = null;
		long adPositionId = adSelectStrategyBean.getPositionsBean().getId();
		List<AbsCommonAd> cacheList = mCacheData.get(adPositionId);
		// An absent or empty list returns null without taking the lock.
		if (cacheList == null || cacheList.size() <= 0) {
			return biddingAd;
		}
		synchronized (cacheList) {
			for (AbsCommonAd ad : cacheList) {
				if (ad != null && ad.getStrategyId() == adSelectStrategyBean.getSelectedStrategy()
						.getId()) {
					biddingAd = ad;
					break;
				}
			}
		}
		return biddingAd;
	}


	/**
	 * b 为 true 时从竞价池中取，否则从本地缓存中取并移除
	 */
	public <T extends AbsCommonAd> T getNativeAd(long adPosition, boolean b, int adDisplay) {
		// True asks BiddingPoolManager for this position and display value. False takes and
		// removes the first valid ad from this manager's own native cache, a path that does not
		// use adDisplay.
		if (b) {
			return (T) BiddingPoolManager.getInstance().getCachedNativeAd(
					adPosition, adDisplay, true);

		}
		else {
			return getNativeAdFromCache(adPosition, true);
		}
	}

	/**
	 * 某个位置是否有广告
	 */
	public boolean isPosNativeAdCacheValid(long adPosition) {
		// Any strategy counts, and the scan only reads, so expired entries stay in the list until
		// a pruning call runs.
		List<AbsCommonAd> list = mCacheData.get(adPosition);
		if (list != null) {
			synchronized (list) {
				for (AbsCommonAd ad : list) {
					if (ad != null && ad.isAdCacheValid()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 缓存中是否有与所选策略匹配的有效开屏广告
	 */
	public boolean isSplashAdCached(AdSelectStrategyBean adSelectStrategyBean) {
		if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
			return false;
		}
		// The strategy must match and the ad must still be valid; unlike getSplashAd, this check
		// removes nothing.
		long strategyId = adSelectStrategyBean.getSelectedStrategy().getId();
		List<AbsSplashViewAd> list = mSplashCachedMap.get(adSelectStrategyBean.getPositionsBean().getId());
		if (list != null && !list.isEmpty()) {
			synchronized (list) {
				Iterator<AbsSplashViewAd> it = list.iterator();
				while (it.hasNext()) {
					AbsCommonAd ad = it.next();
					if (ad != null && ad.getStrategyId() == strategyId && ad.isAdCacheValid()) {
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * 缓存中是否有与所选策略匹配的有效激励视频广告
	 */
	public boolean isVideoAdCached(AdSelectStrategyBean adSelectStrategyBean) {
		if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
			return false;
		}
		// Read-only counterpart of getVideoAd with the same strategy-id and validity rule.
		long strategyId = adSelectStrategyBean.getSelectedStrategy().getId();
		List<AbsRewardVideoView> videoList = mRewardVideoCachedMap.get(adSelectStrategyBean.getPositionsBean().getId());
		if (videoList != null && !videoList.isEmpty()) {
			synchronized (videoList) {
				Iterator<AbsRewardVideoView> iterator = videoList.iterator();
				while (iterator.hasNext()) {
					AbsCommonAd ad = iterator.next();
					if (ad != null && ad.getStrategyId() == strategyId && ad.isAdCacheValid()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 统计 接口触发的次数，只有debug 模式才进行统计
	 *
	 * @param adPositionId
	 */
	public void addAdResponseCount(long adPositionId) {
		// Outside debug mode nothing is counted, so statsShowCallbackPercent has no data to log.
		if (!AdManager.getInstance().isDebug()) {
			return;
		}
		// A position seen for the first time gets a fresh ShowStats, which the put below stores
		// after its counter is bumped.
		ShowStats showStats = statShowMap.get(adPositionId);
		if (showStats == null) {
			showStats = new ShowStats();
		}
		showStats.adResponseCount.getAndIncrement();
		statShowMap.put(adPositionId, showStats);
	}

	/**
	 * 统计 展示回调的次数，只有debug 模式才进行统计
	 *
	 * @param adPositionId
	 */
	public void addAdShowCallbackCount(long adPositionId) {
		// Counted only in debug mode; this counter is the numerator in statsShowCallbackPercent.
		if (!AdManager.getInstance().isDebug()) {
			return;
		}
		// Same get-or-create pattern as addAdResponseCount, but on the show-callback counter.
		ShowStats showStats = statShowMap.get(adPositionId);
		if (showStats == null) {
			showStats = new ShowStats();
		}
		showStats.showCallbackCount.getAndIncrement();
		statShowMap.put(adPositionId, showStats);
	}

	/**
	 * 收集广告布局中可点击的view
	 */
	public void addClickView(AdvBean abBean, StyledAdItem adItem,
			AdConstraintLayout adConstraintLayout, List<View> clickableViews) {
		//加入button click事件
		View buttonView = adConstraintLayout.getClickButtonView();
		// The main button is collected whenever the layout has one, whatever the style. The rest
		// depends on full screen, compact or other styles and on the button-only rule. Example: a
		// full-screen item with button-only clicks ends with just the button and the cover button.
		if (buttonView != null) {
			clickableViews.add(buttonView);
		}

		//是否只允许按钮点击
		boolean isLegalButtonClick =
				(abBean.getAdPositionRule() != null &&
						abBean.getAdPositionRule().isLegalButtonClick());

		// Full-screen layouts add the cover button, and add both click containers only when clicks
		// are not limited to buttons.
		if (adItem.isFullScreen()) {
			buttonView = adConstraintLayout.getCoverClickButton();
			if (buttonView != null) {
				clickableViews.add(buttonView);
			}

			//可点击的区域
			View clickContainerView = adConstraintLayout.getCoverClickContainer();
			View moreClickView = adConstraintLayout.getClickContainer();
			//不限于按钮点击时，点击区域也设置点击事件
			if (!isLegalButtonClick) {
				if (moreClickView != null) {
					clickableViews.add(moreClickView);
				}
				if (clickContainerView != null) {
					clickableViews.add(clickContainerView);
				}
			}
		}
		else {
			//非全屏的情况
			if (adItem.isCompact()) {
				// Compact layouts add the bottom click view and ignore the button-only rule.
				buttonView = adConstraintLayout.getClickBottomView();
				if (buttonView != null) {
					clickableViews.add(buttonView);
				}
			}
			else {
				//不限于按钮点击时，整个布局都可点击
				if (!isLegalButtonClick) {
					// Makes the whole layout clickable, so the list then holds both the button and
					// the layout that contains it.
					clickableViews.add(adConstraintLayout);
				}
			}
		}
	}

	/**
	 * Appends without checking validity or whether the same ad is already present, so adding it
	 * twice fills two slots. Expired entries are dropped later by getNativeAdFromCache or
	 * checkCleanTimeoutNativeAd. Uses the same putIfAbsent pattern as the other caches.
	 */
	public void addNativeAdCache(long position, AbsCommonAd ad,
			AdSelectStrategyBean bean) {
		List<AbsCommonAd> list = mCacheData.get(position);
		if (list == null) {
			list = Collections.synchronizedList(new ArrayList<AbsCommonAd>());
			List<AbsCommonAd> existing = mCacheData.putIfAbsent(position, list);
			if (existing != null) {
				list = existing;
			}
		}
		synchronized (list) {
			list.add(ad);
		}
		Log.d(TAG, this.getClass().getSimpleName() + " addNativeAdCache " +
				ad.getStrategyId() + ",after size " + list.size());

		mCacheData.put(position, list);

	}

	/**
	 * 清理缓存中已失效或加载超时的原生广告
	 */
	public void checkCleanTimeoutNativeAd(long adPosition) {
		// Drops an entry when it is null or invalid, or when more time than the configured request
		// cache time has passed since its load time. Example: with a timeout of 1,800,000 ms, an
		// ad loaded 2,000,000 ms ago is removed even if it still reports valid.
		List<AbsCommonAd> list = mCacheData.get(adPosition);
		if (list == null) {
			return;
		}
		synchronized (list) {
			if (list.size() <= 0) {
				return;
			}

			Iterator<AbsCommonAd> it = list.iterator();
			while (it.hasNext()) {
				AbsCommonAd absCommonAd = it.next();
				if (absCommonAd == null || !absCommonAd.isAdCacheValid()) {
					it.remove();
					continue;
				}
				long cacheTimeout = AdvLogicManager.getInstance().getRequestAdCacheTime();
				if (System.currentTimeMillis() - absCommonAd.getLoadTime() > cacheTimeout) {
					Log.e(TAG, "platform =" + getPlatform() +
							" adPosition=" + adPosition +
							",checkCleanTimeoutNativeAd nativeAd is time out,remove ad "
							+ absCommonAd);
					it.remove();
				}
			}
			Log.d(TAG,
					"platform =" + getPlatform() + " adPosition=" + adPosition +
							",checkCleanTimeoutNativeAd, 广告源素材 " + list.size());
			// Re-maps the position to the same pruned list; a list emptied here stays mapped.
			mCacheData.put(adPosition, list);
		}
	}

	/**
	 * 从缓存中移除指定的原生广告
	 */
	public void removeNativeAdFromCache(long adPosition, AbsCommonAd ad) {
		// Removes one equal entry; an absent or empty list or a null ad does nothing, and any
		// exception is printed and swallowed.
		try {
			List<AbsCommonAd> list = mCacheData.get(adPosition);
			if (list != null && !list.isEmpty() && ad != null) {
				Log.d(TAG,
						"platform =" + getPlatform() + " adPosition=" + adPosition +
								",removeNativeAdFromCache 移除ad is " + ad +
								",移除前广告源素材剩余 " + list.size());
				synchronized (list) {
					list.remove(ad);
				}
				Log.d(TAG,
						"platform =" + getPlatform() + " adPosition=" + adPosition +
								",removeNativeAdFromCache 移除后广告源素材剩余 " + list.size());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The short form passes no item and no listener, so no style fields are added and no params
	 * are handed to a listener.
	 */
	public void doClickReport(AdRequestParam adRequestParam,
			AdSelectStrategyBean adSelectStrategyBean, String id, String adContent) {
		doClickReport(adRequestParam, adSelectStrategyBean, id, adContent, null, null);
	}

	/**
	 * 点击上报
	 */
	public void doClickReport(AdRequestParam adRequestParam,
			AdSelectStrategyBean adSelectStrategyBean, String id, String adContent,
			StyledAdItem styledAdItem, AdInteractionListener adInteractionListener) {
		// Nothing is reported unless a strategy is selected.
		if (AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
			final Map<String, String> param = AdReportHelper.buildTypedStatParams(
					adSelectStrategyBean.getPositionsBean().getId(), adRequestParam,
					adSelectStrategyBean.getSelectedStrategy(), adContent, id);

			//判断是否需要回传点击信息
			if (needCollectClickInfo(adSelectStrategyBean, adInteractionListener)) {
				//将点击信息暴露到外部
				adInteractionListener.onReport(param);
			}
			else if (isForceBannerAd(adSelectStrategyBean)) {
				//强制展示横幅的时，ad_style 设置 1
				param.put("ad_style", "1");
			}

			// Style id and ad tag are added only when an item is given, after any listener has
			// received the map.
			if (styledAdItem != null) {
				param.put("style", styledAdItem.getStyleId() + "");
				param.put("ext2", styledAdItem.getAdTag());
			}
			// The same map goes to both the track report and the notify report, keyed by the
			// position id as text.
			AdReportHelper.reportAdTrack(adSelectStrategyBean.getPositionsBean().getId() + "", param);
			AdReportHelper.reportAdNotify(adSelectStrategyBean.getPositionsBean().getId() + "", param);

			// Daily click limits are counted only for position ids 59, 60, 61 and 62.
			if (adSelectStrategyBean.getPositionsBean().getId() == 59
					|| adSelectStrategyBean.getPositionsBean().getId() == 60
					|| adSelectStrategyBean.getPositionsBean().getId() == 61
					|| adSelectStrategyBean.getPositionsBean().getId() == 62) {
				//更新广告点击限制次数
				updateAdClickLimit(adSelectStrategyBean);
			}
		}
	}

	/**
	 * 判断是否需要回传点击数据到外部
	 */
	private boolean needCollectClickInfo(AdSelectStrategyBean adSelectStrategyBean,
			AdInteractionListener adInteractionListener) {
		// Only position ids 59, 61 and 67 with a non-null listener get the click params; the
		// caller then skips the forced-banner marking.
		long positionId = adSelectStrategyBean.getPositionsBean().getId();
		return (positionId == 59 || positionId == 61
				|| positionId == 67) && adInteractionListener != null;
	}


	/**
	 * 记录当天的点击次数，达到策略的点击上限后不再增加，跨天后重新计数
	 */
	private void updateAdClickLimit(AdSelectStrategyBean adSelectStrategyBean) {
		// Nothing happens when there is no strategy, when its click limit is 0 or below, or when
		// it has no limit bean.
		if (adSelectStrategyBean == null) {
			return;
		}
		AdConfigDataResponse.PositionsBean.StrategiesBean curStrategy =
				adSelectStrategyBean.getSelectedStrategy();
		if (curStrategy == null || curStrategy.getClickAdLimit() <= 0) {
			return;
		}
		final AdConfigDataResponse.PositionsBean.ClickAdLimitBean clickAdLimitBean =
				curStrategy.getClickAdLimitBean();
		if (clickAdLimitBean == null) {
			return;
		}

		// Dates are compared as parsed numbers. Example: limit 3, stored date equal to today and
		// count 2 gives count 3; a further click that day stays at 3; the first click on a later
		// day resets the count to 1 and stores the new date. If the stored date is after today,
		// nothing changes.
		int curClickCount = clickAdLimitBean.getClickCount();
		long recordClickDate = Long.parseLong(clickAdLimitBean.getDate());
		long curDate =
				Long.parseLong(DateUtil.getFormattedDate(""));
		if (recordClickDate == curDate) {
			if (curClickCount < curStrategy.getClickAdLimit()) {
				clickAdLimitBean.setClickCount(curClickCount + 1);
				clickAdLimitBean.setDate(String.valueOf(curDate));
			}
		}
		else if (curDate > recordClickDate) {
			clickAdLimitBean.setClickCount(1);
			clickAdLimitBean.setDate(String.valueOf(curDate));
		}

		//点击完成之后，直接更新到数据中。
		TaskScheduler.getInstance().submit(new ReaderShortTask() {
			@Override
			public void run() {
				super.run();
				AdDBHandler.getInstance().updateClickAdLimit(clickAdLimitBean);
			}
		});
	}


	/**
	 * Sends the request and the selected strategy to AdReportHelper.reportAdClick, but only when a
	 * strategy is selected.
	 */
	public void doRequestReport(AdRequestParam adRequestParam,
			AdSelectStrategyBean adSelectStrategyBean, String adPositionId) {
		if (AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
			AdReportHelper.reportAdClick(adRequestParam, adSelectStrategyBean.getSelectedStrategy());
		}
	}

	/**
	 * Sends the response code and message with the selected strategy to reportAdAction; without a
	 * selected strategy nothing is sent.
	 */
	public void doResponseReport(AdRequestParam adRequestParam,
			AdSelectStrategyBean adSelectStrategyBean, String id, String responseCode, String responseMsg) {
		if (AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
			AdReportHelper.reportAdAction(adRequestParam, adSelectStrategyBean.getSelectedStrategy(),
					responseCode, responseMsg);
		}
	}

	/**
	 * The short form passes no listener, so the forced-banner marking can apply.
	 */
	public void doShowReport(AdRequestParam adRequestParam,
			AdSelectStrategyBean adSelectStrategyBean, String id, String adContent) {
		doShowReport(adRequestParam, adSelectStrategyBean, id, adContent, null);
	}

	/**
	 * 展示上报
	 */
	public void doShowReport(AdRequestParam adRequestParam, AdSelectStrategyBean adSelectStrategyBean,
			String id, String adContent, AdInteractionListener adInteractionListener) {
		// Any non-null listener gets the params here, whatever the position, unlike doClickReport.
		// With a listener present, ad_style is not set.
		if (AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
			final Map<String, String> param = AdReportHelper.buildStatParams(adSelectStrategyBean.getPositionsBean().getId(), adRequestParam, adSelectStrategyBean.getSelectedStrategy(), adContent, id);
			if (adInteractionListener != null) {
				adInteractionListener.onReport(param);
			}
			else if (isForceBannerAd(adSelectStrategyBean)) {
				//强制展示横幅的时，ad_style 设置 1
				param.put("ad_style", "1");
			}

			// The same map feeds the request report and the cache stat report.
			AdReportHelper.reportAdRequest(adSelectStrategyBean.getPositionsBean().getId() + "", param);
			AdReportHelper.reportAdCacheStat(adSelectStrategyBean.getPositionsBean().getId() + "", param);
		}
	}

	/**
	 * debug 模式下输出展示回调次数占接口触发次数的百分比
	 */
	public void statsShowCallbackPercent(String tag, long adPosition) {
		// Example: 8 show callbacks over 10 responses logs 80.0 %. Zero responses logs nothing,
		// which avoids dividing by zero.
		if (!AdManager.getInstance().isDebug()) {
			return;
		}
		ShowStats showStats = statShowMap.get(adPosition);
		if (showStats != null && showStats.adResponseCount.get() > 0) {
			float percent = ((float) showStats.showCallbackCount.get() * 100) /
					(float) showStats.adResponseCount.get();
			Log.d(tag,
					"StatAdShow platform = " + mPlatform + ",adPosition=" + adPosition
							+ ",showPercent " + percent + " %");
		}

	}


	/**
	 * debug 组图样式下，图片不足三张时用第一张补齐
	 *
	 * @param materialBean
	 */
	public void setDebugGroupImage(AdvMaterialBean materialBean, long adPositionId) {
		// Example: one or two image urls become three copies of the first. Zero, three or more, or
		// a null array stay as they are, and nothing changes unless the position's debug style is
		// a full-screen group style.
		if (isDebugPositionGroupStyle(adPositionId)) {
			String[] realImages = materialBean.getImageUrls();
			if (realImages != null && realImages.length > 0 && realImages.length < 3) {
				String[] cbImages = new String[3];
				for (int i = 0; i < cbImages.length; i++) {
					cbImages[i] = realImages[0];
				}
				materialBean.setImageUrls(cbImages);
			}
		}
	}


	/**
	 * Builds typed params with empty ad content and the request's book id, then sends them as a
	 * fallback report for the position.
	 */
	public void reportAdClickSkip(AdSelectStrategyBean selectStrategyBean, AdRequestParam adRequestParam) {
		if (selectStrategyBean != null && adRequestParam != null &&
				AdStrategySelector.hasSelectedStrategy(selectStrategyBean) &&
				AdStrategySelector.hasSelectedStrategy(selectStrategyBean)) {
			Map<String, String> extParams = AdReportHelper.buildTypedStatParams(
					selectStrategyBean.getPositionsBean().getId(),
					adRequestParam,
					selectStrategyBean.getSelectedStrategy(), "", adRequestParam.getBookId());
			AdReportHelper.reportAdFallback(selectStrategyBean.getPositionsBean().getId() + "", extParams);
		}
	}

	/**
	 * 加入竞价池子
	 */
	public void addNativeBiddingPool(long adPositionId, BiddingAd ad) {
		// Pool entries are keyed by position and by this manager's platform.
		BiddingPoolManager.getInstance().addToPool(adPositionId, this.getPlatform(), ad);
	}

	public void removeNativeAdFromBiddingPool(long adPositionId, AbsCommonAd ad) {
		BiddingPoolManager.getInstance().removeFromPool(adPositionId, this.getPlatform(), ad);
	}

	/**
	 * The injected id drives getDebugPositionStyleId, getDebugPositionStyle, isDebugPositionStyle
	 * and the group-image padding until it is cleared.
	 */
	public void setDebugPositionStyle(long adPositionId, int styleId) {
		debugPositionStyleMap.put(adPositionId, styleId);
	}

	public void clearDebugPositionStyle(long adPositionId) {
		debugPositionStyleMap.remove(adPositionId);
	}

	public void reportAdShowData(AdShowReportWrapper adShowReportWrapper) {
		// A null wrapper or an unselected strategy sends nothing.
		if (adShowReportWrapper == null ||
				!AdStrategySelector.hasSelectedStrategy(adShowReportWrapper.getAdSelectStrategyBean())
		) {
			return;
		}

		final AdSelectStrategyBean adSelectStrategyBean = adShowReportWrapper.getAdSelectStrategyBean();
		if (!AdStrategySelector.hasSelectedStrategy(adSelectStrategyBean)) {
			return;
		}
		// The params carry the ad type, book id, bidding price, and "1"/"0" flags for cache and
		// background.
		final Map<String, String> param = AdReportHelper.buildStatParamsWithCacheBackground(
				adSelectStrategyBean.getPositionsBean().getId(),
				adShowReportWrapper.getAdRequestParam(),
				adSelectStrategyBean.getSelectedStrategy(),
				adShowReportWrapper.getAdType(),
				adShowReportWrapper.getBookId(),
				adShowReportWrapper.getBiddingPrice(),
				adShowReportWrapper.isCache() ? "1" : "0",
				adShowReportWrapper.isBackGround() ? "1" : "0");

		// Extras are merged before the fixed keys, so ad_style, style and ext2 set below override
		// extras with the same name.
		if (adShowReportWrapper.getExtraMap() != null) {
			param.putAll(adShowReportWrapper.getExtraMap());
		}

		if (isForceBannerAd(adSelectStrategyBean)) {
			param.put("ad_style", "1");
		}
		// A style id of 0 means no style, and the key is left out.
		if (adShowReportWrapper.getStyleId() != 0) {
			param.put("style", adShowReportWrapper.getStyleId() + "");
		}
		if (!TextUtils.isEmpty(adShowReportWrapper.getClickText())) {
			param.put("ext2", adShowReportWrapper.getClickText());
		}

		AdReportHelper.reportAdRequest(adSelectStrategyBean.getPositionsBean().getId() + "", param);
		// The cache stat is sent only when the wrapper asks for it; the request report above is
		// always sent.
		if (adShowReportWrapper.isReportShowCallback()) {

			AdReportHelper.reportAdCacheStat(adSelectStrategyBean.getPositionsBean().getId() + "", param);
		}
	}

	public int getPlatform() {
		return mPlatform;
	}

	public String getAppId() {
		return mAppId;
	}

	/**
	 * 标记是否是从缓存回调
	 */
	public void setFromCache(boolean fromCache) {
		// Only stored here; isFromCache returns it, and no method in this class reads it
		// otherwise.
		this.fromCache = fromCache;
	}

	public boolean isFromCache() {
		return fromCache;
	}

	/**
	 * Releases every cached native ad under its list's lock, printing and swallowing each release
	 * error, then empties the map.
	 */
	public void releaseNativeAd() {
		for (Map.Entry<Long, List<AbsCommonAd>> entry : mCacheData.entrySet()) {
			List<AbsCommonAd> value = entry.getValue();
			if (value != null) {
				synchronized (value) {
					for (AbsCommonAd ad : value) {
						try {
							ad.release();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// The lists are removed from the map but not emptied, so a caller already holding one
		// still sees the released ads.
		mCacheData.clear();
		Log.d(TAG, this.getClass().getSimpleName() + " releaseNativeAd ");
	}

	public void releaseNativeAd(long adPosition) {
		// Unmapped first, so adds for this position afterwards start a new list while the old list
		// is released and cleared.
		List<AbsCommonAd> remove = mCacheData.remove(adPosition);
		Log.d(TAG, this.getClass().getSimpleName() + " releaseNativeAd " + adPosition);
		if (remove != null && !remove.isEmpty()) {
			synchronized (remove) {
				for (AbsCommonAd ad : remove) {
					if (ad != null) {
						try {
							ad.release();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				remove.clear();
			}
		}
	}

	public void releaseSplashAd(long adPositionId) {
		// The splash ads are released, but the removed list is not cleared, unlike in
		// releaseNativeAd(long).
		List<AbsSplashViewAd> remove = mSplashCachedMap.remove(adPositionId);
		if (remove != null) {
			synchronized (remove) {
				Iterator<AbsSplashViewAd> iterator = remove.iterator();
				while (iterator.hasNext()) {
					AbsSplashViewAd ad = iterator.next();
					if (ad != null) {
						try {
							ad.release();
						}
						catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 移除缓存中激励视频广告，并且销毁
	 *
	 * @param adPositionId 广告位id
	 */
	public void releaseVideoFile(long adPositionId) {
		// Unmaps the position and releases each non-null reward ad, printing and swallowing
		// release errors.
		List<AbsRewardVideoView> remove = mRewardVideoCachedMap.remove(adPositionId);
		if (remove != null) {
			Iterator<AbsRewardVideoView> iterator = remove.iterator();
			while (iterator.hasNext()) {
				AbsRewardVideoView ad = iterator.next();
				if (ad != null) {
					try {
						ad.release();
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers act on this manager's cache.
	 */
	public ConcurrentHashMap<Long, List<AbsCommonAd>> getNativeCacheData() {
		return mCacheData;
	}

	/**
	 * Dispatches on the runtime type. Reward video and splash ads are only taken out of their
	 * caches. Any other bidding ad is taken out of the native cache and then added to the shared
	 * bidding pool under this platform.
	 */
	public void removeBiddingAd(long adPosition, BiddingAd biddingAd) {
		if (biddingAd == null) {
			return;
		}
		if (biddingAd instanceof AbsRewardVideoView) {
			List<AbsRewardVideoView> rewardVideoAds = mRewardVideoCachedMap.get(adPosition);
			removeBiddingAdFromList(rewardVideoAds, biddingAd);
		}
		else if (biddingAd instanceof AbsSplashViewAd) {
			List<AbsSplashViewAd> splashViewAds = mSplashCachedMap.get(adPosition);
			removeBiddingAdFromList(splashViewAds, biddingAd);
		}
		else {
			//从原生缓存移除，再放入竞价池子
			List<AbsCommonAd> cacheList = mCacheData.get(adPosition);
			removeBiddingAdFromList(cacheList, biddingAd);
			addNativeBiddingPool(adPosition, biddingAd);
		}
	}

	/**
	 * The default does nothing; platforms with install-type ads override it.
	 */
	public void releaseInstallApkAd(long[] adPositions) {

	}

	public boolean isDebugMockDownloadApp() {
		return false;
	}

	public void setDebugMockDownloadApp(boolean isMock) {

	}

	/**
	 * 策略是否强制使用横幅样式
	 */
	public boolean isForceBannerAd(AdSelectStrategyBean adSelectStrategyBean) {

		// A forced style of 2 marks a forced banner; 0, the value for missing properties, never
		// does.
		return getStrategyForceStyle(adSelectStrategyBean) == 2;
	}

	/**
	 * The config value is treated as minutes and turned into milliseconds: 30 becomes 1,800,000. A
	 * null bean or a missing positions bean gives 0.
	 */
	public long getBiddingPoolCacheTime(AdSelectStrategyBean abBean) {
		long cacheTime = 0;
		if (abBean != null && abBean.getPositionsBean() != null) {
			long strategyCacheTime = 0;
			if (isForceBannerAd(abBean)) {
				//强制横幅
				strategyCacheTime =
						CacheTimeConfig.getForceBannerCacheTime(getPlatform());
			}
			else {
				strategyCacheTime =
						CacheTimeConfig.getDefaultCacheTime(getPlatform());
			}
			cacheTime = strategyCacheTime * 60L * 1000L;
		}
		return cacheTime;
	}

	public void releaseIntegralWallAd() {

	}

	public void dispatchActivityDestroy(Activity waitingAdActivity) {

	}


	/**
	 * Receives the outcome of the platform init. The public init wraps it to add timing logs
	 * before passing the outcome on.
	 */
	public interface InitCallback {

		void success();

		void fail(int code, String msg);
	}


	/**
	 * Per-position debug counters held as AtomicIntegers, so increments from different threads are
	 * not lost. They are written only when AdManager reports debug mode.
	 */
	public static class ShowStats {

		public AtomicInteger adResponseCount = new AtomicInteger(0);
		public AtomicInteger showCallbackCount = new AtomicInteger(0);

	}
}
