/*
 * Requests unfollowing an author through the social unfocusManito URL. authorId is appended as
 * given, and platform is fixed at 3.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class UnFocusAuthorTask extends ReaderProtocolJSONTask {
    public UnFocusAuthorTask(NetTaskListener netTaskListener, String authorId) {
        super(netTaskListener);
        this.mUrl = ReaderUrls.SOCIAL_URL + "unfocusManito?authorId=" + authorId + "&platform=3";
    }
}
