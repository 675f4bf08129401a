package com.qq.reader.module.readday;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Claims the push reading reward: the amount picked from the push's reward list.
 */
public class PushRewardTask extends ReaderProtocolJSONTask {
    public PushRewardTask(int reward) {
        super();
        this.mUrl = StringConstants.BASE_URL + "api/v1/motivate/pushReadReward?reward=" + reward;
    }
}
