/*
 * Runs on the UI thread to draw the ad into the load task's AdLayout, then emits a one-element
 * list holding the ExternalAdvCard that carries the card view, completes the emitter and marks the
 * shared flag.
 */
package com.qq.reader.common.utils.networkutil;

import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;

import java.util.ArrayList;
import java.util.List;

public class AdShowTask implements Runnable {
    public final AdRequestCallback owner;
    public final AdParamWrapper wrapper;

    public AdShowTask(AdRequestCallback adRequestCallback, AdParamWrapper adParamWrapper) {
        owner = adRequestCallback;
        wrapper = adParamWrapper;

    }

    @Override
    public void run() {
        AdManager.getInstance().showAd(owner.owner.adLayout, wrapper, new AdEventListener(this), false);
        List list = new ArrayList<>();
        AdLoadTask task = owner.owner;

        task.advCard.setAdLayout(task.adLayoutView);
        list.add(task.advCard);
        // A non-empty list headed by an ExternalAdvCard is what the merge observer treats as the
        // ad list.
        task.emitter.onNext(list);
        task.emitter.onComplete();
        owner.loaded[0] = true;
    }
}
