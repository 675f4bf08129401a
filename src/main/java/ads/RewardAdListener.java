/*
 * onClose tells whether the reward was earned; failures come through onFail.
 */
package ads;

/**
 * 激励视频：展示、播放完成、达到奖励条件、关闭
 */
public interface RewardAdListener extends FailListener {
    void onShow();

    void onPlayComplete();

    void onPlayToReward();

    void onClose(boolean rewarded);
}
