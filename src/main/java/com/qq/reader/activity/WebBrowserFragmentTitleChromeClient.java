/*
 * Extends the shared title chrome client so that, when a page title arrives, the fragment's action
 * bar shows it whenever the fragment is set to have a title.
 */
package com.qq.reader.activity;

import android.webkit.WebView;

import webview.FragmentWebClients;

public class WebBrowserFragmentTitleChromeClient extends FragmentWebClients.TitleChromeClient{

    WebBrowserFragment fragment;

    public WebBrowserFragmentTitleChromeClient(WebBrowserFragment webBrowserFragment,FragmentWebClients webClients) {
        // TitleChromeClient is an inner class, so it is built on the passed FragmentWebClients
        // instance.
        webClients.super();
        this.fragment=webBrowserFragment;
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        if(fragment.hasTitle()){
            // The text is read from fragment.webView.getTitle() rather than the title argument
            // passed to this method.
            fragment.getActionBar().setTitle(fragment.webView.getTitle());
        }
    }
}
