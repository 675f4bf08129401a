/*
 * Builds the URL that queries a book's special chapters by numeric book id, using the superclass's
 * no-argument constructor.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class QueryChapterAntiPiracyTask extends ReaderProtocolJSONTask
{

	public QueryChapterAntiPiracyTask(long bookId)
	{
		mUrl = StringConstants.chapterBaseUrl + "chapter/querySpecialChapters?bid=" + bookId;
	}
}
