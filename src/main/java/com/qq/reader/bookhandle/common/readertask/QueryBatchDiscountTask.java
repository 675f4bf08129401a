/*
 * Sets the request url for one book's batch-buy discount query.
 */
package com.qq.reader.bookhandle.common.readertask;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

/**
 * Asks for a book's batch-buy terms: {"code", "body": {"unitPrice", "discount": {...}}}.
 */
public class QueryBatchDiscountTask extends ReaderProtocolJSONTask {

    public QueryBatchDiscountTask(NetTaskListener listener, String bookId) {
        super(listener);
        // The book id is appended as given, so it must already be a plain id.
        mUrl = StringConstants.apiVersionUrl + "batchBuyDiscount?bid=" + bookId;
    }
}
