/*
 * Sends reward video state broadcasts under the action ad_reward_video_action, which the filter
 * from createRewardVideoFilter matches. The state and the request param travel as extras. Only
 * receivers holding CommonConstant.BROADCAST_PERMISSION get the broadcast.
 */
package ad.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.qq.reader.common.utils.CommonConstant;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;

/**
 * 激励视频 Broadcast 封装
 */
public class RewardVideoBroadcasts {

    /**
     * 返回激励视频的广播意图过滤器
     */
    public static IntentFilter createRewardVideoFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_reward_video_action");
        return filter;
    }

    /**
     * 发送激励视频广告的状态广播
     */
    public static void sendRewardVideoState(Activity activity, int adState, AdRequestParam adRequestParam) {
        // No broadcast is sent for an activity that AppUtils reports as gone.
        if (AppUtils.isActivityGone(activity)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("ad_reward_video_action");
        intent.putExtra("ad_reward_video_state", adState);

        intent.putExtra("ad_reward_video_param", adRequestParam);
        activity.sendBroadcast(intent, CommonConstant.BROADCAST_PERMISSION);
    }

    public static void sendRewardVideoError(Activity activity, int adState, AdRequestParam adRequestParam, String errorMsg) {
        // Unlike sendRewardVideoState, only a null activity is skipped here. The error message is
        // added under ad_reward_video_error.
        if (activity != null) {
            Intent intent = new Intent();
            intent.setAction("ad_reward_video_action");
            intent.putExtra("ad_reward_video_state", adState);
            intent.putExtra("ad_reward_video_param", adRequestParam);
            intent.putExtra("ad_reward_video_error", errorMsg);
            activity.sendBroadcast(intent, CommonConstant.BROADCAST_PERMISSION);
        }
    }
}
