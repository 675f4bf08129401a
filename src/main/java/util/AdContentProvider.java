package util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.reader.activity.AdCloseDialogController;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.talmero.R;
import com.qq.reader.widget.ReaderTextView;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSizeWrapper;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import ads.AdInteractionListener;
import ads.AdParamListener;
import ads.AdView;
import ads.CloseViewProvider;

/**
 * The reader page's ad source (page layers, the bottom bar, the ad notice page, scroll mode): per
 * position it requests an ad from the ad SDK into a LinearLayout holding an AdLayout, keeps the
 * last loaded layout and a few shown ones for reuse, and tells the page through its handler
 * (202: loaded, obj = the position; 203: an ad was closed, obj = the position).
 */
public class AdContentProvider {

    /**
     * What an ad request on the reader page tells its caller: the extra report fields it adds
     * (slide position and response mode, refresh strategy), the loaded layout, and the show.
     */
    public interface ReportParams {
        void fillReportParams(Map<String, String> reportMap);

        /**
         * @param fromCache a reused layout, handed out because no new ad came
         * @param layout    null when nothing could be loaded
         */
        void onAdLoaded(long positionId, boolean fromCache, boolean isPreload, LinearLayout layout, int styleId);

        void onAdShown(long positionId, int styleId);
    }

    /** Shown layouts kept per position for reuse when a request fails. */
    private static final int CACHE_SIZE = 5;

    /** One requested ad: its container and where and for whom it was asked. */
    private static class AdItem {
        final LinearLayout container;
        final long positionId;
        final int chapterIndex;
        final boolean preload;
        final AdRequestParam requestParam;
        ReportParams params;
        boolean clicked;
        /** The SDK calls onShow when the ad is rendered and again when its view is shown. */
        boolean delivered;

        AdItem(LinearLayout container, long positionId, int chapterIndex, boolean preload,
               AdRequestParam requestParam, ReportParams params) {
            this.container = container;
            this.positionId = positionId;
            this.chapterIndex = chapterIndex;
            this.preload = preload;
            this.requestParam = requestParam;
            this.params = params;
        }
    }

    private final Context context;
    private final String bookId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakHandler handler;

    private int timeoutMs;
    private int pageWidth;
    private int pageHeight;
    private int maxAdHeight;
    private int leftPadding;
    private int rightPadding;

    /** The last loaded layout of each position. */
    private final Map<Long, AdItem> loaded = new HashMap<>();
    private final Map<Long, ArrayDeque<AdItem>> cache = new HashMap<>();
    private final Map<LinearLayout, AdItem> items = new HashMap<>();
    /** Position -> the chapter a preload succeeded for. */
    private final Map<Long, Integer> preloaded = new HashMap<>();
    private final Set<Long> loading = new HashSet<>();
    /** Raised by cancelLoad and release; answers to older requests are dropped. */
    private int generation;
    private boolean released;

