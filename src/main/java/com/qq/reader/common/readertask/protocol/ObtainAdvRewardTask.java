/*
 * Builds a JSON protocol task whose URL comes from String.format applied to the reward URL
 * template, with the given id as the only format argument.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 领取广告奖励
 */
public class ObtainAdvRewardTask extends ReaderProtocolJSONTask {
    public ObtainAdvRewardTask(String id, NetTaskListener mListener) {
        super(mListener);
        this.mUrl = String.format(StringConstants.OBTAIN_ADV_REWARD_URL, id);
    }

}
