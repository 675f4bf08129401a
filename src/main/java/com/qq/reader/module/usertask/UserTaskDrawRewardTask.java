/*
 * Network task that draws a today-task award. It adds the given item's task name and condition to
 * the URL as the taskName and target query parameters.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class UserTaskDrawRewardTask extends ReaderProtocolJSONTask {
    public UserTaskDrawRewardTask(NetTaskListener netTaskListener, UserTaskQueryBean.TaskItem taskItem) {
        super(netTaskListener);
        this.mUrl = StringConstants.TASK_BASE_URL + "money/client/drawTodayTaskAward";
        // With a null item the URL keeps no query at all. A null task name becomes empty, so a
        // null name with condition 30 gives ...drawTodayTaskAward?taskName=&target=30.
        if (taskItem != null) {
            String str;
            StringBuilder append = new StringBuilder().append(this.mUrl).append("?taskName=");
            if (taskItem.getTaskName() == null) {
                str = "";
            } else {
                str = taskItem.getTaskName();
            }
            this.mUrl = append.append(str).append("&target=").append(taskItem.getCondition()).toString();
        }
    }
}
