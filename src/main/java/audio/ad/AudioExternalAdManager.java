/*
 * Loads external ads for given ad positions into reusable containers and keeps a per-position FIFO
 * of shown containers to fall back on when a later request fails. loadAd marks the position as
 * loading, takes a container from obtainLayoutInfo and asks AdManager for ad data. AdLoadCallback
 * renders the ad, and on show the container is cached via cacheLayout and handed to the
 * AdReadyListener on the main thread. Every failure goes through retryFromCache to fillFromCache,
 * which serves the first usable cached container or null. Clicks may open AudioRewardAdDialog, and
 * showRewardAd runs a separate rewarded-ad flow.
 */
package audio.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ad.strategy.AdRuleLoader;
import app.audiobook2.AudioBookStats;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.audiobook.player.AudioBookPlayActivity;
import com.qq.reader.core.utils.WeakHandler;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.view.AdLayout;
import ads.AdInteractionListener;
import ads.AdParamListener;
import ads.AdReportUtil;
import ads.RewardAdListener;
import threading.MainThreadRunner;
import adrulelistener.AdRuleCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 工具类 外部广告 资源复用池
 *
 * 该类使用结束后，需要销毁
 */
public class AudioExternalAdManager {

    /**
     * 预加载业务规则的广告位ID
     */
    public static final long[] rewardPositionIds = {
            82L,
            92L,
    };

    /**
     * 广告素材复用池
     */
    public static class CacheEntry {
        /**
         * Containers that have already shown an ad; cacheLayout appends at the tail and evicts
         * from the head, and fillFromCache also takes from the head.
         */
        public final ConcurrentLinkedQueue<AdLayoutInfo> layouts = new ConcurrentLinkedQueue<>();
        /**
         * Limit checked by cacheLayout; it starts at 5 and is replaced once a rule with a cache
         * count above zero arrives.
         */
        public int maxSize = 5;
        public int positionId = 0;
        /**
         * Set only when a rule with a positive cache count was applied, so until then every
         * cacheLayout call on this entry starts another rule load.
         */
        public boolean rulesLoaded = false;
        public long logId = 0;
    }

    /**
     * 广告位对应的业务规则
     */
    public Map<Long, AdBusinessRule> mRule = new HashMap<>();

    /**
     * onShow calls this through MainThreadRunner, but fillFromCache calls it directly on whichever
     * thread delivered the failure.
     */
    public interface AdReadyListener {
        /**
         * 广告填充完成
         *
         * @param layout 广告容器，无可用广告时为 null
         */
        void onAdLoaded(long positionId, LinearLayout layout);
    }

    /**
     * Entries are created lazily by loadAd the first time a position is requested.
     */
    public final ConcurrentHashMap<Long, CacheEntry> positionCaches = new ConcurrentHashMap<>();

    /**
     * Read once in the constructor from isDisplayAllowed(); when true, cacheLayout stores nothing
     * and fillFromCache always answers null.
     */
    public boolean disableCache;

    /**
     * Receives close events from click handling, showAdDialog and AudioRewardAdDialog; each use in
     * this class checks it for null first.
     */
    public AdActionListener adListener;

    public WeakHandler muiListener;

    /**
     * Spare AdLayoutInfo objects that obtainLayoutInfo polls before creating a new one; cleared by
     * clearCaches.
     */
    public final ConcurrentLinkedQueue<AdLayoutInfo> layoutPool = new ConcurrentLinkedQueue<>();

    public final AudioBookPlayActivity activity;

    public final String bookId;

    /**
     * Per-position load flag: 1 while a request is in flight, 0 or absent otherwise. loadAd
     * ignores calls while it is 1, and onShow or fillFromCache set it back to 0.
     */
    public final ConcurrentHashMap<Long, Integer> loadingStates = new ConcurrentHashMap<>();

    /**
     * Once true, onShow and fillFromCache still reset the load flag but return without caching or
     * calling the ready listener.
     */
    public volatile boolean released;

