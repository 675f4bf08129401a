/*
 * Network task aimed at USER_TASK_URL plus /receive; it passes no listener to the superclass.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class UserTaskGetRewardTask extends ReaderProtocolJSONTask {
    public UserTaskGetRewardTask() {
        this.mUrl = StringConstants.USER_TASK_URL + "/receive";
    }
}
