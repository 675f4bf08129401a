/*
 * Network task whose only setup is the URL for the draw-read-task-award endpoint under BASE_URL.
 * Sending and listener delivery come from ReaderProtocolJSONTask.
 */
package com.qq.reader.module.usertask;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class DrawReadTaskAwardTask extends ReaderProtocolJSONTask {
    public DrawReadTaskAwardTask(NetTaskListener netTaskListener) {
        super(netTaskListener);
        this.mUrl = StringConstants.BASE_URL + "money/client/v2/drawReadTaskAward";
    }
}
