/*
 * Follows one playback through show, completion, reward and close, with onAdClose reporting
 * whether the reward was reached. Of the methods declared here, only the expose and click
 * callbacks have empty defaults.
 */
package adcallback;

import ads.FailListener;

/**
 * 平台播放激励视频的过程
 */
public interface RewardVideoPlayListener extends FailListener {
    void onAdShow();

    void onVideoComplete();

    /**
     * 达到奖励条件
     */
    void onReward();

    void onAdClose(boolean rewarded);

    /**
     * 平台的曝光、点击回调（由平台自己上报，播放页不用处理）
     */
    default void onADExpose() {
    }

    default void onADClick() {
    }
}
