/*
 * Builds a JSON protocol task that asks the server to delete one message by putting its id in the
 * query of the delete endpoint; the URL is fixed in the constructor.
 */
package com.qq.reader.module.qmessage.data;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * 删除Task
 */
public class MessageDelTask extends ReaderProtocolJSONTask {
    
    public MessageDelTask(long mid) {
        mUrl = buildUrl(mid);
    }

    private String buildUrl(long mid) {
        StringBuilder sb = new StringBuilder(ReaderUrls.readerBaseUrl)
                .append("nativepage/message/del?")
                .append("mid=").append(mid);
        return sb.toString();
    }

    /**
     * Returning false means the response of this delete call is not treated as gzip-compressed.
     */
    @Override
    public boolean isResponseGzip() {
        return false;
    }
}
