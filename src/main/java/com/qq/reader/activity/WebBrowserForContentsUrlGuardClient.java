package com.qq.reader.activity;

import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.web.webview.WebView;

import webview.WebClients;

public class WebBrowserForContentsUrlGuardClient extends WebClients.UrlGuardClient{
    public WebBrowserForContentsUrlGuardClient(WebBrowserForContents webBrowserForContents,WebClients webClients, WebView webView) {
        // The base is an inner class, so it must be built through the outer WebClients instance.
        webClients.super( webView);
        this.contents=webBrowserForContents;
    }

    WebBrowserForContents contents;
    @Override
    public boolean shouldBlockLoad() {
    	// Pages under these URL prefixes are always allowed to load
    	if((WebBrowserForContents.getWebHelper(contents).getUrl()!=null&&WebBrowserForContents.getWebHelper(contents).getUrl().startsWith(StringConstants.appNameA)||
                WebBrowserForContents.getWebHelper(contents).getUrl()!=null&&WebBrowserForContents.getWebHelper(contents).getUrl().startsWith(StringConstants.appNameB))){
    		return false;
    	}else{
    		// Any other URL, including a null one, gets the base client's blocking decision.
    		return super.shouldBlockLoad();
    	}
    }
}