    public AdContentProvider(Context context, String bookId) {
        this.context = context;
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setHandler(WeakHandler handler) {
        this.handler = handler;
    }

    public void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setPageWidth(int pageWidth) {
        this.pageWidth = pageWidth;
    }

    public void setPageHeight(int pageHeight) {
        this.pageHeight = pageHeight;
    }

    public void setMaxAdHeight(int maxAdHeight) {
        this.maxAdHeight = maxAdHeight;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    /**
     * The layout of the position as it stands: the last loaded one, else null, and a request is
     * made (the handler gets 202 when it is there).
     */
    public LinearLayout getAdView(long positionId, ReportParams params) {
        AdItem item = loaded.get(positionId);
        if (item != null) {
            if (params != null) {
                item.params = params;
            }
            return item.container;
        }
        loadAd(positionId, AdvLogicManager.getInstance().getCurChapterNum(), false, false, params);
        return null;
    }

    /**
     * The chapter-end ad loaded for this chapter, else null, and a request is made.
     */
    public LinearLayout getChapterEndAdView(long positionId, int chapterIndex) {
        AdItem item = loaded.get(positionId);
        if (item != null && item.chapterIndex == chapterIndex) {
            return item.container;
        }
        loadAd(positionId, chapterIndex, true, false, null);
        return null;
    }

    /**
     * The last loaded layout of the position, else a reusable shown one, else null.
     */
    public LinearLayout getCachedAdView(long positionId) {
        AdItem item = loaded.get(positionId);
        if (item != null) {
            return item.container;
        }
        item = pollCache(positionId);
        if (item == null) {
            return null;
        }
        loaded.put(positionId, item);
        return item.container;
    }

    public void loadAd(long positionId, boolean refresh, ReportParams params) {
        loadAd(positionId, AdvLogicManager.getInstance().getCurChapterNum(), refresh, false, params);
    }

    /**
     * Requests an ad for the position. Without refresh, a layout already loaded is answered
     * at once. One request per position runs at a time.
     */
    public void loadAd(long positionId, int chapterIndex, boolean refresh, boolean isPreload, ReportParams params) {
        if (released || loading.contains(positionId)) {
            return;
        }
        AdItem ready = loaded.get(positionId);
        if (!refresh && ready != null) {
            if (params != null) {
                ready.params = params;
            }
            if (isPreload) {
                preloaded.put(positionId, chapterIndex);
            }
            notifyLoaded(ready, params, true, isPreload);
            return;
        }
        loading.add(positionId);
        final int requestGeneration = generation;
        LinearLayout container = createLayout();
        AdRequestParam requestParam = new AdRequestParam(positionId, 2, null, bookId);
        requestParam.setNightModel(CommonConfig.isNightMode);
        if (timeoutMs > 0) {
            requestParam.setRequestStartTime(System.currentTimeMillis());
            requestParam.setRequestTimeout(timeoutMs);
        }
        if (pageWidth > 0) {
            requestParam.setTemplateWidth(pageWidth);
        }
        int height = pageHeight > 0 ? pageHeight : maxAdHeight;
        if (height > 0) {
            requestParam.setTemplateHeight(height);
        }
        final AdItem item = new AdItem(container, positionId, chapterIndex, isPreload, requestParam, params);
        Log.i("AdContentProvider", "loadAd positionId = " + positionId + ", chapter = " + chapterIndex + ", preload = " + isPreload);
        AdManager.getInstance().requestAdShowData(context, requestParam,
                new AdSizeWrapper(leftPadding, rightPadding), new AdParamListener() {
                    @Override
                    public void onSuccess(AdParamWrapper adParamWrapper) {
                        AdManager.getInstance().showAd(getAdLayout(item.container), adParamWrapper,
                                new ItemListener(item, requestGeneration), false);
                    }

                    @Override
                    public void onFail(String message) {
                        Log.i("AdContentProvider", "loadAd fail positionId = " + item.positionId + ": " + message);
                        onMain(() -> onLoadFailed(item, requestGeneration));
                    }
                });
    }

    /** The SDK's answers for one shown ad. */
    private class ItemListener implements AdInteractionListener {
        private final AdItem item;
        private final int requestGeneration;

        ItemListener(AdItem item, int requestGeneration) {
            this.item = item;
            this.requestGeneration = requestGeneration;
        }

        @Override
        public void onShow() {
            onMain(() -> onLoaded(item, requestGeneration));
        }

        @Override
        public void onClick(int action) {
            onMain(() -> onAdClick(item, action));
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onFail(String message) {
            Log.i("AdContentProvider", "showAd fail positionId = " + item.positionId + ": " + message);
            onMain(() -> onLoadFailed(item, requestGeneration));
        }

        @Override
        public void onReport(Map<String, String> map) {
            if (item.params != null && map != null) {
                item.params.fillReportParams(map);
            }
        }
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private boolean isStale(AdItem item, int requestGeneration) {
        return released || requestGeneration != generation;
    }

    private void onLoaded(AdItem item, int requestGeneration) {
        if (item.delivered) {
            return;
        }
        item.delivered = true;
        if (isStale(item, requestGeneration)) {
            AdView staleView = findAdView(item.container);
            if (staleView != null) {
                staleView.destroy();
            }
            return;
        }
        loading.remove(item.positionId);
        items.put(item.container, item);
        AdItem old = loaded.put(item.positionId, item);
        if (old != null && old != item) {
            cacheItem(old);
        }
        if (item.preload) {
            preloaded.put(item.positionId, item.chapterIndex);
        }
        notifyLoaded(item, item.params, false, item.preload);
        sendMessage(202, item.positionId);
    }

    private void onLoadFailed(AdItem item, int requestGeneration) {
        if (isStale(item, requestGeneration)) {
            return;
        }
        loading.remove(item.positionId);
        // A shown layout of the same position stands in for the missing ad.
        AdItem cached = loaded.containsKey(item.positionId) ? null : pollCache(item.positionId);
        if (cached != null) {
            cached.params = item.params;
            loaded.put(item.positionId, cached);
            notifyLoaded(cached, item.params, true, item.preload);
            sendMessage(202, item.positionId);
        } else if (item.params != null) {
            item.params.onAdLoaded(item.positionId, false, item.preload, null, 0);
        }
    }

    /**
     * Click 4 is the close mark (the dialog that asks why); 3 and 6 are a closed or disliked ad,
     * which is dropped. Any other click keeps the layout from being reused.
     */
    private void onAdClick(AdItem item, int action) {
        AdLayout adLayout = getAdLayout(item.container);
        if (action == 4) {
            closeAd(context, item.requestParam, adLayout);
        } else if (action == 3 || action == 6) {
            if (loaded.get(item.positionId) == item) {
                loaded.remove(item.positionId);
            }
            preloaded.remove(item.positionId);
            items.remove(item.container);
            ArrayDeque<AdItem> queue = cache.get(item.positionId);
            if (queue != null) {
                queue.remove(item);
            }
            sendMessage(203, item.positionId);
        } else {
            item.clicked = true;
        }
    }

    private void notifyLoaded(AdItem item, ReportParams params, boolean fromCache, boolean isPreload) {
        if (params == null) {
            return;
        }
        params.onAdLoaded(item.positionId, fromCache, isPreload, item.container, getStyleId(item.container));
    }

    private void sendMessage(int what, long positionId) {
        WeakHandler target = handler;
        if (target != null) {
            target.obtainMessage(what, Long.valueOf(positionId)).sendToTarget();
        }
    }

    private int getStyleId(LinearLayout container) {
        AdView adView = findAdView(container);
        if (adView != null) {
            return adView.getStyleId();
        }
        AdLayout adLayout = getAdLayout(container);
        return adLayout == null ? 0 : adLayout.getStyleId();
    }

    private void cacheItem(AdItem item) {
        if (item.clicked) {
            return;
        }
        ArrayDeque<AdItem> queue = cache.get(item.positionId);
        if (queue == null) {
            queue = new ArrayDeque<>();
            cache.put(item.positionId, queue);
        }
        if (queue.contains(item)) {
            return;
        }
        if (queue.size() >= CACHE_SIZE) {
            AdItem dropped = queue.poll();
            if (dropped != null) {
                items.remove(dropped.container);
                AdView droppedView = findAdView(dropped.container);
                if (droppedView != null) {
                    droppedView.destroy();
                }
            }
        }
        queue.offer(item);
    }

    /** The oldest reusable shown layout of the position; one whose app is downloading is kept on screen only. */
    private AdItem pollCache(long positionId) {
        ArrayDeque<AdItem> queue = cache.get(positionId);
        while (queue != null && !queue.isEmpty()) {
            AdItem item = queue.poll();
            AdView adView = findAdView(item.container);
            if (item.clicked || (adView != null && adView.getAppInstallProgressBar() != null
                    && adView.getAppInstallProgressBar().isDownloading())) {
                items.remove(item.container);
                continue;
            }
            if (item.container.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.container.getParent()).removeView(item.container);
            }
            if (adView != null) {
                adView.setCacheAd(true);
            }
            return item;
        }
        return null;
    }

    /** True when a preload of this position succeeded for this chapter and its layout is still there. */
    public boolean hasReloadSuccess(long positionId, int chapterIndex) {
        Integer chapter = preloaded.get(positionId);
        return chapter != null && chapter == chapterIndex && loaded.containsKey(positionId);
    }

    public boolean isPreloading(long positionId) {
        return loading.contains(positionId);
    }

    /** Forgets a preload of the position made for another chapter. */
    public void clearPreload(long positionId, int chapterIndex) {
        Integer chapter = preloaded.get(positionId);
        if (chapter != null && chapter != chapterIndex) {
            preloaded.remove(positionId);
        }
    }

    /** The layout shown now becomes the one the position hands out. */
    public void bindAdLayout(LinearLayout layout) {
        AdItem item = items.get(layout);
        if (item != null) {
            loaded.put(item.positionId, item);
        }
    }

    /**
     * Reports the show of the layout's ad, with the caller's report fields added to the map.
     */
    public void reportExposure(LinearLayout layout, Map<String, String> map) {
        AdLayout adLayout = getAdLayout(layout);
        if (adLayout == null) {
            return;
        }
        AdItem item = items.get(layout);
        Map<String, String> reportMap = map;
        if (item != null && item.params != null) {
            reportMap = map == null ? new HashMap<>() : new HashMap<>(map);
            item.params.fillReportParams(reportMap);
        }
        adLayout.reportAdShow(reportMap);
        if (item != null && item.params != null) {
            item.params.onAdShown(item.positionId, getStyleId(layout));
        }
    }

    /** The dialog behind an ad's close mark (why this ad, close it). */
    public void closeAd(Context context, AdRequestParam requestParam, AdLayout adLayout) {
        if (context instanceof Activity && requestParam != null && adLayout != null) {
            new AdCloseDialogController((Activity) context, this, adLayout, requestParam).show();
        }
    }

    /** Takes a replaced ad off the screen and out of the SDK's banner set. */
    public void detach(long positionId, LinearLayout layout, AdLayout adLayout) {
        if (adLayout != null) {
            AdManager.getInstance().removeAdLayout(adLayout);
        }
        if (layout == null) {
            return;
        }
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        AdItem item = loaded.get(positionId);
        if (item != null && item.container == layout) {
            loaded.remove(positionId);
            cacheItem(item);
        }
    }

    /** Stops the requests under way; their answers are dropped. */
    public void cancelLoad() {
        generation++;
        for (Long positionId : loading) {
            AdManager.getInstance().cancelRequest(positionId);
        }
        loading.clear();
    }

    /** The page is gone: requests stop and every layout's ad is destroyed. */
    public void release() {
        cancelLoad();
        released = true;
        ArrayList<LinearLayout> containers = new ArrayList<>(items.keySet());
        for (AdItem item : loaded.values()) {
            if (!containers.contains(item.container)) {
                containers.add(item.container);
            }
        }
        for (LinearLayout container : containers) {
            AdView adView = findAdView(container);
            if (adView != null) {
                adView.destroy();
            }
        }
        loaded.clear();
        cache.clear();
        items.clear();
        preloaded.clear();
        handler = null;
    }

    /**
     * Layouts made here hold the AdLayout as their first child; anything else yields null.
     */
    public AdLayout getAdLayout(LinearLayout linearLayout) {
        if (linearLayout != null && linearLayout.getChildCount() > 0 && linearLayout.getChildAt(0) instanceof AdLayout) {
            return (AdLayout) linearLayout.getChildAt(0);
        }
        return null;
    }

    public AdView findAdView(LinearLayout linearLayout) {
        AdLayout adLayout = getAdLayout(linearLayout);
        return adLayout == null ? null : adLayout.getAdContainer();
    }

    /** The ad's close mark when it is a text. */
    public TextView getCloseTextView(LinearLayout linearLayout) {
        AdView adView = findAdView(linearLayout);
        CloseViewProvider closeView = adView == null ? null : adView.getCloseImageView();
        View view = closeView == null ? null : closeView.getAdCloseView();
        return view instanceof TextView ? (TextView) view : null;
    }

    /** The ad's action button. */
    public View findAdButton(LinearLayout linearLayout) {
        AdLayout adLayout = getAdLayout(linearLayout);
        return adLayout == null ? null : adLayout.findViewById(R.id.ad_action);
    }

    /** The text the bottom bar shows where no ad is (also after an ad there is closed). */
    public TextView initDefaultView(ReaderTextView textView) {
        textView.setText(R.string.ad_bottom_default_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        return textView;
    }

    /** An empty stand-in that keeps the place of a closed ad. */
    public View getAdContentView() {
        return new View(context);
    }

    public final LinearLayout createLayout() {
        // The pages put it in a RelativeLayout and set rules on these params.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);
        AdLayout adLayout = new AdLayout(context);
        adLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(adLayout);
        return linearLayout;
    }
}
