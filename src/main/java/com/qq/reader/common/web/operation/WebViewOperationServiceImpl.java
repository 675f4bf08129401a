/*
 * Registered as a routed service, it builds the name-to-handler maps a web view's JS bridge uses:
 * a full set for regular pages and a smaller set for the pop-up tree dialog. Each call creates new
 * handler instances bound to the given activity and web view, so no handler is shared between
 * pages. The maps are LinkedHashMaps and keep registration order.
 */
package com.qq.reader.common.web.operation;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.web.js.v1.JSAdv;
import com.qq.reader.common.web.js.v1.JSReload;
import com.qq.reader.common.web.js.v1.JSSearch;
import com.qq.reader.common.web.js.v1.JSSwitchBrowser;
import com.qq.reader.common.web.js.v1.JSToast;
import com.qq.reader.common.web.js.v1.JsContentCallBack;
import com.qq.reader.common.web.js.v1.JsCoupon;
import com.qq.reader.common.web.js.v2.JSBook;
import com.qq.reader.common.web.js.v2.JSCharge;
import com.qq.reader.common.web.js.v2.JSCouponTree;
import com.qq.reader.common.web.js.v2.JSInteract;
import com.qq.reader.common.web.js.v2.JSNotification;
import com.qq.reader.common.web.js.v2.JSUtils;
import com.qq.reader.web.js.JSOfflineInterface;
import com.qq.reader.web.js.JSStorage;
import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.webview.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

import web.dialog.PageReloader;

/**
 * The JS handlers of the app's web pages, by the names the pages call them.
 */
@Route(path = "/main/webViewOperationService")
public class WebViewOperationServiceImpl implements WebViewOperationService {

    /**
     * Needs no setup, since the handlers are built on each call.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public Map<String, JsBridge.JsHandler> getHandlers(ReaderBaseActivity activity, WebView webview,
                                                       PageReloader pageReloader, JsContentCallBack callBack) {
        // Keys are the names pages call. A repeated key would replace the earlier handler.
        Map<String, JsBridge.JsHandler> handlers = new LinkedHashMap<>();
        // JSInteract and JSReload are the only handlers given the page reloader.
        handlers.put(JSInteract.NAME, new JSInteract(activity, webview, pageReloader));
        handlers.put(JSUtils.NAME, new JSUtils(activity, webview));
        handlers.put(JSNotification.NAME, new JSNotification(webview));
        handlers.put("JSBook", new JSBook(activity, webview));
        handlers.put("JSCharge", new JSCharge(activity));
        handlers.put("JSCouponTree", new JSCouponTree(activity));
        handlers.put("JSAdv", new JSAdv(activity, webview));
        handlers.put("JsCoupon", new JsCoupon(activity));
        handlers.put("JSSearch", new JSSearch(activity));
        handlers.put("JSSwitchBrowser", new JSSwitchBrowser(activity, null));
        handlers.put("JSToast", new JSToast(activity));
        handlers.put("JSReload", new JSReload(activity, pageReloader));
        // The offline and storage handlers take their names from their own REGISTER_NAME
        // constants.
        handlers.put(JSOfflineInterface.REGISTER_NAME, new JSOfflineInterface(webview));
        handlers.put(JSStorage.REGISTER_NAME, new JSStorage(webview));
        return handlers;
    }

    @Override
    public Map<String, JsBridge.JsHandler> getPopTreeWebDialogHandlers(Activity activity, WebView webView) {
        // The dialog gets four handlers, coupon tree, toast, charge and utils, each built for the
        // dialog's activity. The other page handlers cannot be reached from it.
        Map<String, JsBridge.JsHandler> handlers = new LinkedHashMap<>();
        handlers.put("JSCouponTree", new JSCouponTree(activity));
        handlers.put("JSToast", new JSToast(activity));
        handlers.put("JSCharge", new JSCharge(activity));
        handlers.put(JSUtils.NAME, new JSUtils(activity, webView));
        return handlers;
    }
}
