/*
 * Page controller that shows a splash screen by loading a bundled HTML asset into the activity's
 * WebView. bindActivity must run first, because loadSplashPage looks up the WebView through the
 * stored activity. Any setLoading call, true or false, triggers the load.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebSettings;

import com.hongxiu.book.R;
import com.qq.reader.activity.ReaderPageController;
import com.qq.reader.web.webview.WebView;

/**
 * 启动页面
 */
public class SplashWebPage implements ReaderPageController {

	public Activity activity;

	@Override
	public void bindActivity(Activity activity, Handler uiHandler) {
		this.activity = activity;
	}

	@Override
	public int getState() {
		// Hands the host the splash layout resource id.
		return R.layout.splash_web;
	}

	@Override
	public void reset() {

	}

	@Override
	public void setLoading(boolean loading) {
		loadSplashPage();
	}

	@Override
	public void setProgress(int pos) {

	}

	@Override
	public void showMessage(String msg) {

	}

	/**
	 * 一些WebView设置
	 */
	public final void configureWebSettings(WebView webview) {
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);

		// 设置相关的屏幕适配
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		// 禁止使用File协议访问文件
		settings.setAllowFileAccess(false);

		// Caching is off, so each load reads the page afresh. android_asset URLs stay reachable
		// regardless of the file access setting.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	public void loadSplashPage() {
		WebView webView = activity.findViewById(R.id.webview);
		configureWebSettings(webView);
		webView.loadUrl("file:///android_asset/splash.html");
	}

}
