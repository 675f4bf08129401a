/*
 * Network task that requests the exit-read motivation reward for one book. The id is appended as
 * bookId, so 42 gives ...sendExitReadMotivateReward?bookId=42.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class SendChargeRemindTask extends ReaderProtocolJSONTask {
    public SendChargeRemindTask(NetTaskListener netTaskListener, long j) {
        super(netTaskListener);
        this.mUrl = StringConstants.BASE_URL + "api/v1/motivate/sendExitReadMotivateReward?bookId=" + j;
    }
}
