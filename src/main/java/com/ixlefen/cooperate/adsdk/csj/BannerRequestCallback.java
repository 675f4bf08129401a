/*
 * Turns a successfully obtained TTAdNative into a single banner express-ad load. It builds an
 * AdSlot from the selected strategy's code id and the screen size, reports the request through
 * AdReportHelper, and then starts the load with a BannerNativeExpressListener that receives this
 * object and the position id. If no loader is obtained or the loader is null, the
 * AdShowDataCallback gets onFail with a message, and nothing is reported or loaded. A null
 * callback makes both failure paths silent.
 */
package com.ixlefen.cooperate.adsdk.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.qq.reader.common.utils.DisplayUtils;
import com.qq.reader.core.config.AppConstant;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import ad.helper.AdReportHelper;

import adcallback.AdShowDataCallback;

public class BannerRequestCallback implements CSJAdManager.TTAdNativeCallback {

    final CSJAdManager manager;
    final AdShowDataCallback callback;
    final AdSelectStrategyBean bean;
    final Activity activity;
    final AdRequestParam param;

    public BannerRequestCallback(CSJAdManager manager, AdShowDataCallback failListener, AdSelectStrategyBean adSelectStrategyBean, Activity activity, AdRequestParam param) {
        this.manager = manager;
        this.callback = failListener;
        this.bean = adSelectStrategyBean;
        this.activity = activity;
        this.param = param;
    }

    @Override
    public void onFail2() {
        if (callback != null) {
            callback.onFail("CSJAdManager.requestBannerAdData() -> get fail");
        }
    }

    @Override
    public void onSuccess2(TTAdNative mTTAdNative) {
        if (mTTAdNative == null) {
            if (callback != null) {
                callback.onFail("CSJAdManager.handleRequestBannerAd() -> mTTAdNative==null");
            }
            return;
        }

        int widthPx = AppConstant.screenWidth;
        // The listener's id comes from the positions bean, not from the strategy posid that
        // becomes the slot code id.
        long posid = bean.getPositionsBean().getId();
        // The express view size uses the full screen width converted to dp as its first dimension
        // and calcBannerWidth's result as its second, height, dimension.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bean.getSelectedStrategy().getPosid()) //广告位 id
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DisplayUtils.pxToDp(activity, widthPx), calcBannerWidth(activity, param))    //期望模板广告view的size,单位dp
                .setImageAcceptedSize(600, 90)
                .build();

        // The report is sent before the load starts, so it happens whether or not the load later
        // succeeds.
        AdReportHelper.reportAdClick(param, bean.getSelectedStrategy());

        mTTAdNative.loadBannerExpressAd(adSlot, new BannerNativeExpressListener(this, posid));
    }

    // Position 59 uses a fixed size; otherwise 3/20 of the screen width, in dp
    public final int calcBannerWidth(Activity activity, AdRequestParam param) {
        if (param != null && param.getAdPosition() == 59L) {
            return 54;
        } else {
            int widthPx = AppConstant.screenWidth;
            // Integer arithmetic multiplies first: a 1080 px screen gives 3240 / 20 = 162 px,
            // which is then converted to dp.
            int expWidthPx = widthPx * 3 / 20;
            return DisplayUtils.pxToDp(activity, expWidthPx);
        }
    }
}
