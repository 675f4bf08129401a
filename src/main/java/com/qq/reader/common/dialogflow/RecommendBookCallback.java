/*
 * Result callback passed to the recommend dialog. It finishes the flow when the dialog shows, and
 * on failure advances the queue unless the activity is finishing.
 */
package com.qq.reader.common.dialogflow;

import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.utils.AndroidUiUtils;

public class RecommendBookCallback implements AndroidUiUtils.ResultCallback {
    public final RecommendBookTaskCallback taskCallback;

    @Override
    public void onSuccess() {
        taskCallback.flow.onCancel();
    }

    @Override
    public void onFailed() {
        if (ActivityUtils2.isActivityFinishing(taskCallback.activity)) {
            taskCallback.flow.onCancel();

        } else {
            taskCallback.flow.proceedToNext(taskCallback.index, taskCallback.activity);
        }
    }

    public RecommendBookCallback(RecommendBookTaskCallback taskCallback) {
        this.taskCallback = taskCallback;
    }
}
