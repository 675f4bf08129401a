/*
 * Receives the server's answer to a reward claim and turns it into UI work posted on the
 * activity's handler. Success leads to a reward dialog through RewardSuccessRunnable; failure
 * leads to a toast and stat through RewardFailureRunnable. The failure codes reported are "2" for
 * server code 4002 and "3" for any other failure, including network errors and replies that fail
 * to parse.
 */
package com.qq.reader.common.dialogflow;

import android.text.TextUtils;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;

import org.json.JSONObject;

public class RewardReceiveCallback implements NetTaskListener {
    public final UserWelfareDialogFlow flow;
    public final ReaderBaseActivity activity;
    public final int rewardType;
    public final String popupId;
    public final int nodeId;

    /**
     * When activity is null nothing is posted, so neither the toast nor the stat appears.
     */
    public final void showRewardMessage(String message, String code) {
        if (activity != null) {
            activity.getHandler().post(new RewardFailureRunnable(this, message, code));
        }
    }

    @Override
    public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
        e.printStackTrace();

        showRewardMessage("领取失败，请重试", "3");
    }

    @Override
    public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String content, long cpdid) {
        try {
            JSONObject json = new JSONObject(content);
            // A reply with no "code" field counts as 0, which is treated as success.
            int code = json.optInt("code", 0);
            if (code == 0) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    final String deepLink = data.optString("deepLink");
                    final String image = data.optString("img");
                    data.optString("effectiveEndTime");

                    // A success with no image, or with a null data object, shows nothing and
                    // reports nothing.
                    if (TextUtils.isEmpty(image)) return;
                    if (activity != null) {
                        activity.getHandler().post(new RewardSuccessRunnable(this, deepLink, image));
                    }
                }
            } else if (code == 4002) {
                showRewardMessage("不符合条件，领取失败", "2");
            } else {
                showRewardMessage("领取失败，请重试", "3");
            }
        } catch (Exception e) {
            e.printStackTrace();

            showRewardMessage("领取失败，请重试", "3");
        }
    }

    public RewardReceiveCallback(UserWelfareDialogFlow flow, ReaderBaseActivity activity, int rewardType, String popupId, int nodeId) {
        this.flow = flow;
        this.activity = activity;
        this.rewardType = rewardType;
        this.popupId = popupId;
        this.nodeId = nodeId;
    }
}
