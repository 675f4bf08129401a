/*
 * Requests ads per position from the ad SDK, tracks each position's load state, and prepares the
 * reusable LinearLayout containers the SDK renders into. loadAd checks loadStates2 (0 idle, 1
 * loading, 2 preloading), takes a container from layoutInfoPool, records the state and hands an
 * AdLoadCallback to the SDK. That callback and AdInteractionListener later call back into
 * bindAdView, notifyAdComplete, notifyAdPreloadSuccess and markAdUnavailable, and reset the state
 * to 0. Notices reach the UI as Message codes 202 and 203, sent only when the public handler field
 * has been set.
 */
package app.shortvideo;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.shortplay.R;
import com.qq.reader.shortvideo.view.ShortVideoAdv4VideoSkipView;
import com.tencent.mars.xlog.Log;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.view.AdLayout;
import ad.strategy.AdRuleLoader;
import adrulelistener.AdRuleCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 用来做广告的加载
 */
public class ShortVideoAdManager {

    /**
     * 广告回调
     */
    public interface AdEventListener {
        /**
         * 广告加载结束回调
         *
         * @param positionId   子位置id
         * @param isPreLoad    是否为预加载
         * @param needLoadNext 是否需要加载下一个广告，加载失败时为 true
         * @param adLayout     广告布局，加载失败时为 null
         * @param marker       广告样式id，加载失败时为 -1
         */
        void onAdReady(long positionId, boolean isPreLoad, boolean needLoadNext, LinearLayout adLayout, int marker);
        void onAdClicked(String clickTag);
        void onAdParams(Map<String, String> params);
    }

    static final String TAG = "ShortVideoAdManager";

    public final Context context;
    /**
     * Per-position cache objects, created lazily by bindAdView.
     */
    public final ConcurrentHashMap<Long, PositionCache> loadStates = new ConcurrentHashMap<>();

    /**
     * Spare layout infos; obtainLayoutInfo takes from here before inflating a new container.
     */
    public final ConcurrentLinkedQueue<AdLayoutInfo> layoutInfoPool = new ConcurrentLinkedQueue<>();
    public String bookId;
    public int paddingLeft;
    public int paddingRight;
    public WeakHandler handler;

    /**
     * Request state per position: absent or 0 idle, 1 normal load in flight, 2 preload in flight.
     */
    public final ConcurrentHashMap<Long, Integer> loadStates2 = new ConcurrentHashMap();
    /**
     * Incremented on each successful show to give the layout info a log id.
     */
    public long lastLogId = 0L;

    /**
     * Defaults replaced by the screen size in the constructor.
     */
    public int templateHeight = 440;
    public int templateWidth = 400;

