/*
 * On success it gets one position entry of the parsed configuration response.
 */
package ads;

import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;

/**
 * 广告位配置的读取结果
 */
public interface PositionCallback extends FailListener {
    void onSuccess(AdConfigDataResponse.PositionsBean positionsBean);
}
