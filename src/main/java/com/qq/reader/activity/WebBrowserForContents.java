package com.qq.reader.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.reader.appcommon.R;
import com.qq.reader.view.ProgressBar;
import com.qq.reader.web.webview.WebView;

import webview.WebClients;
import webview.WebViewManager;

/**
 * The app's browser ({@code /main/webbrower}): shows the page of the "com.qq.reader.WebContent"
 * extra with the JS bridge of {@link WebViewManager}, under the title of
 * "com.qq.reader.WebContent.title" or else the page's own. Only pages of the URL allow-list load
 * (the dictionary and encyclopedia pages the reader opens as well).
 */
@Route(path = "/main/webbrower")
public class WebBrowserForContents extends ReaderBaseActivity {
    public static final String EXTRA_TITLE = "com.qq.reader.WebContent.title";

    public String url;
    public boolean swipeBackDisable = false;

    public WebView webView;
    public WebViewManager webViewManager;
    public String rightIconCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        setContentView(R.layout.webbrowser_for_contents);
        setSwipeBackEnable(!swipeBackDisable);
        webView = findViewById(R.id.web_browser_view);
        ProgressBar progressBar = findViewById(R.id.web_browser_progress);

        webViewManager = new WebViewManager(this, webView, progressBar);
        WebClients clients = new WebClients(webViewManager);
        webViewManager.initClients(null, new WebBrowserForContentsUrlGuardClient(this, clients, webView),
                new WebBrowserForContentsTitleChromeClient(this, clients));
        webViewManager.initDownloadListener();

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            getReaderActionBar().setTitle(title);
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webViewManager.setCurrentUrl(url);
        webViewManager.setBaseUrl(url);
        webViewManager.syncCookies();
        webViewManager.loadUrl(url);
    }

    /** The web view whose page the url guard checks. */
    public static WebView getWebHelper(WebBrowserForContents contents) {
        return contents.webView;
    }

    /** The page's icon on the right of the title bar; a tap calls the page's callback. */
    public void setRightIconCallback(String callback, Drawable drawable) {
        this.rightIconCallback = callback;
        getReaderActionBar().setIcon(drawable);
        getReaderActionBar().setOnMenuItemClickListener(item -> {
            if (item == null || item.getItemId() == android.R.id.home || TextUtils.isEmpty(rightIconCallback)) {
                return false;
            }
            webView.loadUrl("javascript:" + rightIconCallback + "()");
            return true;
        });
    }

    /**
     * The page draws under the status bar; the title bar stays only with isShowTitle. style 1
     * gives dark status bar icons, 2 light ones.
     */
    public void setImmerse(boolean isImmerse, boolean isShowTitle, int style) {
        if (!isImmerse) {
            return;
        }
        if (isShowTitle) {
            getReaderActionBar().show();
        } else {
            getReaderActionBar().hide();
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (style == 1) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /** Goes back a page in the web view; without one, the browser closes. */
    public void handleBack(boolean fromKey) {
        if (webViewManager != null && webViewManager.canGoBack()) {
            webViewManager.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBackEvent() {
        handleBack(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webViewManager != null && webViewManager.controller != null) {
            webViewManager.onResume2();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webViewManager != null) {
            webViewManager.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (webViewManager != null) {
            webViewManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webViewManager != null && !webViewManager.onFileChooseResult(requestCode, resultCode, data)) {
            webViewManager.onPayResult(requestCode, resultCode, data);
        }
    }
}
