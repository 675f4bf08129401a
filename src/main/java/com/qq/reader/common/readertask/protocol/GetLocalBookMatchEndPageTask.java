/*
 * Builds a JSON protocol task that looks up the local-book end-page match by the file's md5,
 * appended as a query parameter, and overrides the request method to GET.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class GetLocalBookMatchEndPageTask extends ReaderProtocolJSONTask {
    public GetLocalBookMatchEndPageTask(NetTaskListener mListener, String md5) {
        super(mListener);
        this.mUrl = StringConstants.LOCAL_BOOK_MATCH_END_PAGE_URL + "?md5=" + md5;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }
}
