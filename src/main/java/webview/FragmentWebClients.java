package webview;

/**
 * The clients of a web page shown in a fragment ({@code WebBrowserFragment}), built on its
 * {@link WebViewManager}'s; the fragment's own clients extend these.
 */
public class FragmentWebClients {
    public final WebViewManager manager;

    public FragmentWebClients(WebViewManager manager) {
        this.manager = manager;
    }

    public class PageClient extends WebViewManager.WebClient {
        public PageClient() {
            FragmentWebClients.this.manager.super();
        }
    }

    public class TitleChromeClient extends WebViewManager.ChromeClient {
        public TitleChromeClient() {
            FragmentWebClients.this.manager.super();
        }
    }
}
