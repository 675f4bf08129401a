/*
 * A JavaScript bridge handler that closes its hosting dialog and opens a path relative to the
 * reader base URL in the in-app web browser page.
 */
package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.content.Intent;

import com.qq.reader.common.utils.ReaderUrls;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.web.js.core.JsBridge;

import router.Router;

public class JSSwitchBrowser extends JsBridge.JsHandler {
	private static final String BOOK_URL = "book_url";
	private final Activity mAct;
	private final BaseDialog dialog;
	
	public JSSwitchBrowser(Activity activity, BaseDialog dialog) {
		this.mAct = activity;
		this.dialog = dialog;
	}
	
	/**
	 * Does nothing without an activity. pageUrl is appended directly to ReaderUrls.BASE_URL, and
	 * FLAG_ACTIVITY_CLEAR_TOP is set on the navigation.
	 */
	public void jumpTo(String pageUrl) {
		if (this.mAct == null) {
			return;
		}
		
		// 关闭当前对话框
		dialog.dismiss();

		// 打开网页页面
		Router.getInstance().build("/main/webbrower")
				.withString("com.qq.reader.WebContent", ReaderUrls.BASE_URL + pageUrl)
				.withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.navigation(mAct);
	}
}
