/*
 * Runs on the activity's handler after a failed claim. It shows the message as a toast on the
 * owning callback's activity, then reports a result stat event whose action is the given code,
 * tagged with that callback's page, node, reward type and popup id.
 */
package com.qq.reader.common.dialogflow;

import com.qq.reader.common.monitor.v1.StatEvent;

import java.util.HashMap;

import app.ui.toast.ReaderToast;

public class RewardFailureRunnable implements Runnable {
    public final RewardReceiveCallback callback;
    public final String message;
    public final String code;

    public RewardFailureRunnable(RewardReceiveCallback callback, String message, String code) {
        this.callback = callback;
        this.message = message;
        this.code = code;
    }

    @Override
    public void run() {
        ReaderToast.makeCharText(callback.activity, message, 0).show();

        final HashMap<String, String> params = new HashMap<>();
        // pop_idx carries the popup id, matching the extra params sent with the welfare popup's
        // click and exposure events.
        params.put("pop_idx", callback.popupId);
        new StatEvent.Builder("result", "jingxuan")
                .setPageId(callback.flow.pageId).setNodeId(String.valueOf(callback.nodeId)).setDataType("pop")
                .setScene("Welfare").setAction(code).setType(String.valueOf(callback.rewardType)).setExtra(params).build().report();
    }
}
