/*
 * Runs on the activity's handler after a successful claim. It closes the welfare popup, opens the
 * reward dialog with the returned deep link and image, and reports a result stat with action "1"
 * for the claimed reward type and popup id.
 */
package com.qq.reader.common.dialogflow;

import com.qq.reader.common.monitor.v1.StatEvent;

import java.util.HashMap;

public class RewardSuccessRunnable implements Runnable {
    public final RewardReceiveCallback callback;
    public final String deepLink;
    public final String image;

    public RewardSuccessRunnable(RewardReceiveCallback callback, String deepLink, String image) {
        this.callback = callback;
        this.deepLink = deepLink;
        this.image = image;
    }

    @Override
    public void run() {
        // Dismissing first means the reward dialog replaces the welfare popup instead of opening
        // over it.
        callback.flow.dismissWelfareDialog();
        callback.flow.showRewardDialog(callback.activity, deepLink, image, callback.rewardType);

        final HashMap<String, String> params = new HashMap<>();
        params.put("pop_idx", callback.popupId);

        new StatEvent.Builder("result", "jingxuan")
                .setDataType("pop").setPageId(callback.flow.pageId)
                .setNodeId(String.valueOf(callback.nodeId))
                .setScene("Welfare").setAction("1").setType(String.valueOf(callback.rewardType)).setExtra(params).build().report();
    }
}
