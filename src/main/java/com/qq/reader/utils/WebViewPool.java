/*
 * Keeps WebViews for reuse, each built on a MutableContextWrapper so its context can be swapped.
 * obtainWebView takes the first idle view and points its wrapper at the caller's context, or
 * creates a new view, and tracks either one in activeViews. recycleWebView detaches the view and
 * loads a blank page. It then returns tracked views to idleViews with the application as context
 * and clients cleared, and destroys untracked ones. All access goes through the single INSTANCE.
 */
package com.qq.reader.utils;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;

import com.qq.reader.core.BaseApplication;
import com.qq.reader.view.web.FixScrollWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WebView 复用池：回收的 WebView 把 BaseContext 切换为 Application 后放入闲置列表，下次获取时直接复用。
 */
public class WebViewPool {

    public List<FixScrollWebView> idleViews = new CopyOnWriteArrayList<>();
    public List<FixScrollWebView> activeViews = new ArrayList<>();

    /**
     * WebView 池的单例模式实现，确保全局唯一的缓存池。
     */
    public static class SingletonHolder {
        public static final WebViewPool INSTANCE = new WebViewPool();

        public static WebViewPool getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取 WebViewPool 单例实例。
     */
    public static WebViewPool getInstance() {
        return WebViewPool.SingletonHolder.getInstance();
    }

    /**
     * 获取一个 WebView。如果缓存池中有可用的 WebView，则从缓存池中取出一个并切换其 BaseContext；
     * 否则创建一个新的 WebView。返回的 WebView 都会记录到 activeViews 中。
     */
    public FixScrollWebView obtainWebView(Context context) {
        FixScrollWebView webView;

        if (idleViews != null && idleViews.size() > 0) {
            webView = idleViews.remove(0);
            // The cast relies on every pooled view having been built on a MutableContextWrapper by
            // obtainWebView.
            MutableContextWrapper currBaseContext = (MutableContextWrapper) webView.getContext();
            currBaseContext.setBaseContext(context);
            activeViews.add(webView);
        } else {
            MutableContextWrapper baseContextWrapper = new MutableContextWrapper(context);
            webView = new FixScrollWebView(baseContextWrapper);
            activeViews.add(webView);
        }
        return webView;
    }

    /**
     * 将 WebView 释放并返回到缓存池中以便再次使用。如果 WebView 存在于 activeViews 列表中，
     * 则将其从 activeViews 列表中移除，并把 WebView 的 BaseContext 改为 Application，
     * 解绑 WebView 与原先 Context 的联系，然后将其放入缓存池中。如果 WebView 不存在于 activeViews 列表中，则销毁 WebView。
     */
    public void recycleWebView(FixScrollWebView webView) {
        if (webView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        // Loading a blank page replaces the old page before the view is pooled or destroyed.
        webView.loadUrl("about:blank");

        if (activeViews != null && activeViews.contains(webView)) {
            activeViews.remove(webView);
            MutableContextWrapper currBaseContext = (MutableContextWrapper) webView.getContext();
            currBaseContext.setBaseContext(BaseApplication.getInstance());  // 断开与原先 context 的联系，防止内存泄漏
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            idleViews.add(webView);
        } else {
            webView.clearHistory();
            webView.destroy();
        }
    }
}
