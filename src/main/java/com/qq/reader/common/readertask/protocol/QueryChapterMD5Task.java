/*
 * Builds the URL that fetches a chapter's checksum by book and chapter id, choosing one of two
 * endpoints by channel.
 */
package com.qq.reader.common.readertask.protocol;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class QueryChapterMD5Task extends ReaderProtocolJSONTask
{

	public QueryChapterMD5Task(long bookId,int chapterId)
	{
		// The two branches differ only in base URL and path; both send the same bid and cid
		// parameters.
		if (ChannelChecker.isHongxiu()){
			mUrl = StringConstants.apiV1BaseUrl + "api/v1/chapter/md5?bid=" + bookId+"&cid="+chapterId;
		}else{
			mUrl = StringConstants.chapterBaseUrl + "chaptermd5?bid=" + bookId+"&cid="+chapterId;
		}
	}
}
