/*
 * Package-private network task whose only setup is the query-today-task-status URL under
 * TASK_BASE_URL, with nothing appended.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

class UserTaskGetNewTask extends ReaderProtocolJSONTask {
    public UserTaskGetNewTask(NetTaskListener netTaskListener) {
        super(netTaskListener);
        this.mUrl = StringConstants.TASK_BASE_URL + "money/client/queryTodayTaskStatus";
    }
}
