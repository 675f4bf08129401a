/*
 * Adds a no-argument success callback to the failure methods inherited from FailListener.
 */
package adcallback;

import ads.FailListener;

/**
 * 平台下载激励视频的结果
 */
public interface RewardVideoCacheListener extends FailListener {
    void onSuccess();
}
