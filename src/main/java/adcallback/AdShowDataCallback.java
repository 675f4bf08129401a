/*
 * Inherits its failure method from FailListener and adds one success callback, so an implementer
 * must handle both.
 */
package adcallback;

import com.ixlefen.cooperate.adsdk.model.AdSelectStrategyBean;

import ads.FailListener;

/**
 * 平台按策略拉取广告数据的结果：成功时带回拉到数据的策略
 */
public interface AdShowDataCallback extends FailListener {
    void onSuccess(AdSelectStrategyBean adSelectStrategyBean);
}
