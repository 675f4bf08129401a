/*
 * Builds the chapter buy-info URL by appending bid=bookId directly to chapterBuyInfoUrl, which
 * must already end with ? or &.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class QueryChapterBuyInfoTask extends ReaderProtocolJSONTask
{

	public QueryChapterBuyInfoTask(String bookId)
	{
		mUrl = StringConstants.chapterBuyInfoUrl + "bid=" + bookId;
	}
}
