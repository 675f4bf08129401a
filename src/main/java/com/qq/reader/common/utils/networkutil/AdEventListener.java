/*
 * Receives the ad SDK's interaction callbacks for one shown ad. Failure, show, click and
 * completion are only logged, and report events are forwarded to AdReportUtil together with this
 * listener. None of these callbacks touches the Rx emitter, so they do not affect when the merged
 * page load finishes.
 */
package com.qq.reader.common.utils.networkutil;

import com.tencent.mars.xlog.Log;

import java.util.Map;

import ads.AdInteractionListener;
import ads.AdReportUtil;

public class AdEventListener implements AdInteractionListener {
    public final AdShowTask owner;

    public AdEventListener(AdShowTask adShowTask) {
        owner = adShowTask;
    }

    @Override
    public void onFail(String s) {
        Log.e("MergeNetWorkUtil", "onLoadError: mergeNet 外部广告显示失败 !!");
    }

    @Override
    public void onShow() {
        Log.i("MergeNetWorkUtil", "addAdViewToContainer onShow");
    }

    @Override
    public void onClick(int i) {
        Log.i("MergeNetWorkUtil", "addAdViewToContainer onClick");
    }

    @Override
    public void onReport(Map map) {
        AdReportUtil.reportEvent(this, map);
    }

    @Override
    public void onComplete() {
        Log.i("MergeNetWorkUtil", "addAdViewToContainer onComplete");
    }
}
