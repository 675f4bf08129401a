package com.qq.reader.module.bookstore.dataprovider.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 新人专区入口检查: whether the newcomer promotion card shows, and its offer (the card's
 * entrance answer). Beside the card receive request on the same activity server.
 */
public class CheckNewcomerTask extends ReaderProtocolJSONTask {

    public CheckNewcomerTask(NetTaskListener netTaskListener) {
        super(netTaskListener);
        this.mUrl = StringConstants.ACTIVITY_SERVER_URL + "coop-new-user/check";
    }
}
