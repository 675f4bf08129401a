/*
 * Network task that queries the exit-book motivation for one book. The id is appended as bookId,
 * so 42 gives ...queryExitBookMotivate?bookId=42.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class QueryChargeRemindTask extends ReaderProtocolJSONTask {
    public QueryChargeRemindTask(NetTaskListener netTaskListener, long j) {
        super(netTaskListener);
        this.mUrl = StringConstants.BASE_URL + "api/v1/motivate/queryExitBookMotivate?bookId=" + j;
    }
}
