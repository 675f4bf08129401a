/*
 * Builds the request for a book's rent info by book id and logs the resulting URL at error level
 * as soon as the task is created.
 */
package com.qq.reader.common.readertask.protocol;

import android.util.Log;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class RentBookQueryTask extends ReaderProtocolJSONTask
{

	public RentBookQueryTask(NetTaskListener listener,long bookId)
	{
		super(listener);
		mUrl = StringConstants.bookBaseUrl + "getRentInfo?bid=" + bookId;
		Log.e("RentBookQueryTask url",mUrl);
	}
}