    /**
     * Incremented for each shown ad to stamp AdLayoutInfo.logId, so the first ad shown by this
     * manager gets 1.
     */
    public long logIdCounter = 0;

    /**
     * True between the reward callback and the close callback of the ad started by showRewardAd.
     */
    public boolean rewarded;

    public AudioExternalAdManager(AudioBookPlayActivity activity, String bookId, AdActionListener adListener) {
        this.activity = activity;
        this.bookId = bookId;
        this.adListener = adListener;
        // Fixed for the lifetime of this instance; later changes to the AdvLogicManager setting
        // are not picked up.
        this.disableCache = AdvLogicManager.getInstance().isDisplayAllowed();
        // Starts asynchronous rule loads for the reward positions so getBusinessRule can answer
        // later.
        preloadRules();
    }

    /**
     * Requests a rewarded ad for position 92 with this book id; index and val are passed unchanged
     * to activity.claimFreeTimeReward once the reward condition is met.
     */
    public void showRewardAd(int index, int val) {
        AdRequestParam adRequestParam = new AdRequestParam(92L, 2, null, bookId);
        AdManager.getInstance().requestRewardAd(
                new WeakReference<>(activity), adRequestParam, new RewardAdListener() {
                    @Override
                    public void onClose(boolean isPlayToReward) {
                        com.tencent.mars.xlog.Log.d("AudioExternalAdManager", "onClose: isPlayToReward = " + isPlayToReward);
                        // The activity is refreshed on every close, whether or not the reward was
                        // reached.
                        activity.refreshOnResume();

                        // Cleared after close so the flag only describes the ad currently playing.
                        rewarded = false;
                    }

                    @Override
                    public void onPlayComplete() {
                        com.tencent.mars.xlog.Log.d("AudioExternalAdManager", "onPlayComplete");
                    }

                    @Override
                    public void onPlayToReward() {
                        // 达到奖励条件
                        com.tencent.mars.xlog.Log.d("AudioExternalAdManager", "onPlayToReward");
                        rewarded = true;

                        // The reward is claimed at this point, when the condition is met, not when
                        // the ad closes.
                        activity.claimFreeTimeReward(index, val);
                    }

                    @Override
                    public void onShow() {
                        com.tencent.mars.xlog.Log.d("AudioExternalAdManager", "onShow: ");
                    }

                    @Override
                    public void onFail(String errorCode) {
                        com.tencent.mars.xlog.Log.d("AudioExternalAdManager", "onFail：" + errorCode);
                    }
                });
    }


    /**
     * 加载广告 若加载完成，将会缓存广告
     *
     * @param positionId 广告位配置id
     * @param readyListener 监听器
     */
    public void loadAd(long positionId, AdReadyListener readyListener) {
        // A missing state counts as 0. A second call while a load is in flight returns without
        // ever calling its listener.
        Integer state = loadingStates.get(positionId);
        if ((state == null ? 0 : state) == 1) {
            return;
        }
        // Set before the request so overlapping calls for the same position are skipped until
        // onShow or fillFromCache clears the flag.
        loadingStates.put(positionId, 1);

        // The entry exists before the request so the callbacks can cache into it or fall back on
        // it.
        CacheEntry cache = positionCaches.get(positionId);
        if (cache == null) {
            cache = new CacheEntry();
            cache.positionId = (int) positionId;
            positionCaches.put(positionId, cache);
        }

        AdRequestParam adRequestParam = new AdRequestParam(positionId, 2, null, bookId);
        // The download coin setting is attached only when AdvLogicManager reports a banner ad.
        if (AdvLogicManager.getInstance().hasBannerAdv()) {
            adRequestParam.setDownloadAppCoin(AdLogicSetting.getDownloadAppCoin());
        }

        final AdLayout adLayout;
        final AdLayoutInfo layoutInfo;

        // Yields a pooled or new container whose AdLayout child has been emptied; the ad is
        // rendered into that child.
        layoutInfo = obtainLayoutInfo();
        layoutInfo.adPosition = (int) positionId;
        adLayout = getAdLayout(layoutInfo.container);

        final CacheEntry cacheEntry = cache;
        Log.i("AudioExternalAdManager", "syncGetAdvContainer requestAdShowData: positionId = " + positionId);
        // Everything the callbacks need is handed to AdLoadCallback, which carries it through
        // showing, caching and fallback.
        AdManager.getInstance().requestAdShowData(activity, adRequestParam,
                null, new AdLoadCallback(this, cacheEntry, positionId, readyListener, adLayout, layoutInfo, adRequestParam));

    }

