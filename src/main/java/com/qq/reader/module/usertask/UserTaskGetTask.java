/*
 * Package-private network task on USER_TASK_URL whose query string depends on the holder's type.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

class UserTaskGetTask extends ReaderProtocolJSONTask {
    public UserTaskGetTask(NetTaskListener netTaskListener, UserTaskCallbackHolder userTaskCallbackHolder) {
        super(netTaskListener);
        this.mUrl = StringConstants.USER_TASK_URL;
        // Type 1 adds receiving, type 2 adds prev and receiving, and type 3 adds prev; any other
        // type leaves the bare URL. A null holder throws here.
        if (userTaskCallbackHolder.getType() == 1) {
            this.mUrl += "?receiving=true";
        } else if (userTaskCallbackHolder.getType() == 2) {
            this.mUrl += "?prev=true&receiving=true";
        } else if (userTaskCallbackHolder.getType() == 3) {
            this.mUrl += "?prev=true";
        }
    }
}
