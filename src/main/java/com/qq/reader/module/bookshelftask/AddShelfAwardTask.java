/*
 * Builds the network request that asks the server to draw the add-to-shelf task award, handing the
 * given listener to the base JSON protocol task.
 */
package com.qq.reader.module.bookshelftask;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class AddShelfAwardTask extends ReaderProtocolJSONTask {
    public AddShelfAwardTask(NetTaskListener taskListener) {
        super(taskListener);
        mUrl = ReaderUrls.SERVER_URL + "money/client/v2/drawAddShelfTaskAward";
    }
}
