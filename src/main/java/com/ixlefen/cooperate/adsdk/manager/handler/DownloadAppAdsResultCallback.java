/*
 * Handles a failed download-app ad fetch: it either ends the chain by posting the failure to the
 * main thread or retries through the handler with the next strategy.
 */
package com.ixlefen.cooperate.adsdk.manager.handler;

import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import ads.AdGetFailListener;

import ad.helper.AdStrategySelector;
import ad.helper.StrategyLogger;

import threading.MainThreadRunner;

/**
 * Callback for download app ads result.
 */
public class DownloadAppAdsResultCallback implements AdGetFailListener {

    public final DownloadAppAdsCallback outer;

    public DownloadAppAdsResultCallback(DownloadAppAdsCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onGetFail(int code, String errorMsg) {
        StrategyLogger.logFailure("code =" + code + ",msg=" + errorMsg);
        // Picked before the check so the same next strategy is used both to decide and to retry.
        AdSelectStrategyBean strategyBean = AdStrategySelector.selectStrategy(outer.strategy);
        // 只有一条策略且没有下一条时，在主线程回调失败
        if (outer.strategy.getPositionsBean().getStrategies().size() == 1 && strategyBean == null) {
            MainThreadRunner.post(new DownloadAppAdsUiFailCallback(this, code, errorMsg));
        } else {
            // Any other case retries with strategyBean exactly as the selector returned it.
            outer.handler.downloadAppAdsByStrategy(outer.activity, outer.request, strategyBean, outer.callback);
        }
    }
}
