package com.qq.reader.bookhandle.common.readertask;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

import org.json.JSONObject;

/**
 * Reports where the reader is in the online books read last (book, chapter, chapter count, list
 * timestamp), so the server can tell when their chapter lists went stale.
 */
public class ChapterUserFeedBackTask extends ReaderProtocolJSONTask {

    public ChapterUserFeedBackTask(NetTaskListener listener, JSONObject content) {
        super(listener);
        mUrl = StringConstants.apiVersionUrl + "chapterFeedback";
        mRequest = content.toString();
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }
}
