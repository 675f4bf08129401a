/*
 * A JavaScript bridge handler that keeps its activity and takes a search query from page script.
 */
package com.qq.reader.common.web.js.v1;

import android.app.Activity;

import com.qq.reader.web.js.core.JsBridge;

public class JSSearch extends JsBridge.JsHandler {
	private final Activity mAct;
	
	public JSSearch(Activity activity) {
		this.mAct = activity;
	}
	
	public void doSearch(String query) {
	}

}
