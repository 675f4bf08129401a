/*
 * Adds a single success callback to the failure path inherited from FailListener.
 */
package adcallback;

import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;

import ads.FailListener;

/**
 * 激励视频缓存结果：视频已可播放时带回对应的广告参数
 */
public interface AdCacheCallback extends FailListener {
    void onVideoReady(AdParamWrapper adParamWrapper);
}
