/*
 * Picks the built-in book URL by channel when the task is constructed.
 */
package com.qq.reader.task;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class GetBuildInBookTask extends ReaderProtocolJSONTask {
	public GetBuildInBookTask(int preference,NetTaskListener netTaskListener) {
		super(netTaskListener);
		// Special channels get the fixed GET_BUILD_IN_BOOK_URL and ignore preference. Others send
		// preference as a query parameter, e.g. 2 gives ...?preference=2.
		if (ChannelChecker.isSpecialChannel()) {
			mUrl=ReaderUrls.GET_BUILD_IN_BOOK_URL;
		}else {
			mUrl=ReaderUrls.BUILD_IN_BOOK_URL+"?preference="+preference;
		}
		
	}

}
