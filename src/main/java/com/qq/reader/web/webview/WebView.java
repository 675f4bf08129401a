package com.qq.reader.web.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.offline.request.OfflineRequestManager;

/**
 * The app's web view: pages reach the {@link JsBridge.JsHandler}s added with
 * {@link #addJsInterface} through {@code prompt("jsbridge://...")}, whatever chrome client is
 * set; offline pages send their requests through {@link #getOfflineRequestManager()}. It can
 * draw with round corners and tells a {@link ScrollCallback} where it scrolled.
 */
public class WebView extends android.webkit.WebView {

    /** Told of each scroll, with the new and the old position. */
    public interface ScrollCallback {
        void onScroll(int l, int t, int oldL, int oldT);
    }

    /**
     * One bridge per view; release clears its handlers.
     */
    private final JsBridge jsBridge = new JsBridge();
    private OfflineRequestManager offlineRequestManager;
    private ScrollCallback scrollCallback;
    /**
     * Corner radius in pixels; 0 or less draws without clipping.
     */
    private float radius;
    /**
     * Reused on every draw so drawing allocates no path or rectangle.
     */
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public WebView(Context context) {
        super(context);
        init();
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Goes through super so the wrapper is not wrapped again by the override below; with a
        // null client every non-bridge event takes the platform default or is dropped.
        super.setWebChromeClient(new BridgeChromeClient(null));
    }

    /** Lets the pages call {@code handler} as {@code name}. */
    public void addJsInterface(JsBridge.JsHandler handler, String name) {
        jsBridge.addHandler(handler, name);
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Each call builds a fresh wrapper, so only the client set last gets events; passing null
        // keeps the bridge with default handling for the rest.
        super.setWebChromeClient(new BridgeChromeClient(client));
    }

    /** Loads a page of the app (an http(s) page, an asset or a script). */
    public void loadPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    /** Shows a blank page in place of the one loaded. */
    public void clearContent() {
        stopLoading();
        loadUrl("about:blank");
    }

    /** Forgets the pages visited, so the error page shown before the reload is no step back. */
    public void clearErrorHistory() {
        clearHistory();
    }

    /** Ends the page: the handlers go, the view leaves its parent and is destroyed. */
    public void release() {
        stopLoading();
        // Handlers are dropped before destroy, so a prompt still in flight finds no handler and
        // gets a null answer from invoke.
        jsBridge.clear();
        // The view leaves its parent before destroy, as the platform web view expects to be
        // detached when destroyed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }

    public OfflineRequestManager getOfflineRequestManager() {
        // Made on first use and kept, so all of this view's requests share one manager and its
        // kept answers.
        if (offlineRequestManager == null) {
            offlineRequestManager = new OfflineRequestManager(this);
        }
        return offlineRequestManager;
    }

    public void setScrollListener(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallback != null) {
            scrollCallback.onScroll(l, t, oldl, oldt);
        }
    }

    /** Round corners of {@code radius} pixels. */
    public void setRadius(int radius) {
        this.radius = radius;
        // invalidate redraws so the new radius applies at once; the int is kept as a float for
        // addRoundRect.
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (radius <= 0) {
            super.draw(canvas);
            return;
        }
        clipPath.reset();
        // The clip follows the scroll offset because the canvas is translated by it. For example,
        // with width 600 and height 800 scrolled to y 200, the rectangle spans x 0 to 600 and y
        // 200 to 1000, which is the visible area.
        clipRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
        // save and restoreToCount keep the clip from reaching what is drawn after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    /** Runs a bridge call's callback script on the page. */
    private void runScript(final String script) {
        // Posted, so the script loads on the view's thread after the current prompt handling
        // returns.
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl("javascript:" + script);
            }
        });
    }

    /**
     * Answers the pages' bridge prompts and passes everything else to the chrome client the app
     * set.
     */
    private class BridgeChromeClient extends WebChromeClient {
        /**
         * The app's client; null when none was set, in which case events take the platform default
         * or are ignored.
         */
        private final WebChromeClient client;

        BridgeChromeClient(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            // Bridge prompts never reach the app's client; view.getUrl() is the page url that
            // JsBridge checks against its asset and allow-list rules.
            if (JsBridge.isBridgeMessage(message)) {
                String answer = jsBridge.invoke(getContext(), view.getUrl(), message, new JsBridge.JsBridgeListener() {
                    @Override
                    public void onCustomCallback(String script) {
                        runScript(script);
                    }

                    // Empty because invoke keeps the result in its own listener and returns it,
                    // passing only onCustomCallback on to this one.
                    @Override
                    public void onResult(String value) {
                    }
                });
                // The answer becomes prompt()'s return value on the page; returning true marks the
                // prompt as handled, so no dialog shows.
                result.confirm(answer);
                return true;
            }
            return client != null ? client.onJsPrompt(view, url, message, defaultValue, result)
                    : super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            if (client != null) {
                client.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            if (client != null) {
                client.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
            if (client != null) {
                client.onReceivedIcon(view, icon);
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (client != null) {
                client.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (client != null) {
                client.onHideCustomView();
            }
        }

        @Override
        public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Without a client no new window opens, since false tells the view the request was not
            // handled.
            return client != null && client.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(android.webkit.WebView window) {
            if (client != null) {
                client.onCloseWindow(window);
            }
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
            return client != null ? client.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, JsResult result) {
            return client != null ? client.onJsConfirm(view, url, message, result) : super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (client != null) {
                client.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (client != null) {
                client.onPermissionRequest(request);
            } else {
                super.onPermissionRequest(request);
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return client != null ? client.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Without a client no file chooser shows, since false tells the view the chooser was
            // not handled.
            return client != null && client.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }
}
