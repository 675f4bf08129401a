/*
 * Network task whose URL carries the fixed taskName browseMustReadRank and no other parameter. The
 * listener is handed to the superclass.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class UpdateTaskStatusTask extends ReaderProtocolJSONTask {
    public UpdateTaskStatusTask(NetTaskListener netTaskListener) {
        super(netTaskListener);
        this.mUrl = StringConstants.BASE_URL + "money/updateTaskStatus?taskName=browseMustReadRank";
    }
}
