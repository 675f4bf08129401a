package com.qq.e.tg.rewardAD;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent GDT (Tangram) ad SDK (com.qq.e, not served by any public registry). No
 * network: requests are filled with plain placeholder ads built from the request, and show,
 * click, close and reward are reported to the listeners the app hands in.
 */
public interface TangramRewardADListener {
    void onADLoad();

    void onADShow();

    void onADExpose();

    void onReward();

    void onReward(RewardResult rewardResult);

    void onADClick();

    void onADClose();

    void onError(AdError adError);

    void onADPlay(TangramRewardADData data);

    void onADCached();

    void onADComplete();
}
