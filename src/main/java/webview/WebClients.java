package webview;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qq.reader.web.webview.WebView;

import app.webutil.ImageSaver;
import app.webutil.WhiteListManager;

/**
 * The clients of the app's browser page, built on its {@link WebViewManager}'s: the title of the
 * page goes to the title bar, and a page whose url is not on the URL allow-list is not shown (the
 * error page is).
 */
public class WebClients {
    public final WebViewManager manager;

    public WebClients(WebViewManager manager) {
        this.manager = manager;
    }

    /** Shows the page's title in the title bar, unless the page was opened with its own. */
    public class TitleChromeClient extends WebViewManager.ChromeClient {
        public TitleChromeClient() {
            WebClients.this.manager.super();
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                manager.setTitle(title);
            }
        }
    }

    /** Lets only allow-listed pages (and the app's own asset pages) load. */
    public class UrlGuardClient extends WebViewManager.WebClient {
        public final WebView webView;
        protected String startedUrl;

        public UrlGuardClient(WebView webView) {
            WebClients.this.manager.super();
            this.webView = webView;
        }

        /** True when the page being loaded is an http(s) page of a host not on the allow-list. */
        public boolean shouldBlockLoad() {
            String url = startedUrl != null ? startedUrl : webView.getUrl();
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                return false;
            }
            return !WhiteListManager.getInstance().isUrlInWhiteList(url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            startedUrl = url;
            if (shouldBlockLoad()) {
                view.stopLoading();
                view.loadUrl(ImageSaver.getErrorUrl());
            }
        }
    }
}
