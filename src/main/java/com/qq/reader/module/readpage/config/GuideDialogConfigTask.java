/*
 * Network task that fetches the guide dialog styles for one book with a GET request, using a URL
 * built from the server root and the book id, and hands responses to the given listener.
 */
package com.qq.reader.module.readpage.config;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;

public class GuideDialogConfigTask extends ReaderProtocolJSONTask {

	private static final String TAG = "GuideDialogConfigTask";

	public GuideDialogConfigTask(long bookId, NetTaskListener listener) {
		super(listener);
		this.mUrl = ReaderUrls.GUIDE_DIALOG_CONFIG_URL;
		this.mUrl = ReaderUrls.SERVER_URL+"readpage/calteVoStyleV2?bid="+bookId;
	}

	@Override
	public String getRequestMethod() {
		return "GET";
	}

}
