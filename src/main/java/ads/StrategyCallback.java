/*
 * On success it gets a single strategy entry, nested under a position of the configuration
 * response.
 */
package ads;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;

/**
 * 选出一条广告策略的结果
 */
public interface StrategyCallback extends FailListener {
    void onSuccess(AdConfigDataResponse.PositionsBean.StrategiesBean strategiesBean);
}
