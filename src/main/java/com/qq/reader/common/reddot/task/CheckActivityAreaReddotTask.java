package com.qq.reader.common.reddot.task;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Asks whether the activity zone's positions (newest activities, new-user activities) have new
 * activities: newUser, now and posMap (position id -> 1 new, 0 or -1 none).
 */
public class CheckActivityAreaReddotTask extends ReaderProtocolJSONTask {

    public CheckActivityAreaReddotTask(NetTaskListener listener) {
        super(listener);
        mUrl = StringConstants.SERVER_URL + "bookad/activityRedDot";
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
