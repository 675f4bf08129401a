/*
 * Builds a JSON protocol task that requests a reward for one book position by putting the position
 * id into the freeAd getReward query string.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 获取免广告奖励
 */
public class GetAdvRewardTask extends ReaderProtocolJSONTask {
    public GetAdvRewardTask(long positionId, NetTaskListener mListener) {
        super(mListener);
        this.mUrl = StringConstants.SERVER_URL + "freeAd/getReward?bookPositionId=" + positionId;
    }
}
