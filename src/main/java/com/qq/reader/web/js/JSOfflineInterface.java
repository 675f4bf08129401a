/*
 * Bridge methods that turn a page's network request into an OfflineRequestTask and hand it to the
 * web view's offline request manager. Each method builds the task from a URL, tag and, where
 * given, a body or header string, then sets its callback and cache flags from callbackFlag before
 * sending. A callbackFlag of 1, or one that does not parse as an integer, asks for a callback with
 * no caching; any other integer asks for caching with no callback.
 */
package com.qq.reader.web.js;

import android.util.Log;

import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.offline.request.OfflineRequestTask;
import com.qq.reader.web.webview.WebView;

import java.util.HashMap;

public class JSOfflineInterface extends JsBridge.JsHandler {
	public static final String REGISTER_NAME = "mclient";
	private WebView mWebView;

	public JSOfflineInterface(WebView webView) {
		this.mWebView = webView;
	}

	public void post(String url, String body, String callbackFlag, String tag) {
		Log.e("post url", url);
		OfflineRequestTask task = new OfflineRequestTask(url, body, tag);
		int flag;
		try {
			// A null or non-numeric flag such as "yes" throws NumberFormatException and falls back
			// to 1; "0" or "2" selects caching.
			flag = Integer.parseInt(callbackFlag);
		} catch (Exception e) {
			e.printStackTrace();
			flag = 1;
		}

		if (flag == 1) {
			task.setShouldCallBack(true);
			task.setShouldCache(false);
		} else {
			task.setShouldCallBack(false);
			task.setShouldCache(true);
		}

		this.mWebView.getOfflineRequestManager().sendRequest(task);
	}

	public void req(String url, String tag, String callbackFlag) {
		OfflineRequestTask task = new OfflineRequestTask(url, tag);
		int flag;
		try {
			flag = Integer.parseInt(callbackFlag);
		} catch (Exception e) {
			e.printStackTrace();
			flag = 1;
		}

		if (flag == 1) {
			task.setShouldCallBack(true);
			task.setShouldCache(false);
		} else {
			task.setShouldCallBack(false);
			task.setShouldCache(true);
		}

		this.mWebView.getOfflineRequestManager().sendRequest(task);
	}

	/**
	 * Fills in reqType "2" and goes through the five-argument version.
	 */
	public void reqGet(String url, String headers, String tag, String callbackFlag) {
		this.reqGet(url, headers, tag, callbackFlag, "2");
	}

	public void reqPost(String url, String headers, String body, String tag, String callbackFlag) {
		this.reqPost(url, headers, body, tag, callbackFlag, "2");
	}

	public void reqGet(String url, String headers, String tag, String callbackFlag, String reqType) {
		HashMap headerMap = new HashMap();
		// Holds the number of header pairs first, then is reused for the parsed callback flag.
		int number;
		// headers arrive as "name:value;name:value"
		if (headers != null && headers.trim().length() > 0) {
			String[] pairs = headers.split(";");
			number = pairs.length;

			for (int i = 0; i < number; ++i) {
				String pair = pairs[i];
				// Splits at the first colon only, so "Cookie:a=b:c" gives name "Cookie" and value
				// "a=b:c"; a piece with no colon is dropped, nothing is trimmed, and a repeated
				// name keeps its last value.
				String[] parts = pair.split(":", 2);
				if (parts.length == 2) {
					String name = parts[0];
					String value = parts[1];
					headerMap.put(name, value);
				}
			}
		}

		OfflineRequestTask task = new OfflineRequestTask(url, headerMap, tag);
		int parsedType;
		try {
			parsedType = Integer.parseInt(reqType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			number = Integer.parseInt(callbackFlag);
		} catch (Exception e) {
			e.printStackTrace();
			number = 1;
		}

		if (number == 1) {
			task.setShouldCallBack(true);
			task.setShouldCache(false);
		} else {
			task.setShouldCallBack(false);
			task.setShouldCache(true);
		}

		this.mWebView.getOfflineRequestManager().sendRequest(task);
	}

	/**
	 * Same header parsing and flag handling as the GET form, with the body also passed to the
	 * task.
	 */
	public void reqPost(String url, String headers, String body, String tag, String callbackFlag, String reqType) {
		HashMap headerMap = new HashMap();
		int number;
		// headers arrive as "name:value;name:value"
		if (headers != null && headers.trim().length() > 0) {
			String[] pairs = headers.split(";");
			number = pairs.length;

			for (int i = 0; i < number; ++i) {
				String pair = pairs[i];
				String[] parts = pair.split(":", 2);
				if (parts.length == 2) {
					String name = parts[0];
					String value = parts[1];
					headerMap.put(name, value);
				}
			}
		}

		OfflineRequestTask task = new OfflineRequestTask(url, headerMap, body, tag);
		int parsedType;
		try {
			parsedType = Integer.parseInt(reqType);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			number = Integer.parseInt(callbackFlag);
		} catch (Exception e) {
			e.printStackTrace();
			number = 1;
		}

		if (number == 1) {
			task.setShouldCallBack(true);
			task.setShouldCache(false);
		} else {
			task.setShouldCallBack(false);
			task.setShouldCache(true);
		}

		this.mWebView.getOfflineRequestManager().sendRequest(task);
	}
}
