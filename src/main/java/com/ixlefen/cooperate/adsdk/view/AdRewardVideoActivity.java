/*
 * Screen that fetches and plays one rewarded video for the request in its intent, reporting each
 * stage as a broadcast through RewardVideoBroadcasts. Control runs onCreate, requestPositionInfo,
 * loadVideo, downloadRewardVideo, play, then the platform manager's playRewardVideo, and each
 * step's failure is routed to fail. close and fail share the closed flag, so at most one terminal
 * broadcast (5, 6 or 4) goes out and finish runs once. rewarded remembers an onReward, so any
 * later close counts as rewarded.
 */
package com.ixlefen.cooperate.adsdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.ixlefen.cooperate.adsdk.manager.AbsAdManager;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.manager.handler.AbsAdHandler;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdParamWrapper;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;

import ad.helper.RewardVideoBroadcasts;
import adcallback.AdCacheCallback;
import adcallback.RewardVideoPlayListener;
import ads.PositionCallback;

/**
 * 激励视频播放页：按广告位配置拉取激励视频并交给平台播放，播放过程以广播通知 AdManager
 * （1 开始播放，2 达到奖励条件，3 播放完成，4 出错，5 看完后关闭，6 未看完关闭）
 */
public class AdRewardVideoActivity extends Activity {
    private static final String TAG = "TAG_AdManager.RewardVideo";
    public static final String EXTRA_PARAM = "ad_reward_video_param";

    public static final int STATE_SHOW = 1;
    public static final int STATE_REWARD = 2;
    public static final int STATE_COMPLETE = 3;
    public static final int STATE_ERROR = 4;
    public static final int STATE_CLOSE_REWARDED = 5;
    public static final int STATE_CLOSE_UNFINISHED = 6;

    public AdRequestParam adRequestParam;
    public boolean rewarded;
    public boolean closed;

    /**
     * Does nothing when either argument is null; otherwise starts this screen with the parameter
     * as a Serializable extra.
     */
    public static void launch(Activity activity, AdRequestParam adRequestParam) {
        if (activity == null || adRequestParam == null) {
            return;
        }
        Intent intent = new Intent(activity, AdRewardVideoActivity.class);
        intent.putExtra(EXTRA_PARAM, adRequestParam);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is an empty FrameLayout; the video is handed to the platform manager, which
        // receives a weak reference to this activity.
        setContentView(new FrameLayout(this));
        adRequestParam = (AdRequestParam) getIntent().getSerializableExtra(EXTRA_PARAM);
        // Without a parameter the screen ends at once through fail, broadcasting state 4 with a
        // null parameter.
        if (adRequestParam == null) {
            fail("AdRewardVideoActivity -> 没有激励视频请求参数");
            return;
        }
        adRequestParam.setAdMold(1);
        AdManager.getInstance().requestPositionInfo(adRequestParam.getAdPosition(), new PositionCallback() {
            @Override
            public void onSuccess(AdConfigDataResponse.PositionsBean positionsBean) {
                loadVideo(positionsBean);
            }

            @Override
            public void onFail(String message) {
                fail(message);
            }
        });
    }

    public final void loadVideo(AdConfigDataResponse.PositionsBean positionsBean) {
        // One weak reference serves both the download and, through onVideoReady, play, so neither
        // call gets a strong reference from here.
        final WeakReference<Activity> activityRef = new WeakReference<Activity>(this);
        AbsAdHandler.getInstance().downloadRewardVideo(activityRef, positionsBean, positionsBean.getStrategies(),
                adRequestParam, new AdCacheCallback() {
                    @Override
                    public void onVideoReady(AdParamWrapper adParamWrapper) {
                        // A video that becomes ready after a back press or an error ended the
                        // screen is dropped instead of played.
                        if (closed) {
                            return;
                        }
                        play(activityRef, adParamWrapper);
                    }

                    @Override
                    public void onFail(String message) {
                        fail(message);
                    }
                });
    }

    public final void play(WeakReference<Activity> activityRef, AdParamWrapper adParamWrapper) {
        // The manager comes from the platform of the strategy the download selected; when
        // getAdManager returns null for it, the screen ends with state 4.
        AbsAdManager manager = AbsAdHandler.getInstance().getAdManager(
                adParamWrapper.getAdSelectStrategyBean().getSelectedStrategy().getPlatform());
        if (manager == null) {
            fail("AdRewardVideoActivity -> 激励视频平台未初始化");
            return;
        }
        manager.playRewardVideo(activityRef, adRequestParam, adParamWrapper.getAdSelectStrategyBean(),
                new RewardVideoPlayListener() {
                    @Override
                    public void onAdShow() {
                        send(STATE_SHOW);
                    }

                    @Override
                    public void onVideoComplete() {
                        send(STATE_COMPLETE);
                    }

                    @Override
                    public void onReward() {
                        // Set before the broadcast, so a close that arrives afterwards reports 5
                        // even if the platform passes reward false.
                        rewarded = true;
                        send(STATE_REWARD);
                    }

                    @Override
                    public void onAdClose(boolean reward) {
                        // Either flag makes the close rewarded: onAdClose(false) after onReward
                        // sends 5, and without an onReward it sends 6.
                        close(reward || rewarded);
                    }

                    @Override
                    public void onFail(String message) {
                        fail(message);
                    }
                });
    }

    public final void send(int state) {
        RewardVideoBroadcasts.sendRewardVideoState(this, state, adRequestParam);
    }

    public final void close(boolean reward) {
        // A second call, or a call after fail, sends nothing and does not finish again.
        if (closed) {
            return;
        }
        closed = true;
        send(reward ? STATE_CLOSE_REWARDED : STATE_CLOSE_UNFINISHED);
        finish();
    }

    public final void fail(String message) {
        // The failure is logged even when the screen already closed, but only the first terminal
        // call broadcasts.
        Log.e(TAG, "reward video fail " + message);
        if (closed) {
            return;
        }
        closed = true;
        RewardVideoBroadcasts.sendRewardVideoError(this, STATE_ERROR, adRequestParam, message);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A back press closes with whatever reward was earned so far, reporting 5 or 6.
        close(rewarded);
    }
}
