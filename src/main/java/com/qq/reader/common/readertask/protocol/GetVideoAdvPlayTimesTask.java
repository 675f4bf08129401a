/*
 * Builds a JSON protocol task that asks the freeAd getPlayTimes endpoint for the play count tied
 * to one book position, passed as bookPositionId.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 获取视频播放次数
 */
public class GetVideoAdvPlayTimesTask extends ReaderProtocolJSONTask {
    public GetVideoAdvPlayTimesTask(long positionId, NetTaskListener mListener) {
        super(mListener);
        this.mUrl = StringConstants.SERVER_URL + "freeAd/getPlayTimes?bookPositionId=" + positionId;
    }
}
