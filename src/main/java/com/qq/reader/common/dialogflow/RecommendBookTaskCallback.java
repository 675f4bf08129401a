/*
 * Listens for the recommend-book request result. A finishing activity ends the flow, a connection
 * error advances the queue, and received data is handed to the flow with a RecommendBookCallback
 * attached.
 */
package com.qq.reader.common.dialogflow;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityUtils2;

public class RecommendBookTaskCallback implements NetTaskListener {
    public final ChannelRecommendBookDialogFlow flow;
    public final ReaderBaseActivity activity;
    public final int index;

    public RecommendBookTaskCallback(ChannelRecommendBookDialogFlow flow, ReaderBaseActivity activity, int index) {
        this.flow = flow;
        this.activity = activity;
        this.index = index;
    }

    /**
     * A connection error never shows anything and only decides between ending the flow and
     * advancing it.
     */
    @Override
    public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
        if (ActivityUtils2.isActivityFinishing(activity)) {
            flow.onCancel();

        } else {
            flow.proceedToNext(index, activity);
        }
    }

    @Override
    public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
        if (ActivityUtils2.isActivityFinishing(activity)) {
            flow.onCancel();
        } else {
            try {
                // The catch block covers parse and dispatch exceptions thrown by handleResponse,
                // so bad JSON advances the queue instead of leaving requesting set.
                ChannelRecommendBookDialogFlow.dispatchResponse(flow,
                        s, activity,
                        ChannelRecommendBookDialogFlow.getPageMode(flow),
                        new RecommendBookCallback(this));
            } catch (Exception e) {
                flow.proceedToNext(index, activity);
            }
        }
    }
}
