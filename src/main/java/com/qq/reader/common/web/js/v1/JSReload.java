/*
 * A JavaScript bridge handler that lets page script ask for the current page to be reloaded
 * through the supplied reloader.
 */
package com.qq.reader.common.web.js.v1;

import android.content.Context;

import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.web.js.core.JsBridge;

import web.dialog.PageReloader;

public class JSReload extends JsBridge.JsHandler {
	private final Context mContext;
	private final PageReloader mReloader;
	
	public JSReload(Context context, PageReloader reloader) {
		this.mContext = context;
		this.mReloader = reloader;
	}
	
	public void reloadUrl(String url) {
	}
	
	/**
	 * Reloads only when network request interception is enabled and a reloader was given;
	 * otherwise the call does nothing.
	 */
	public void retry() {
		if (NetworkInterceptUtils.isNetReqInterceptEnabled()) {
			if (mReloader != null) {
				mReloader.reload();
			}
		}
	}

}
