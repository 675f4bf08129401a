/*
 * Runs on a scheduler thread to request ad data for the current page type, then polls a shared
 * one-element flag for the callback to signal success or failure. If neither arrives within the
 * wait, it completes the emitter itself so the merged stream can finish without an ad.
 */
package com.qq.reader.common.utils.networkutil;

import android.app.Activity;
import android.view.View;

import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.module.adv.ExternalAdvCard;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.view.AdLayout;

import io.reactivex.ObservableEmitter;

class AdLoadTask extends ReaderIOTask {
    final AdCardSource source;
    final Activity fromActivity;
    final ObservableEmitter emitter;
    final AdLayout adLayout;
    final ExternalAdvCard advCard;
    final View adLayoutView;

    public AdLoadTask(AdCardSource source, Activity activity, ObservableEmitter emitter, AdLayout adLayout, ExternalAdvCard advCard, View adLayoutView) {
        this.source = source;
        this.fromActivity = activity;
        this.emitter = emitter;
        this.adLayout = adLayout;
        this.advCard = advCard;
        this.adLayoutView = adLayoutView;
    }

    @Override
    public void run() {
        super.run();
        // An array so AdRequestCallback and AdShowTask can set it from other threads; true means
        // the callback path has taken over completing the emitter.
        final boolean[] isLoadSuccess = {false};
        // Reads the pageType set by the last checkNeedMergeNet call, e.g. 2 for a search page.
        long adPageId = MergeNetWorkUtil.getPageType(source.owner);
        AdRequestParam param = new AdRequestParam(adPageId, 2, null, null);

        AdManager.getInstance().requestAdShowData(fromActivity, param, null, new AdRequestCallback(this,isLoadSuccess));
        // wait up to three seconds for the ad callback, then complete without an ad
        int totalTime = 3000;
        int itervalTime = 1000;
        // With 3000 ms and 1000 ms steps, the flag is checked after 1, 2 and 3 seconds; after the
        // third miss totalTime reaches 0 and the loop ends.
        do {

            try {
                Thread.sleep(itervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt status that sleep cleared, and completes only if the
                // callback path has not taken over.
                Thread.currentThread().interrupt();
                if (!isLoadSuccess[0]) {
                    emitter.onComplete();
                }
                return;
            }

            if (isLoadSuccess[0]) {
                return;
            } else {
                totalTime-=itervalTime;
            }

        } while (totalTime > 0);
        emitter.onComplete();
    }
}
