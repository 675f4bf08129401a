/*
 * Shows a full-height login web page in a dialog and lets the page's scripts drive login through
 * bridges registered under fixed names. A login task is handed to the login bridge, and when that
 * task reports 1 the page reloads so it can show the signed-in state. Navigation is confined to
 * the host of the current page. Pause and destroy release the WebView first and pass to the base
 * class only while the activity is not finishing.
 */
package app.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import app.login.IntTask;

import com.qq.reader.appcommon.R;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.web.js.v1.JSLogin;
import com.qq.reader.common.web.js.v2.JSUser;
import com.qq.reader.common.web.operation.WebViewOperationService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.view.BaseDialog;
import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.webview.WebView;
import com.qq.reader.widget.TreeProgressWidget;

import java.util.Map;

public class LoginWebDialog extends BaseDialog {

    /**
     * Assigned only inside the rootView check of the constructor, so every method that
     * dereferences it needs that setup to have run.
     */
    public WebView webView;
    public Activity activity;
    /**
     * Created before any view setup because registerJsBridges hands it the login task and exposes
     * it to scripts.
     */
    public JSLogin loginBridge;

    public LoginWebDialog(Activity context) {
        loginBridge = new JSLogin(context);
        activity = context;
        if (rootView == null) {
            initDialog(context, null, R.layout.q, 0, false, false, true);

            webView = rootView.findViewById(R.id.c);
            webView.setRadius(CommonUtility.dipToPx(10.0F));
            ((ImageView)rootView.findViewById(R.id.q)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a second tap after the dialog has already been dismissed.
                    if (rootView != null && rootView.isShowing()) {
                        TreeProgressWidget.getInstance().clearPickState();
                        rootView.dismiss();
                    }
                }
            });

            setupChromeClient();
            setupWebViewClient();
            // Bridge registration failures are printed and swallowed so the dialog still opens,
            // just without script access.
            try {
                registerJsBridges(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns early on a null activity; otherwise enables JavaScript before adding any interface
     * so the bridges are reachable from the first page load.
     */
    public void registerJsBridges(Activity context){
        if (context == null){
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        loginBridge.setNextLoginTask(createLoginTask());
        webView.addJsInterface(loginBridge, "readerlogin");
        JSUser jsUser = new JSUser(context, webView);
        webView.addJsInterface(jsUser, "JSUser");
        // Extra handlers come from WebViewOperationService, each exposed to scripts under its map
        // key.
        Map<String, JsBridge.JsHandler> map = ServiceLocator.getService(WebViewOperationService.class)
                .getPopTreeWebDialogHandlers(context, webView);
        for(Map.Entry<String, JsBridge.JsHandler> entry : map.entrySet()){
            webView.addJsInterface(entry.getValue(), entry.getKey());
        }
    }

    public void reloadPage(){
        try{
            webView.reload();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.release();
        }
        // Same guard as onDestroy: the WebView is released in every case, but the base lifecycle
        // call is skipped once the activity is finishing.
        if(!activity.isFinishing()){
            super.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.release();
        }
        if(!activity.isFinishing()) {
            super.onDestroy();
        }
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void adjustLayoutParams(WindowManager.LayoutParams params) {
        // Only the height is forced to fill the window; width and other fields keep the base
        // values.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Both callbacks only defer to the default client, so progress and title changes have no
     * effect here.
     */
    public void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

        });
    }


    public final void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Always returns true, so the WebView never navigates on its own; only a URL with the
            // same host as the current page (compared ignoring case) is loaded explicitly. From a
            // page on example.com, a link to EXAMPLE.com/x loads, while a link to other.org or one
            // without a host is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                String currentUrl = view.getUrl();
                String targetHost = url == null ? null : Uri.parse(url).getHost();
                if (currentUrl != null && targetHost != null
                        && targetHost.equalsIgnoreCase(Uri.parse(currentUrl).getHost())) {
                    view.loadUrl(url);
                }
                return true;
            }

        });
    }

    /**
     * The argument value 1 is treated as success; any other value leaves the page untouched.
     */
    public final IntTask createLoginTask() {
        return new IntTask() {
            @Override
            public void doTask(int arg) {
                // Reload the page once the login task reports success
                if (arg == 1) {
                    reloadPage();
                }
            }
        };
    }

    /**
     * Posts the load to the WebView's message queue, so it runs after the current UI work and may
     * be called before layout is finished.
     */
    public void loadUrlLater(String url) {
        webView.post(() -> {
            loadUrl(url);
        });
    }
}
