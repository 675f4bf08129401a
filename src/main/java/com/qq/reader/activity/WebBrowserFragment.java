package com.qq.reader.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.qq.reader.appcommon.R;
import com.qq.reader.common.utils.Utility;
import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.view.ProgressBar;
import com.qq.reader.web.webview.WebView;
import com.qq.reader.widget.ReaderActionBar;
import com.qq.reader.widget.refreshlayout.RefreshLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

import app.config4.AppConfig;
import app.config6.AppPaths;
import refresh.ListPageCallback;
import webview.FragmentWebClients;
import webview.WebViewManager;

/**
 * A web page as a tab or pager page: the page of its "book_url" argument (a page of the app's H5
 * domain, or a full url), with pull-to-refresh, the JS bridge of {@link WebViewManager}, one
 * retry of a failed load before the error page, and the page's files served from the unpacked
 * offline package when it holds them.
 */
public class WebBrowserFragment extends BaseFragment implements View.OnTouchListener {

    /**
     * The first load error is retried once; a second one shows the error page, which counts as
     * the error reported until the page is loaded again.
     */
    public class ErrorState {
        private boolean receivedError;

        public boolean hasReceivedError() {
            return receivedError;
        }

        public boolean isErrorReported() {
            return errorShown;
        }

        public void setErrorState(boolean receivedError) {
            this.receivedError = receivedError;
        }
    }

    public View rootView;
    public View topView;
    public WebView webView;
    public RefreshLayout refreshLayout;
    public ProgressBar progressBar;
    public WebViewManager webViewManager;
    public final ErrorState errorState = new ErrorState();
    public boolean errorShown = false;
    public boolean refreshPending = false;
    public int pageMode = 0;
    public String currentUrl;

    public int getLayoutResId() {
        return R.layout.webbrowser_fragment;
    }

    /** Builds the page's views once; later calls give the same views. */
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(getLayoutResId(), container, false);
        webView = rootView.findViewById(R.id.web_browser_view);
        progressBar = rootView.findViewById(R.id.web_browser_progress);
        refreshLayout = rootView.findViewById(R.id.web_browser_refresh);
        if (getActivity() instanceof ReaderBaseActivity && webView != null) {
            webViewManager = new WebViewManager((ReaderBaseActivity) getActivity(), webView, progressBar);
            FragmentWebClients clients = new FragmentWebClients(webViewManager);
            webViewManager.initClients(null, new WebBrowserFragmentPageClient(this, clients),
                    new WebBrowserFragmentTitleChromeClient(this, clients));
        }
        initRefreshListener();
        return rootView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = topView != null ? topView : createContentView(inflater, container, savedInstanceState);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (currentUrl == null) {
            loadWebPage();
        }
    }

    public void initRefreshListener() {
        if (refreshLayout == null) {
            return;
        }
        HashMap<String, Object> args = getHashArguments();
        if (args != null && Boolean.FALSE.equals(args.get(AppConfig.supportRefreshExtra))) {
            refreshLayout.setRefreshEnabled(false);
        }
        refreshLayout.setOnRefreshListener(new ListPageCallback() {
            @Override
            public void onRefresh() {
                reloadWebView();
            }
        });
    }

    /** The page of the "book_url" argument. */
    public String getPageUrl() {
        HashMap<String, Object> args = getHashArguments();
        Object page = args == null ? null : args.get(AppPaths.bookUrlKey);
        if (!(page instanceof String) || TextUtils.isEmpty((String) page)) {
            return null;
        }
        String url = (String) page;
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://")) {
            return url;
        }
        return Utility.getH5Domain() + url;
    }

    public void loadWebPage() {
        String url = getPageUrl();
        if (url != null) {
            loadUrl(url);
        }
    }

    public void loadUrl(String url) {
        currentUrl = url;
        if (webViewManager == null) {
            return;
        }
        errorState.setErrorState(false);
        errorShown = false;
        webViewManager.setCurrentUrl(url);
        webViewManager.setBaseUrl(url);
        webViewManager.syncCookies();
        webViewManager.loadUrl(url);
    }

    public void reloadWebView() {
        if (webViewManager != null) {
            errorState.setErrorState(false);
            if (errorShown) {
                errorShown = false;
                webViewManager.restoreLastUrl();
            } else {
                webViewManager.reload();
            }
        }
    }

    /** Scrolls to the top and reloads with the refresh spinner. */
    public void refresh() {
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        reloadWebView();
    }

    public void onUrlStarted(String url) {
        if (webView != null && !errorShown) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    public void onUrlFinished(String url) {
        // The error page shows once it has loaded, not the failed page before it.
        if (webView != null && errorShown && (app.webutil.ImageSaver.getErrorUrl().equals(url)
                || app.webutil.ImageSaver.getDataErrorUrl().equals(url))) {
            webView.setVisibility(View.VISIBLE);
        }
        onPageFinished(url);
    }

    /** The page at url has loaded. */
    public void onPageFinished(String url) {
    }

    /** The failed page is hidden until the error page replaces it (onUrlFinished). */
    public void hideContent() {
        if (webView != null) {
            webView.setVisibility(View.INVISIBLE);
        }
    }

    /** True when the network is up, so the page's data failed rather than the connection. */
    public boolean isDataError() {
        return com.qq.reader.core.utils.NetworkInterceptUtils.isNetworkAvailable();
    }

    /**
     * A file of the offline package for the page's request: the request's path under the
     * unpacked packages' folder; null to load it from the network.
     */
    public WebResourceResponse interceptRequest(android.webkit.WebView view, WebResourceRequest request) {
        if (TextUtils.isEmpty(AppPaths.webContentPath) || request == null || request.getUrl() == null) {
            return null;
        }
        String path = request.getUrl().getPath();
        if (TextUtils.isEmpty(path) || path.contains("..")) {
            return null;
        }
        File file = new File(AppPaths.webContentPath, request.getUrl().getHost() + path);
        if (!file.isFile()) {
            return null;
        }
        try {
            String mime = path.endsWith(".js") ? "application/javascript"
                    : path.endsWith(".css") ? "text/css" : path.endsWith(".png") ? "image/png"
                    : path.endsWith(".jpg") ? "image/jpeg" : "text/html";
            return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** The page's title goes to the host's title bar when the host has one for it. */
    public boolean hasTitle() {
        return getActivity() instanceof WebBrowserForContents;
    }

    public ReaderActionBar getActionBar() {
        return ((ReaderBaseActivity) getActivity()).getReaderActionBar();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /** Whether the main page's tab bar has this tab's page hidden behind another tab. */
    public boolean hidden;

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webViewManager != null && webViewManager.controller != null && currentUrl != null) {
            webViewManager.onResume2();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webViewManager != null) {
            webViewManager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (webViewManager != null) {
            webViewManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webViewManager != null && !webViewManager.onFileChooseResult(requestCode, resultCode, data)) {
            webViewManager.onPayResult(requestCode, resultCode, data);
        }
    }
}
