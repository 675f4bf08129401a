/*
 * Builds a JSON protocol task that sends a focus request for one author to the author server,
 * passing the author id and a fixed platform value of 3.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class FocusAuthorTask extends ReaderProtocolJSONTask {

    public FocusAuthorTask(NetTaskListener netTaskListener, String authorId) {
        super(netTaskListener);
        this.mUrl = StringConstants.AUTHOR_SERVER_URL + "focusManito?authorId=" + authorId +
        "&platform=3";
    }
}
