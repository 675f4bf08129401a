/*
 * Connects an activity's WebView to JavaScript bridges, page and chrome clients, cookies and
 * activity results, and drives page loading through the inner WebViewController. Callers construct
 * the manager, then call initClients, which installs the controller and clients before initWebView
 * applies settings and registers the bridges. Most public methods forward to the controller and do
 * nothing while it is null. Loading goes through setUrlAndLoad and updateLoadState, which post the
 * load to the WebView and record in canLoad whether it had to wait for the binder connection. Pay,
 * monthly and file-chooser results come back through the activity and are reported to the page as
 * JSON or through the stored file callback.
 */
package webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.appcommon.R;
import com.qq.reader.common.monitor.WebMonitor;
import com.qq.reader.common.multiprocess.binderpool.BinderPool;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.common.web.js.v1.JSLogin;
import com.qq.reader.common.web.js.v1.JSRemind;
import com.qq.reader.common.web.js.v1.JSWelfare;
import com.qq.reader.common.web.js.v1.JsContentCallBack;
import com.qq.reader.common.web.js.v1.JsInteractionDispatcher;
import com.qq.reader.common.web.js.v2.JSUser;
import com.qq.reader.common.web.operation.WebViewOperationService;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.core.utils.WeakHandler;
import com.qq.reader.core.utils.DarkModeUtils;
import com.qq.reader.pay.PayService;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.view.ProgressBar;
import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

import web.dialog.PageReloader;
import app.ui.dialog.StringCallback;
import app.settings.PlatformConstants;
import app.account.AccountManager;
import app.account.LoginInfoBase;
import app.account.LoginUser;
import app.ui.toast.ReaderToast;
import app.webutil.ImageSaver;
import app.login.IntTask;
import app.webcache.CacheConfig;
import app.ad.route.UrlRouter;

public class WebViewManager implements PageReloader, StringCallback, JsContentCallBack {
    /**
     * The JavaScript bridges stay null until initJsBridges runs; onPayResult calls jsLogin.toLogin
     * and the notify methods call jsUser.callFinish, so initWebView must have run before any
     * result arrives.
     */
    public JSLogin jsLogin;
    public JSUser jsUser;
    public JSRemind jsRemind;
    public JSWelfare jsWelfare;
    public ProgressBar progressBar;
    /**
     * Holds the callback that ChromeClient.onShowFileChooser stores for a pending file choice;
     * onFileChooseResult hands it one value and then clears it.
     */
    public ValueCallback<Uri[]> fileCallback;
    /**
     * Set to false when updateLoadState could not start a load, either because the binder is not
     * connected yet in the web process or because there is no WebView; onBinderConnected reads it
     * to decide whether to retry.
     */
    public boolean canLoad = true;
    /**
     * Set to true by the first load error so that WebClient retries the failing URL only once;
     * later errors show the error page instead.
     */
    public boolean loadFailed = false;
    public boolean destroyed = false;
    public boolean suspended = false;

    public ReaderBaseActivity activity;
    public WebView webView;

    public WeakHandler loginTask;

    //========业务控制 注册回调====================
    public interface ControllerCallback{}
    //========业务控制器 注入====================
    public WebViewController controller = null;

    //========WebViewClient 注册回调====================
    public interface ViewClientCallback {
    }

    //========WebChromeClient 注册回调====================
    public interface ChromeClientCallback{
    }
    public WebClient webClient;
    public ChromeClient chromeClient;



    /**
     * Picks one of two background colors according to the device check in DeviceUtils; it does not
     * install clients or settings, so initClients must still be called.
     */
    public WebViewManager(ReaderBaseActivity activity, WebView webView, ProgressBar progressBar) {
        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        if (DeviceUtils.isHonorOrHuawei()) {
            this.webView.setBackgroundColor(activity.getResources().getColor(R.color.web_background_compat));
        } else {
            this.webView.setBackgroundColor(activity.getResources().getColor(R.color.web_background));
        }
    }

