/*
 * Answers each load on the main thread with ads built locally, never over the network, so the
 * listener is always called after the load method returns; the four express loads share one path.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Pangle (CSJ) ad SDK (com.bytedance.sdk.openadsdk, not served by any public
 * registry): the request side. Every load is answered on the main thread with adCount placeholder
 * ads for the slot's code id; a slot without a code id is refused as the SDK does.
 */
class PlaceholderAdNative implements TTAdNative {
    static final int ERROR_CODE_ID_EMPTY = 40006;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    PlaceholderAdNative(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    private boolean refuse(AdSlot adSlot) {
        return adSlot == null || TextUtils.isEmpty(adSlot.getCodeId());
    }

    private int count(AdSlot adSlot) {
        return Math.max(1, adSlot.getAdCount());
    }

    @Override
    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        handler.post(() -> {
            if (refuse(adSlot)) {
                listener.onError(ERROR_CODE_ID_EMPTY, "code id is empty");
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < count(adSlot); i++) {
                ads.add(new PlaceholderAds.FeedAd(adSlot, i));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    private void loadExpress(final AdSlot adSlot, final NativeExpressAdListener listener) {
        handler.post(() -> {
            if (refuse(adSlot)) {
                listener.onError(ERROR_CODE_ID_EMPTY, "code id is empty");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < count(adSlot); i++) {
                ads.add(new PlaceholderAds.ExpressAd(context, adSlot, i));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    @Override
    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    @Override
    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        handler.post(() -> {
            if (refuse(adSlot)) {
                listener.onError(ERROR_CODE_ID_EMPTY, "code id is empty");
                return;
            }
            TTRewardVideoAd ad = new PlaceholderAds.RewardVideoAd(adSlot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached();
            listener.onRewardVideoCached(ad);
        });
    }

    /**
     * The timeout is ignored, as the answer is posted at once.
     */
    @Override
    public void loadSplashAd(final AdSlot adSlot, final SplashAdListener listener, int timeout) {
        handler.post(() -> {
            if (refuse(adSlot)) {
                listener.onError(ERROR_CODE_ID_EMPTY, "code id is empty");
                return;
            }
            listener.onSplashAdLoad(new PlaceholderAds.SplashAd(context, adSlot));
        });
    }
}
