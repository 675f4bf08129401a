package com.qq.e.tg.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent GDT (Tangram) ad SDK (com.qq.e, not served by any public registry). No
 * network: requests are filled with plain placeholder ads built from the request, and show,
 * click, close and reward are reported to the listeners the app hands in.
 * Preloading has nothing to fetch, so it succeeds for any app id and position id.
 */
public class TGSplashPreloader {
    private final String appId;
    private final String posId;

    public TGSplashPreloader(Context context, String appId, String posId, LoadAdParams params) {
        this.appId = appId;
        this.posId = posId;
    }

    public void execute(final SplashADPreloadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(4001, "appId or posId is empty"));
            } else {
                listener.onLoadSuccess();
            }
        });
    }
}
