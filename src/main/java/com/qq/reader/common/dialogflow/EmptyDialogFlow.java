/*
 * A flow whose every callback is empty, with weight 0 and tag "empty". If the walk reached it and
 * its mask matched, onShow2 would neither advance nor end the round.
 */
package com.qq.reader.common.dialogflow;

import com.qq.reader.activity.ReaderBaseActivity;

import org.json.JSONObject;

public class EmptyDialogFlow implements DialogFlowManager.DialogFlow{
    @Override
    public void onConfig(JSONObject adConfig) {
    }

    @Override
    public int getShowTypeMask() {
        return DialogShowSource.EMPTY_FLOW;
    }

    @Override
    public int getWeight(JSONObject adConfig) {
        return 0;
    }

    @Override
    public String getTag() {
        return "empty";
    }

    @Override
    public void onShow2(int index, ReaderBaseActivity activity) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onDestroy() {

    }
}
