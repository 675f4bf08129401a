/*
 * Queries popup info for a book from the nativepage/popinfo/query URL, passing bookId as bid and
 * queryType as qtype. Both are inserted into the URL as given.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class VoteInfoGetTask extends ReaderProtocolJSONTask {
    public VoteInfoGetTask(NetTaskListener netTaskListener, String bookId, String queryType) {
        super(netTaskListener);
        this.mUrl = ReaderUrls.READER_URL + "nativepage/popinfo/query?bid=" + bookId + "&qtype=" + queryType;
    }
}