    /**
     * Forwards to controller.setUrlAndLoad; the URL is dropped if no controller is installed yet.
     */
    public void loadUrl(String url) {
        if (controller != null) {
            controller.setUrlAndLoad(url);
        }
    }

    public void destroy() {
        if (controller != null) {
            controller.destroy();
        }
    }

    /*********************************************File选择打开******************************************/
    public boolean onFileChooseResult(int requestCode, int resultCode, Intent intent) {
        // Request code 36865 is the one openFileChooser uses. The method reports it as handled
        // even when no callback is pending, and returns false for any other code so the caller can
        // try other handlers.
        switch (requestCode) {
            case 36865:
                if (fileCallback == null) return true;
                // A missing intent or any result other than RESULT_OK, such as a cancelled
                // chooser, yields null, which the callback receives as a cancelled choice.
                Uri result = (intent == null || resultCode != android.app.Activity.RESULT_OK) ? null : intent.getData();
                if (result == null) {
                    fileCallback.onReceiveValue(null);
                } else {
                    fileCallback.onReceiveValue(new Uri[]{result});
                }
                // Clearing the field makes sure one chooser session delivers at most one value to
                // the page.
                fileCallback = null;
                return true;
        }
        return false;
    }

    public void onPause() {
        if (controller != null) {
            controller.onPauseCallback();
        }
    }

    /**
     * Calls the page's global onResume function through a javascript: URL, then resumes the
     * WebView itself.
     */
    public void onResume2() {
        webView.loadUrl("javascript:onResume()");
        webView.onResume();
    }