    /**
     * Callback chain for one loadAd request: a data or render failure falls back to the cache, and
     * data success renders into adLayout and waits for onShow.
     */
    class AdLoadCallback implements AdParamListener {
        private final AudioExternalAdManager manager;
        private final CacheEntry cacheEntry;
        private final long positionId;
        private final AdReadyListener readyListener;
        private final AdLayout adLayout;
        private final AdLayoutInfo layoutInfo;
        private final AdRequestParam requestParam;

        AdLoadCallback(AudioExternalAdManager manager, CacheEntry cacheEntry, long positionId, AdReadyListener readyListener, AdLayout adLayout, AdLayoutInfo layoutInfo, AdRequestParam requestParam) {
            this.manager = manager;
            this.cacheEntry = cacheEntry;
            this.positionId = positionId;
            this.readyListener = readyListener;
            this.adLayout = adLayout;
            this.layoutInfo = layoutInfo;
            this.requestParam = requestParam;
        }

        @Override
        public void onFail(String s) {
            Log.i("AudioExternalAdManager", "syncGetAdvContainer onfail: " + "外部广告加载失败" + s);
            // The fallback also clears the loading flag, so a failed request does not leave the
            // position blocked.
            retryFromCache(manager, cacheEntry, positionId, readyListener);
        }

        @Override
        public void onSuccess(AdParamWrapper adParamWrapper) {
            // The rendering outcome arrives in AdEventHandler; the ready listener is not called
            // here.
            AdManager.getInstance().showAd(adLayout, adParamWrapper, new AdEventHandler(this), true);
        }

        class AdEventHandler implements AdInteractionListener {
            private final AdLoadCallback adLoadCallback;

            AdEventHandler(AdLoadCallback adLoadCallback) {
                this.adLoadCallback = adLoadCallback;
            }

            @Override
            public void onClick(int action) {
                // Marking the container clicked keeps fillFromCache from serving it again.
                layoutInfo.clicked = true;
                com.tencent.mars.xlog.Log.d("AudioExternalAdManager", "onClick: 当前素材被点击");

                // Action 4 opens the reward dialog; any other click action only reports a close to
                // adListener.
                if (action == 4) {
                    manager.showAdDialog(adLayout, requestParam, positionId);
                } else {
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                }
            }

            @Override
            public void onFail(String s) {
                Log.i("AudioExternalAdManager", "syncGetAdvContainer onfail: " + "外部广告加载失败" + s);
                // A render failure uses the same cache fallback as a data failure.
                retryFromCache(manager, cacheEntry, positionId, readyListener);
            }

            @Override
            public void onShow() {
                // Cleared before the released check so a later loadAd is not blocked even after
                // release.
                loadingStates.put(positionId, 0);
                if (released) {
                    return;
                }

                Log.i("AudioExternalAdManager", "syncGetAdvContainer addAdViewToContainer onShow: " + (adLayout.getChildAt(0).getVisibility() == View.VISIBLE));

                // Ids come from the shared counter, e.g. the third ad shown by this manager gets
                // 3.
                layoutInfo.logId = ++logIdCounter;
                // Caching runs before the listener, so unless disableCache is set the container
                // handed out is also the newest entry in this position's queue.
                manager.cacheLayout(positionId, cacheEntry, layoutInfo);

                // The ready listener is invoked through MainThreadRunner rather than on the
                // callback's thread.
                MainThreadRunner.runOnMainThread(new UiThreadTask(this));
            }

            @Override
            public void onComplete() {
            }

