/*
 * Lets pages whose URL starts with either of two string constants load, without the parent's
 * blocking check. All other URLs go through the inherited UrlGuardClient decision.
 */
package com.qq.reader.activity;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.web.webview.WebView;

import webview.WebClients;

public class WebBrowserForContentsUrlGuardClient extends WebClients.UrlGuardClient{
    public WebBrowserForContentsUrlGuardClient(WebBrowserForContents webBrowserForContents,WebClients webClients, WebView webView) {
        // UrlGuardClient is an inner class, so it is built on the passed WebClients instance
        // around the given WebView.
        webClients.super( webView);
        this.contents=webBrowserForContents;
    }

    WebBrowserForContents contents;
    @Override
    public boolean shouldBlockLoad() {
    	// Pages under these URL prefixes are always allowed to load
    	String url = startedUrl != null ? startedUrl : WebBrowserForContents.getWebHelper(contents).getUrl();
    	// Each startsWith call is guarded by its own null check, so a null URL falls through to
    	// the parent's decision.
    	if((url!=null&&url.startsWith(StringConstants.appNameA)||
                url!=null&&url.startsWith(StringConstants.appNameB))){
    		return false;
    	}else{
    		return super.shouldBlockLoad();
    	}
    }
}
