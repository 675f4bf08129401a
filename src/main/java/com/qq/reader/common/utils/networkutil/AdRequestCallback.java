/*
 * Receives the ad SDK's answer to AdLoadTask's request and routes it. Success is handed to the UI
 * thread as an AdShowTask, and failure marks the shared flag and completes the emitter at once, so
 * the polling loop stops without completing it again.
 */
package com.qq.reader.common.utils.networkutil;

import android.app.Activity;

import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;

import ads.AdParamListener;

public class AdRequestCallback implements AdParamListener {
    public final AdLoadTask owner;
    public final boolean[] loaded;

    public AdRequestCallback(AdLoadTask adLoadTask, boolean[] isLoadSuccess) {
        owner = adLoadTask;
        loaded = isLoadSuccess;
    }

    @Override
    public void onSuccess(AdParamWrapper adParamWrapper) {
        try {
            Activity fromActivity = owner.fromActivity;
            if (fromActivity == null) {
                // Returning here leaves the flag false, so the polling loop times out and
                // completes the emitter.
                return;
            }
            fromActivity.runOnUiThread(new AdShowTask(this,adParamWrapper));

        } catch (Throwable throwable) {
            throwable.printStackTrace();

        }
    }

    @Override
    public void onFail(String s) {
        Log.e("MergeNetWorkUtil", "onLoadError: mergeNet 请求外部广告失败!");
        loaded[0] = true;
        owner.emitter.onComplete();
    }
}