            class UiThreadTask implements MainThreadRunner.UiRunnable {
                private final AdEventHandler adEventHandler;

                UiThreadTask(AdEventHandler adEventHandler) {
                    this.adEventHandler = adEventHandler;
                }

                @Override
                public void runOnUiThread() {
                    AdLoadCallback adLoadCallback = this.adEventHandler.adLoadCallback;
                    // Delivers the container that was just cached; its AdLayout child holds the
                    // rendered ad.
                    adLoadCallback.readyListener.onAdLoaded(adLoadCallback.positionId, adLoadCallback.layoutInfo.container);
                }
            }

            @Override
            public void onReport(Map map) {
                // Report maps from the ad SDK are forwarded unchanged to AdReportUtil.
                AdReportUtil.reportEvent(this, map);
            }
        }
    }



    /**
     * Appends a container to a position's queue, evicting from the head when full, and starts a
     * rule load to adjust the limit if none has been applied yet.
     */
    public final void cacheLayout(long positionId, CacheEntry cache, AdLayoutInfo layoutInfo) {
        if (disableCache) {
            Log.d("AudioExternalAdManager", "it is disable cache show ad！");
            return;
        }

        // At most one entry leaves per call: with maxSize 5 and 5 queued, the oldest is dropped
        // and the new entry brings the size back to 5.
        if (cache.layouts.size() >= cache.maxSize) {
            // The evicted container is not returned to layoutPool.
            AdLayoutInfo last = cache.layouts.poll();
            Log.d("AudioExternalAdManager", "cacheView: 广告位" + positionId + "缓存达到上限  删除最后一个 " + (last != null));
        }
        cache.layouts.offer(layoutInfo);
        // Each call made before a usable rule arrives issues another async load, and the callback
        // may update maxSize after later calls.
        if (cache.rulesLoaded == false) {
            AdRuleLoader.loadRuleAsync(positionId, new AdRuleCallback() {
                @Override
                public void onSuccess(AdBusinessRule rule) {
                    // A missing rule or a count of 0 or less keeps the current limit and leaves
                    // rulesLoaded false.
                    if (rule != null && rule.getCacheAdCount() > 0) {
                        cache.maxSize = rule.getCacheAdCount();
                        cache.rulesLoaded = true;
                        Log.d("AudioExternalAdManager", "onSuccess: 广告位 positionId = " + positionId + "，获取到的缓存上限为  " + rule.getCacheAdCount() + "，默认值为 5");
                    }
                }
            });
        }

        Log.i("AudioExternalAdManager", "cacheView: positionId = " + positionId + ", 当前广告位缓存素材 = " + cache.layouts);
        Log.d("AudioExternalAdManager", "cacheView: positionId = " + positionId + ", 当前广告位缓存素材数 size = " + cache.layouts.size());
    }

    /**
     * 居中显示
     */
    public final void centerLayout(LinearLayout linearLayout) {
        // Uses RelativeLayout params, so horizontal centring takes effect inside a RelativeLayout
        // parent; the width is then narrowed to WRAP_CONTENT.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearLayout.setLayoutParams(layoutParams);
    }

    public void onDestroy() {
        // Load flags and loaded rules are left as they are.
        clearCaches();
    }

    public void clearCaches() {
        // Containers are dropped without resetLayout, so views still attached to a parent stay
        // there.
        layoutPool.clear();
        positionCaches.clear();

        com.tencent.mars.xlog.Log.d("AudioExternalAdManager", "onExit:  readADCache.size() = " + positionCaches.size());
        com.tencent.mars.xlog.Log.d("AudioExternalAdManager", "onExit: 素材缓存池大小 sAdLayoutInfoPool.size() = " + layoutPool.size());
    }

    /**
     * 广告素材信息
     */
    public static class AdLayoutInfo {

        /**
         * Survives reuse: reset leaves it set, and obtainLayoutInfo only creates one when it is
         * null.
         */
        public LinearLayout container;

        public int adPosition = 0;