    /**
     * Makes the container fill and center within a RelativeLayout parent.
     */
    public final void centerLayout(LinearLayout linearLayout) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        linearLayout.setLayoutParams(layoutParams);
    }

    public ShortVideoAdManager(Context context, String bookId) {
        this.bookId = bookId;
        this.context = context;
        templateHeight = DisplayUtils.getScreenHeight(context);
        templateWidth = DisplayUtils.getScreenWidth(context);
    }

    /**
     * 申请广告数据
     */
    public synchronized void loadAd(String clickTag, long positionId, boolean preload, AdEventListener adEventListener) {
        // Id 0 is treated as no position and ignored.
        if (positionId == 0L) {
            return;
        }

        // 当前子位置是否正在加载中，如果在加载中就不会重复请求广告
        Integer loadState = loadStates2.get(positionId);
        if (loadState == null) {
            loadState = 0;
        }
        // 一次请求未结束，不会发起新的请求
        if (loadState == 1) {
            return;
        }

        // A repeated preload is ignored; a normal request during a preload starts no second fetch
        // but relabels the pending one as 1, so when it shows, AdInteractionListener takes the
        // normal-completion path.
        if (loadState == 2) {
            // 正在预加载：再次预加载直接返回，否则转为普通加载
            if (preload) {
                return;
            }
            loadStates2.put(positionId, 1);
            return;
        }

        // 从回收池创建渲染用到的layoutInfo
        AdLayoutInfo layoutInfo = obtainLayoutInfo();
        layoutInfo.adPosition = (int) positionId;

        // The inflated item layout must contain R.id.ad_layout, otherwise adLayout is null here.
        AdLayout adLayout = findAdLayout(layoutInfo.layout);
        adLayout.setClipChildren(false);
        // State is set before the SDK call, so any further request for this position returns early
        // until a callback resets it.
        loadStates2.put(positionId, preload ? 2 : 1);

        Log.i(TAG, "getAdData---->positionId = " + positionId + "  preload =" + preload);
        AdRequestParam adRequestParam = new AdRequestParam(positionId, 2, null, bookId);
        if (AdvLogicManager.getInstance().hasBannerAdv()) {
            adRequestParam.setDownloadAppCoin(AdLogicSetting.getDownloadAppCoin());
        }

        // The current chapter number travels with the callback and ends up in layoutInfo.chapterId
        // on show.
        int stepIndex = AdvLogicManager.getInstance().getCurChapterNum();
        adRequestParam.setReadPagePaddingLeft(paddingLeft);
        adRequestParam.setReadPagePaddingRight(paddingRight);
        adRequestParam.setTemplateHeight(templateHeight);
        adRequestParam.setTemplateWidth(templateWidth);
        adRequestParam.setSupportBigClickClose(AdvLogicManager.getInstance().isAdvRecorded(positionId));
        AdManager.getInstance().requestAdShowData(context, adRequestParam, null,
                new AdLoadCallback(this, positionId, adEventListener, adLayout, layoutInfo, stepIndex, clickTag));
    }

    /**
     * A pooled info keeps its container, chapterId and styleId, since reset clears only position,
     * click flag and log id; a fresh one gets a newly inflated container. Either way the container
     * is detached and emptied, then centered.
     */
    public final AdLayoutInfo obtainLayoutInfo() {
        Log.d(TAG, "getCacheAdvLayoutInfo: \u4ece\u56de\u6536\u6c60\u83b7\u53d6\u7a7a\u767d\u7684\u7d20\u6750 sAdLayoutInfoPool.size() = " + layoutInfoPool.size());
        AdLayoutInfo layoutInfo = layoutInfoPool.poll();
        if (layoutInfo == null) {
            layoutInfo = new AdLayoutInfo();
        } else {
            layoutInfo.reset();
        }
        if (layoutInfo.layout == null) {
            layoutInfo.layout = createAdContainer();
        }
        LinearLayout linearLayout = layoutInfo.layout;
        resetContainer(linearLayout);
        centerLayout(linearLayout);
        return layoutInfo;
    }

    public final LinearLayout createAdContainer() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.short_video_ad_item, null);
        centerLayout(linearLayout);
        return linearLayout;
    }

    /**
     * Skip view tagged for lookup and preset to rule id 89, the same id bindAdView loads rules
     * for.
     */
    public final ShortVideoAdv4VideoSkipView createSkipView() {
        ShortVideoAdv4VideoSkipView skipAdvView = new ShortVideoAdv4VideoSkipView(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skipAdvView.setLayoutParams(layoutParams);
        skipAdvView.setTag("external_ad_sdk_item_bt_skip_ad");
        skipAdvView.setAdvId(89L);
        return skipAdvView;
    }

    /**
     * Sets the position idle and gives the listener onAdReady with needLoadNext true, a null
     * layout and -1, the documented failure values.
     */
    public final void markAdUnavailable(long positionId, AdEventListener adEventListener) {
        loadStates2.put(positionId, 0);
        if (adEventListener != null) {
            adEventListener.onAdReady(positionId, false, true, null, -1);
        }
    }

    /**
     * Records layoutInfo as the position's pendingInfo before any check, so it is stored even when
     * the container has no video placeholder and the method returns early.
     */
    public final void bindAdView(AdLayoutInfo layoutInfo, long positionId) {
        // 广告缓存构造
        PositionCache cacheInfo = loadStates.get(positionId);
        if (cacheInfo == null) {
            cacheInfo = new PositionCache();
            loadStates.put(positionId, cacheInfo);
        }
        cacheInfo.adPosition = (int) positionId;

        LinearLayout linearLayout = layoutInfo.layout;
        cacheInfo.pendingInfo = layoutInfo;
        AdLayout adLayout = findAdLayout(linearLayout);
        if (adLayout != null && adLayout.getAdContainer() != null) {
            if (adLayout.getAdContainer().getVideoFreedAdPlaceHolder() == null) {
                return;
            }
            ViewGroup container = adLayout.getAdContainer().getVideoFreedAdPlaceHolder();
            // The placeholder is cleared first so repeated binds do not stack skip views.
            container.removeAllViews();
            int styleId = adLayout.getAdContainer().getStyleId();
            if (styleId == 57 || styleId == 58) {
                ShortVideoAdv4VideoSkipView skipView = this.createSkipView();
                container.addView(skipView);
                // 设置文字和免广告时长等
                AdRuleLoader.loadRuleAsync(89L, new AdRuleCallback() {
                    @Override
                    public void onSuccess(AdBusinessRule rule) {
                        if (rule != null && rule.getDisableAdTime() > 0L) {
                            skipView.setAdvId(89L);
                            // Rule time is in seconds and the view takes milliseconds: 300 s
                            // becomes 300000 ms, and the default text uses 300 / 60 = 5 whole
                            // minutes (90 s would show 1).
                            skipView.setDisableAdTime(rule.getDisableAdTime() * 1000L);
                            skipView.setBookId(bookId);
                            String text = rule.getText();
                            if (TextUtils.isEmpty(text)) {
                                text = String.format("\u770b\u89c6\u9891\u514d\u5e7f\u544a%s\u5206\u949f", rule.getDisableAdTime() / 60L);
                            }
                            skipView.setPrivilegeTitle(text);
                            skipView.showSkipView();
                        } else {
                            // Without a positive time, the tip view is anchored to the parent's
                            // end edge and the skip view is hidden.
                            View videoTipView = adLayout.getAdContainer().getVideoTipView();
                            if (videoTipView != null) {
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoTipView.getLayoutParams();
                                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                                videoTipView.setLayoutParams(layoutParams);
                            }
                            skipView.hideSkipView();
                        }
                    }
                });
            }
        }
    }

    /**
     * True when the position has no cache, an empty infoPool or no currentInfo; any one of these
     * suffices.
     */
    public boolean isAdMissing(long positionId) {
        PositionCache positionCache = loadStates.get(positionId);
        return positionCache == null || positionCache.infoPool.size() == 0 || positionCache.currentInfo == null;
    }

    public final void notifyAdComplete(long position) {
        // Message 202 is sent only if a handler is set and the position counts as missing;
        // otherwise only a log line is written.
        if (handler != null && isAdMissing(position)) {
            Log.i(TAG, "\u5237\u65b0\u9ed8\u8ba4\u56fe\u5e7f\u544a ---->positionId = " + position);
            Message message = handler.obtainMessage();
            message.what = 202;
            message.obj = position;
            handler.sendMessage(message);
            Log.i(TAG, "notifyAdComplete: send handler");
        } else {
            Log.i(TAG, "notifyAdComplete failed");
        }
    }

    /**
     * Unlike notifyAdComplete, code 203 is sent whenever a handler exists.
     */
    public final void notifyAdPreloadSuccess(long position) {
        if (handler != null) {
            Log.i(TAG, "notifyAdPreloadSuccess ---->positionId = " + position);
            Message message = handler.obtainMessage();
            message.what = 203;
            message.obj = position;
            handler.sendMessage(message);
        }
    }

    /**
     * Empties the inner AdLayout. If the container is attached, it removes every child of its
     * parent, not just this container, then restores match-parent params on the AdLayout. Null is
     * ignored.
     */
    public final void resetContainer(LinearLayout linearLayout) {
        if (linearLayout == null) {
            return;
        }
        AdLayout adLayout = findAdLayout(linearLayout);
        if (adLayout != null) {
            adLayout.removeAllViews();
        }
        if (linearLayout.getParent() != null) {
            ((ViewGroup) linearLayout.getParent()).removeAllViews();
            if (adLayout != null) {
                adLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Returns null for a null container or one without R.id.ad_layout.
     */
    public AdLayout findAdLayout(LinearLayout linearLayout) {
        AdLayout adLayout = null;
        if (linearLayout != null) {
            adLayout = linearLayout.findViewById(R.id.ad_layout);
        }
        return adLayout;
    }

    /**
     * Render record for one container, taken from layoutInfoPool when one is available.
     */
    public static class AdLayoutInfo {
        public LinearLayout layout; // 称为素材较为准确
        public int adPosition = 0;
        public boolean hasClick = false;
        public long logId = 0;
        public int chapterId;
        public int styleId;

        public void reset() {
            adPosition = 0;
            hasClick = false;
            logId = 0;
        }

        @Override
        public String toString() {
            return "AdLayoutInfo{" +
                    "linearLayout=" + layout +
                    ", adPosition=" + adPosition +
                    ", hasClick=" + hasClick +
                    ", logId=" + logId +
                    ", chapterId=" + chapterId +
                    ", styleId=" + styleId +
                    '}';
        }
    }

    /**
     * Per-position record kept in loadStates; bindAdView sets adPosition and pendingInfo, and
     * isAdMissing reads infoPool and currentInfo.
     */
    public static class PositionCache {
        public final ConcurrentLinkedQueue<AdLayoutInfo> infoPool = new ConcurrentLinkedQueue<>();
        public AdLayoutInfo currentInfo;
        public int maxPoolSize = 5;

        public int adPosition = 0;

        public boolean loaded = false; // 当前的列表广告是否已经加载渲染了素材
        public long logId = 0;
        public AdLayoutInfo pendingInfo;
    }
}
