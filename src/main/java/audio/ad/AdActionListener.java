/*
 * Callback interface for ad events; most take the ad position id, onAdClosed takes none.
 */
package audio.ad;

/**
 * @description 对话框回调信息
 */

public interface AdActionListener {
    void onAdShown(long positionId);
    void onAdRewardClaimed(long positionId);
    void onAdClosed();
    void onAdRequested(long positionId);
}