    public final void openFileChooser(String[] acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, acceptType);
        activity.startActivityForResult(Intent.createChooser(intent, "Choose"), 36865);
    }


    /**
     * Retries only when an earlier updateLoadState left canLoad false; otherwise the connection
     * event does nothing.
     */
    public void onBinderConnected() {
        Log.d("handleMessageImp", "MESSAGE_BINDER_CONNECTED");
        if (!canLoad) {
            tryLoad();
        }
    }

    public void reload() {
        if (controller != null) {
            controller.reloadPage();
        }
    }

    public void refresh() {
        if (controller != null) {
            controller.refresh();
        }
    }

    @Override
    public void setTitle(String title) {
        if (controller != null) {
            controller.setTitle(title);
        }
    }

    @Override
    public void restoreLastUrl() {
        if (controller != null) {
            controller.restoreLastUrlLater();
        }
    }

    public boolean canGoBack() {
        if (controller != null) {
            return controller.canGoBack();
        }
        return false;
    }


    /**
     * Only the value 1 triggers a reload; for example 0 leaves the page as it is.
     */
    private void onLoginResult(int val) {
        if (val == 1) {
            reload();
        }
    }

    /********************************************页面创建 初始化方法******************************************/

    /**
     *  1
     */
    public void configureSettings() {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }

    /**
     * 2
     */
    public void initJsBridges() {
        // Each second argument is the global object name the page's JavaScript uses to reach the
        // bridge. After the four fixed bridges, every handler returned by WebViewOperationService
        // is registered under its map key, with this manager passed in for the callbacks it
        // implements.
        jsLogin = new JSLogin(activity);
        // Connects the login bridge to onLoginResult, so that a login result of 1 reloads the
        // page.
        jsLogin.setNextLoginTask(createLoginCallback());
        webView.addJsInterface(jsLogin, "readerlogin");
        jsUser = new JSUser(activity, webView);
        webView.addJsInterface(jsUser, "JSUser");
        jsRemind = new JSRemind(activity, webView);
        webView.addJsInterface(jsRemind, "JSRemind");
        jsWelfare = new JSWelfare(activity, webView);
        webView.addJsInterface(jsWelfare, "JSWelfare");

        ServiceLocator.getService(WebViewOperationService.class).getHandlers(activity, webView, this, this).entrySet().forEach((entry) -> {
            webView.addJsInterface(entry.getValue(), entry.getKey());
        });
    }

    public IntTask createLoginCallback() {
        return (int val) -> {
            this.onLoginResult(val);
        };
    }

    /**
     * 3
     */
    public void initScrollBar() {
        webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    /**
     * 4
     */
    public void initTextSize() {
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
    }

    public void initDownloadListener() {
        webView.setDownloadListener((url, agent, contentDisposition, mimeType, contentLength) -> {
            if (!url.startsWith("file://")) {
                Uri fileUrl = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, fileUrl);
                activity.startActivity(intent);
            }
        });
    }

    public void resetBaseUrl() {
        setBaseUrl(null);
    }

    /**
     * A null or empty argument falls back to the controller's currentUrl. baseUrl is the page on
     * which controller.canGoBack stops returning true.
     */
    public void setBaseUrl(String baseUrl) {
        if (baseUrl == null || baseUrl.equals("")) baseUrl = controller.currentUrl;
        controller.baseUrl = baseUrl;
    }


    public void setCurrentUrl(String url) {
        controller.currentUrl = url;
    }

    public void setController (WebViewController controller) {
        this.controller = controller;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    /**
     * When no user is logged in, the ywguid and ywkey cookies are written with empty values. Each
     * cookie is set on its own as name=value for the host of the current page, and nightmode is 1
     * or 0 depending on the context's dark mode.
     */
    public void syncCookies() {
        String uin = "";
        String key = "";
        LoginInfoBase user = AccountManager.Companion.currentUser();
        if (user != null) {
            uin = user.getLoginUin();
            key = user.getYwKey();
        }
        CookieManager cm = CookieManager.getInstance();
        // The host comes from the controller's currentUrl, so the URL should be set before the
        // cookies are synced.
        String host = getHost();
        // cookies
        cm.setCookie(host, "ywguid=" + uin);
        cm.setCookie(host, "ywkey=" + key);

        cm.setCookie(host, "bpapptype=" + PlatformConstants.appType);
        cm.setCookie(host, "subplatform=" + PlatformConstants.subPlatform);
        cm.setCookie(host, "qimei=" + CommonUtility.getLoginUserName());
        cm.setCookie(host, "version=" + AppVersion.getVersionName());
        cm.setCookie(host, "platform=andoid");
        cm.setCookie(host, "qqChannel=" + CommonUtility.getChannelId());
        cm.setCookie(host, "nightmode=" + (DarkModeUtils.isNightMode(webView.getContext()) ? 1 : 0));
    }

    public void tryLoad() {
        if(controller != null) controller.updateLoadState();
    }

    /**
     * 提供WebViewClient实现类回调接口
     */
    public class WebClient extends WebViewClient implements ViewClientCallback {
        /**
         * Reports the finished URL to WebMonitor after the default handling runs.
         */
        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            super.onPageFinished(view, url);
            WebMonitor.getInstance().onPageFinished(url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Reports the page start to WebMonitor along with the application context.
            WebMonitor.getInstance().onPageStarted(2, url, activity.getApplicationContext());
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            // On the first error, the failing URL is loaded again unless the manager is destroyed,
            // and loadFailed is set in either case. From then on, unless setLoadFailed(false) is
            // called, each error loads ImageSaver.getErrorUrl instead.
            WebMonitor.getInstance().onReceivedError(failingUrl, errorCode, description);
            if (!isLoadFailed()) {
                if (!isDestroyed())
                    view.loadUrl(failingUrl);
                setLoadFailed(true);
            } else if (!isDestroyed()) {
                Log.d("getErrorUrl", "onReceivedError———errorCode：" + errorCode + ",description:" + description
                        + ",failingUrl:" + failingUrl);
                view.loadUrl(ImageSaver.getErrorUrl());
            }
        }


        /**
         * 跳转页面
         */
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {

            //处理内部跳转
            if (UrlRouter.isRouteUrl(url)) {
                // URLs that UrlRouter recognises open native screens with request code 11003
                // instead of loading in the page.
                JumpActivityParameter para = new JumpActivityParameter();
                para.setRequestCode(11003);
                UrlRouter.route(activity, url, null, para);
                return true;
            }
            // All other URLs are loaded in this same WebView, and returning true stops the default
            // handling, so every navigation stays inside this view.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    /**
     * 使用WebChromeClient
     */
    public class ChromeClient extends WebChromeClient implements ChromeClientCallback{

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            // The progress bar is optional, but progress is reported to WebMonitor whether or not
            // a bar is present.
            if (getProgressBar() != null) {
                getProgressBar().setProgress(newProgress);
            }
            WebMonitor.getInstance().onProgressChanged(newProgress, activity.getApplicationContext());
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is stored before the chooser starts so that onFileChooseResult can find
            // it. Returning true tells the WebView that the callback will be invoked later.
            setFileCallback(WebViewManager.this , filePathCallback);
            startFileChooser(WebViewManager.this, fileChooserParams.getAcceptTypes());
            return true;
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
    public static void setFileCallback(WebViewManager webViewManager, ValueCallback<Uri[]> fileCallback) {
        webViewManager.fileCallback = fileCallback;
    }

    public static void startFileChooser(WebViewManager webViewManager, String[] acceptTypes) {
        webViewManager.openFileChooser(acceptTypes);
    }

    /**
     * @return 如果方法的requestCode 不是支付则 返回false
     */
    public boolean onPayResult(int requestCode, int resultCode, Intent data) {
        // realSaveNum is read from a string extra and stays 0 when the extra is absent or empty.
        // Results map to page codes as follows: 0 reloads and then reports 0, -3 reports -1, 5
        // starts login and reports nothing, 20003 reports -3, and anything else shows a failure
        // toast and reports -2.
        if (requestCode == 20001) {//充值页面回调
            int realSaveNum = 0;
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("realSaveNum"))) {
                realSaveNum = Integer.parseInt(data.getStringExtra("realSaveNum"));
            }
            PayService payService = ServiceLocator.getService(PayService.class);
            String errMsg = payService.getErrorMsg(data);
            if (resultCode == 0) {//支付成功
                reload();
                notifyPayResult(0, errMsg, realSaveNum);
            } else if (resultCode == -3) {//支付取消
                notifyPayResult(-1, errMsg, realSaveNum);
            } else if (resultCode == 5) {//重新登录
                jsLogin.toLogin();
            } else if (resultCode == 20003) {
                notifyPayResult(-3, errMsg, realSaveNum);
            } else {//支付失败
                ReaderToast.makeCharText(activity, "充值失败", android.widget.Toast.LENGTH_SHORT).show();
                notifyPayResult(-2, errMsg, realSaveNum);
            }
            return true;
        } else if (requestCode == 20002) {//月订阅回调
            String errMsg = "";
            int month = 0;
            int cost = 0;
            if (data != null) {
                month = data.getIntExtra("month", 0);
                cost = data.getIntExtra("cost", 0);
                errMsg = (String) data.getStringExtra("errorMsg");
            }

            if (resultCode == 0) {//支付成功
                reload();
                notifyMonthlyResult(0, errMsg, month, cost);
            } else if (resultCode == -3) {//取消
                notifyMonthlyResult(-1, errMsg, month, cost);
            } else if (resultCode == 5) {//重新登录
                jsLogin.toLogin();
            } else if (resultCode == 20000) {
                ReaderToast.makeTextRes(activity, R.string.monthly_opened_toast, android.widget.Toast.LENGTH_SHORT).show();
                reload();
                notifyMonthlyResult(0, errMsg, month, cost);
            } else if (resultCode == 20003) {
                notifyMonthlyResult(-3, errMsg, month, cost);
            } else {
                ReaderToast.makeTextRes(activity, R.string.monthly_failed_toast, android.widget.Toast.LENGTH_SHORT).show();
                notifyMonthlyResult(-2, errMsg, month, cost);
            }
            return true;
        }
        return false;
    }

    /**
     * price is realSaveNum divided by 100 as a float string; for example 650 gives "6.5" and 0
     * gives "0.0". The JSON goes to the page through jsUser.callFinish, and nothing is sent if
     * building it throws.
     */
    public final void notifyPayResult(int code, String errMsg, int realSaveNum) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("code", code);
            jo.put("count", realSaveNum);
            jo.put("price", realSaveNum / 100f + "");
            jo.put("user", getUserInfo());
            jsUser.callFinish(jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike notifyPayResult, price carries cost unchanged as an int, and errMsg is included.
     */
    public final void notifyMonthlyResult(int code, String errMsg, int month, int cost) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("code", code);
            jo.put("month", month);
            jo.put("price", cost);
            jo.put("errMsg", errMsg);
            jo.put("user", getUserInfo());
            jsUser.callFinish(jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将当前地址转换为host，用于设置cookie
     *
     * @return 返回host网址
     */
    public String getHost() {
        String host = "";
        if (!TextUtils.isEmpty(getCurrentUrl())) {
            Uri uri = Uri.parse(getCurrentUrl());
            String mscheme = uri.getScheme();
            String mauthority = uri.getAuthority();
            host = mscheme + "://" + mauthority;
            Log.d("cookie", "host=" + host);
        }
        return host;
    }

    /**
     * 关闭窗口
     *
     * @param jsonString
     */
    @Override
    public void onDialogClose(String jsonString) {
        if (controller != null) {
            controller.onDialogClosed(jsonString);
        }
    }

    /**
     * 打开 "开通元气月订阅"页面
     *
     * @param param JSON字符串
     */
    @Override
    public void onOpenMonthly(String param) {
        if (controller != null) {
            controller.onMonthlyOpened(param);
        }
    }

    public void goBack() {
        if (controller != null) {
            controller.goBackInPage();
        }
    }

    /**
     * Keeps the URL state that the manager reads and writes directly: currentUrl is the next page
     * to load, lastUrl is the last loaded page not on the error path, baseUrl is the root for back
     * navigation, and title is the title most recently set.
     */
    public class WebViewController implements ControllerCallback {
        public WebView webView;
        public String baseUrl, currentUrl, lastUrl, title;


        public WebViewController(WebView webView) {
            this.webView = webView;
        }

        /**
         * Pages on CacheConfig.webErrorPath are not recorded as lastUrl, so reloadLastUrl can
         * return to the last real page.
         */
        private void loadCurrentUrl() {
            if (currentUrl != null) {
                if (!currentUrl.contains(CacheConfig.webErrorPath)) {
                    lastUrl = currentUrl;
                }
                webView.loadUrl(currentUrl);
            }
        }

        private void reloadLastUrl() {
            // Acts only when the current history entry is on the error path and lastUrl is not
            // blank. In that case it loads lastUrl again and then clears the error entries from
            // the WebView's history.
            WebBackForwardList history = webView.copyBackForwardList();
            WebHistoryItem item = history.getCurrentItem();
            final String currentUrl = item.getUrl();
            if (currentUrl.contains(CacheConfig.webErrorPath) && lastUrl != null && lastUrl.trim().length() > 0) {
                setUrlAndLoad(lastUrl);
                webView.clearErrorHistory();
            }
        }

        public void onStart() {

        }

        public void onStop() {

        }

        public void onDestroy() {

        }

        /**
         * Returns false when there is no history or when the current entry is baseUrl or an error
         * page. At index 1, equal original URLs for both entries, as in [A, A], also return false,
         * because going back would show the same page; [A, B] returns true, as does an empty
         * original URL at index 0.
         */
        public boolean canGoBack() {
            if (webView.canGoBack()) {
                final WebBackForwardList history = webView.copyBackForwardList();
                String last1URL = history.getCurrentItem().getUrl();
                if (last1URL.equals(getBaseUrl()) || last1URL.contains(CacheConfig.webErrorPath)) {
                    return false;
                } else {
                    int index = history.getCurrentIndex();
                    if (index == 1) {
                        WebHistoryItem last2Item = history.getItemAtIndex(0);
                        String last2URL = last2Item.getOriginalUrl();
                        if (TextUtils.isEmpty(last2URL))
                            return true;
                        final WebHistoryItem item0 = history.getItemAtIndex(1);
                        String last1URL0 = item0.getOriginalUrl();
                        if (last2URL.equals(last1URL0))
                            return false;
                    }
                    return true;
                }
            }
            return false;
        }

        /**
         * invalidate forces the view to redraw after the back step.
         */
        public void goBackInPage() {
            webView.goBack();
            webView.invalidate();
        }

        public void onDialogClosed(String s) {

        }

        public void onMonthlyOpened(String s) {

        }

        /**
         * Loads outside the web process, or inside it once BinderPool is connected. The load is
         * posted to the WebView's queue, so canLoad becomes true before loadCurrentUrl actually
         * runs. Otherwise canLoad becomes false and onBinderConnected retries later.
         */
        public void updateLoadState() {
            if (!SysDeviceUtils.isWebProcess() || (SysDeviceUtils.isWebProcess() && BinderPool.connected)) {
                if (webView != null) {//webView 可能已经被回收
                    webView.post(() -> {
                        loadCurrentUrl();
                    });
                    canLoad = true;
                    return;
                }
            }
            canLoad = false;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Stores the URL first so that the posted loadCurrentUrl picks it up.
         */
        public void setUrlAndLoad(String url) {
            currentUrl = url;
            updateLoadState();
        }

        public void destroy() {
            // The manager is marked destroyed before the WebView is, so WebClient error handling
            // stops issuing loads.
            setDestroyed(true);
            if (webView != null) {
                webView.destroy();
            }
        }

        /**
         * Stops any load in progress before reloading, whereas refresh reloads without stopping.
         */
        public void reloadPage() {
            webView.stopLoading();
            webView.reload();
        }

        public void onPauseCallback() {

        }

        public void refresh() {
            webView.reload();
        }

        public void restoreLastUrlLater() {
            // Posting defers the check until after the current work on the WebView's queue, so the
            // history reflects the latest navigation.
            webView.post(() -> {
                reloadLastUrl();
            });

        }
    }

    public String getBaseUrl() {
        return controller.baseUrl;
    }

    public JSRemind getJsRemind() {
        return jsRemind;
    }

    public String getCurrentUrl() {
        return controller.currentUrl;
    }

    /**
     * Reads four fields from the current user; if building the JSON throws, the partly filled
     * object is returned.
     */
    public final JSONObject getUserInfo() {
        LoginUser user = AccountManager.Companion.currentUser();
        JSONObject jo = new JSONObject();
        try {
            jo.put("uid", user.getLoginUin());
            jo.put("loginKey", user.getLoginKey());
            jo.put("nickname", user.getLoginNickname2());
            jo.put("avatarUrl", user.getLoginAvatar2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    @Override
    public void onPageInteraction(final int type, String data) {
        // Hands every page interaction to JsInteractionDispatcher together with this manager.
        JsInteractionDispatcher.dispatch(this, type, data);
    }

    public void initWebView() {
        // Settings are applied before the bridges are registered, and jsUser must exist before any
        // notify method runs.
        configureSettings();
        initJsBridges();
        initScrollBar();
        initTextSize();
    }

    /**
     * Non-null arguments must actually be a WebViewController, a WebClient and a ChromeClient,
     * because each is cast to that type. Null arguments get default instances. The controller is
     * installed first, then the two clients, and initWebView runs last.
     */
    public void initClients(ControllerCallback controllerCallback,
                            ViewClientCallback viewClientCallback, ChromeClientCallback chromeClientCallback) {
        if (controllerCallback != null) {
            setController((WebViewController)controllerCallback);
        } else {
            setController(new WebViewController(webView));
        }

        if (viewClientCallback != null) {
            webClient = (WebClient) viewClientCallback;
            webView.setWebViewClient(webClient);
        } else {
            webClient = new WebClient();
            webView.setWebViewClient(webClient);
        }

        if (chromeClientCallback != null) {
            chromeClient = (ChromeClient) chromeClientCallback;
            webView.setWebChromeClient(chromeClient);
        } else {
            chromeClient = new ChromeClient();
            webView.setWebChromeClient(chromeClient);
        }

        initWebView();
    }

    public void setLoginTask(WeakHandler loginTask) {
        this.loginTask = loginTask;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
