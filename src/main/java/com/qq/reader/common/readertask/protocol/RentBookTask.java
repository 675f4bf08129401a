/*
 * Builds the request that rents a book by id, under the same bookBaseUrl and bid parameter as the
 * rent-info query.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class RentBookTask extends ReaderProtocolJSONTask
{

	public RentBookTask(NetTaskListener listener,long bookId)
	{
		super(listener);
		mUrl = StringConstants.bookBaseUrl + "rentBook?bid=" + bookId;
	}
}
