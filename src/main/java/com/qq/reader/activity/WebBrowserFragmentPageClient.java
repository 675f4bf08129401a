/*
 * Connects WebView page events to a WebBrowserFragment. Page start and finish are forwarded to the
 * fragment's onUrlStarted and onUrlFinished hooks. Any finish or error stops the pull-to-refresh
 * spinner. Load errors go through a two-step sequence kept in the fragment's errorState: the first
 * error reloads the failing URL once, and a later error swaps in a local error page. Requests the
 * fragment can answer itself are served before the default interception runs.
 */
package com.qq.reader.activity;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.qq.reader.common.monitor.WebMonitor;
import com.tencent.mars.xlog.Log;

import app.webutil.ImageSaver;
import webview.FragmentWebClients;

public class WebBrowserFragmentPageClient extends FragmentWebClients.PageClient{

    WebBrowserFragment fragment;
    public WebBrowserFragmentPageClient(WebBrowserFragment webBrowserFragment,FragmentWebClients webClients) {
        webClients.super();
        this.fragment=webBrowserFragment;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        super.onPageFinished(webView, s);
        // The spinner is cleared before the fragment hook runs, so it stops even if onUrlFinished
        // does other work.
        fragment.refreshLayout.setRefreshing(false);
        fragment.onUrlFinished(s);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String s, String failingUrl) {
        // Every error is recorded with the monitor, whatever branch follows.
        WebMonitor.getInstance().onReceivedError(failingUrl, errorCode ,s);
        // First error: retry the failing URL once, unless an error was already reported, then mark
        // the error state. Example: a timeout triggers one reload; if the reload also fails, the
        // else branch shows the error page.
        if(!fragment.errorState.hasReceivedError()){
            if(!fragment.errorState.isErrorReported()){
                webView.loadUrl(failingUrl);
            }
            fragment.errorState.setErrorState(true);
        }
        else if(!fragment.errorState.isErrorReported()) {
            Log.d("getErrorUrl", "onReceivedError———errorCode：" + errorCode + ",description:" + s + ",failingUrl:" + failingUrl);
            fragment.hideContent();
            // The fragment chooses between the data-error page and the general error page.
            if(fragment.isDataError()) {
                webView.loadUrl(ImageSaver.getDataErrorUrl());
            } else {
                webView.loadUrl(ImageSaver.getErrorUrl());
            }
            // Marks that an error page is now displayed, for the fragment's later checks.
            fragment.errorShown = true;
        }
        // Runs on every path, including when an error was already reported and nothing else
        // happens.
        fragment.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        fragment.onUrlStarted(s);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        fragment.refreshLayout.setRefreshing(false);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        // A non-null response from the fragment short-circuits the parent's interception.
        final WebResourceResponse intercept = fragment.interceptRequest(webView, webResourceRequest);
        if(intercept != null){
            return intercept;
        }
        return super.shouldInterceptRequest(webView, webResourceRequest);
    }
}
