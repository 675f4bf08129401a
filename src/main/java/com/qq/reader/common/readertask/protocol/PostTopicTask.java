package com.qq.reader.common.readertask.protocol;

import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Posts a new topic as JSON; a reply sent to the same URL counts as the same kind of task.
 */
public class PostTopicTask extends ReaderProtocolJSONTask {

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