        /**
         * 广告是否被点击
         */
        public boolean clicked = false;
        /**
         * Stamped from logIdCounter in onShow; 0 means the ad has not been shown.
         */
        public long logId = 0;

        public AdLayoutInfo() {
        }

        /**
         * Clears the per-ad fields but keeps container so the view can be reused.
         */
        public void reset() {
            adPosition = 0;
            clicked = false;
            logId = 0;
        }

        @Override
        public String toString() {
            return "AdLayoutInfo{" +
                    "linearLayout=" + container +
                    ", adPositon=" + adPosition +
                    ", hasClick=" + clicked +
                    ", logId=" + logId +
                    '}';
        }
    }


    /**
     * 对话框
     */
    public final void showAdDialog(AdLayout adLayout, AdRequestParam adRequestParam, long adPosition) {

        // The pop is reported even when the notice check below skips the dialog.
        AudioBookStats.reportEncouragePop(adPosition);
        // When isShowAdNotice is true for position 73, no dialog is built and adListener gets a
        // close instead.
        if (AdvLogicManager.getInstance().isShowAdNotice(73L)) {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        } else {
            // A new dialog is built on every call; it gets this manager for the book id.
            AudioRewardAdDialog dialog = new AudioRewardAdDialog(activity, adListener, this, adLayout, adRequestParam);
            dialog.show();
        }
    }

    // 重试缓存逻辑
    public static void retryFromCache(AudioExternalAdManager manager, CacheEntry cacheEntry, long positionId, AdReadyListener readyListener) {
        // Static entry used by the callbacks; it forwards to fillFromCache on the given manager.
        manager.fillFromCache(cacheEntry, positionId, readyListener);
    }

    public final void fillFromCache(CacheEntry cacheEntry, long positionId, AdReadyListener readyListener) {
        // Cleared first so every fallback path, including the released one, unblocks later loadAd
        // calls.
        loadingStates.put(positionId, 0);
        // After release the listener is not called at all.
        if (released) {
            return;
        }

        if (disableCache) {
            readyListener.onAdLoaded(positionId, null);
            return;
        }

        // Entries are polled off the head; those without a container, already clicked or not
        // usable are dropped from the queue for good.
        while (cacheEntry.layouts != null && cacheEntry.layouts.size() > 0) {
            AdLayoutInfo adLayoutInfo = cacheEntry.layouts.poll();
            if (adLayoutInfo != null && adLayoutInfo.container != null && !adLayoutInfo.clicked && isCacheUsable(positionId, adLayoutInfo)) {
                // The chosen entry goes back on the tail, so repeated fallbacks rotate through the
                // cache, e.g. queue A,B,C serves A and becomes B,C,A.
                this.cacheLayout(positionId, cacheEntry, adLayoutInfo);
                AdLayout adLayoutOld = getAdLayout(adLayoutInfo.container);
                if (adLayoutOld != null && adLayoutOld.getAdContainer() != null) {
                    // Flags the reused ad container as a cache ad before it is handed out.
                    adLayoutOld.getAdContainer().setCacheAd(true);
                }
                // Unlike onShow, the listener is called directly on the current thread.
                readyListener.onAdLoaded(positionId, adLayoutInfo.container);
                return;
            }
        }
        // An empty or exhausted queue gives the caller null.
        readyListener.onAdLoaded(positionId, null);
    }

    public void refreshLayout(LinearLayout linearLayout) {
        // Only containers whose first child is an AdLayout report a default show; others are
        // ignored.
        if (linearLayout.getChildCount() > 0 && linearLayout.getChildAt(0) instanceof AdLayout) {
            AdLayout adLayout = getAdLayout(linearLayout);
            if (adLayout != null) {
                adLayout.reportAdShowDefault();
            }
        }
    }

    public final void resetLayout(LinearLayout linearLayout) {
        if (linearLayout == null) {
            return;
        }
        // Empties the AdLayout child so the next ad renders into a blank view.
        if (getAdLayout(linearLayout) != null) {
            getAdLayout(linearLayout).removeAllViews();
        }
        // If still attached, the parent loses all its children, not just this container, and the
        // AdLayout gets MATCH_PARENT/WRAP_CONTENT params again.
        if (linearLayout.getParent() != null) {
            ((ViewGroup) linearLayout.getParent()).removeAllViews();
            getAdLayout(linearLayout).setLayoutParams(
                    new LinearLayout
                            .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * A null container, one without children or one whose first child is another view type all
     * give null.
     */
    public AdLayout getAdLayout(LinearLayout linearLayout) {
        if (linearLayout != null && linearLayout.getChildCount() > 0 && linearLayout.getChildAt(0) instanceof AdLayout ) {
            return (AdLayout) linearLayout.getChildAt(0);
        } else {
            return null;
        }
    }

    /**
     * 获取缓存的广告对象
     */
    public final AdLayoutInfo obtainLayoutInfo() {
        com.tencent.mars.xlog.Log.d("AudioExternalAdManager", "getCacheAdvLayoutInfo: 从回收池获取空白的素材 sAdLayoutInfoPool.size() = " + layoutPool.size());
        // Pooled objects are reset; new ones start with default fields.
        AdLayoutInfo layoutInfo = layoutPool.poll();
        if (layoutInfo == null) {
            layoutInfo = new AdLayoutInfo();
        } else {
            layoutInfo.reset();
        }

        // 新建布局或重置
        if (layoutInfo.container == null) {
            // A container is created only once per AdLayoutInfo and kept across reuse.
            layoutInfo.container = createLayout();
        }

        LinearLayout linearLayout = layoutInfo.container;
        // Every obtained container is emptied, detached from its parent and given centring params
        // before use.
        this.resetLayout(linearLayout);
        this.centerLayout(linearLayout);
        return layoutInfo;
    }

    /**
     * 创建布局
     */
    public final LinearLayout createLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        // Clipping is turned off on the container for both children and padding.
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);
        // Each container holds one AdLayout as child 0, which getAdLayout relies on.
        AdLayout adLayout = new AdLayout(activity);
        adLayout.setLayoutParams(layoutParams);
        linearLayout.addView(adLayout);
        // Replaces the LinearLayout params set above with centring RelativeLayout params.
        this.centerLayout(linearLayout);
        return linearLayout;
    }

    /**
     * 缓存的素材，是否还有效
     * @param positionId 广告位置ID
     * @param layoutInfo 广告素材
     */
    public final boolean isCacheUsable(long positionId, AdLayoutInfo layoutInfo) {
        if (layoutInfo == null) {
            return false;
        }

        AdLayout adLayout = getAdLayout(layoutInfo.container);
        // An ad whose install progress bar reports an active download is treated as unusable, e.g.
        // a cached app ad mid-download is skipped.
        if (adLayout != null
                && adLayout.getAdContainer() != null
                && adLayout.getAdContainer().getAppInstallProgressBar() != null
                && adLayout.getAdContainer().getAppInstallProgressBar().isDownloading()) {
            Log.i("AudioExternalAdManager", "getAdvContainer---->positionId = " + positionId + " cacheAd  appInstallProgress  do not show !");
            return false;
        }

        // Everything else, including a container without an AdLayout, counts as usable.
        return true;
    }

    public final void preloadRules() {
        for (int i = 0; i < rewardPositionIds.length; i++) {
            long positionId = rewardPositionIds[i];

            // Rules arrive asynchronously; until then getBusinessRule returns null for these
            // positions.
            AdRuleLoader.loadRuleAsync(positionId, new AdRuleCallback() {
                @Override
                public void onSuccess(AdBusinessRule rule) {
                    // A null rule passed to the callback is stored as well.
                    mRule.put(positionId, rule);
                }
            });
        }
    }

    /**
     * Null for positions outside rewardPositionIds or before their load has finished.
     */
    public AdBusinessRule getBusinessRule(long positionId) {
        return mRule.get(positionId);
    }

    public String getBookId() {
        return bookId;
    }

    public void setAudioListener(WeakHandler handler) {
        this.muiListener = handler;
    }
}
