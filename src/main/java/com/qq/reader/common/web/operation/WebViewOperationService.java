/*
 * Service contract, initialised through init with a Context, that supplies maps from String keys
 * to JsBridge.JsHandler instances for web views.
 */
package com.qq.reader.common.web.operation;

import android.app.Activity;
import android.content.Context;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.web.js.v1.JsContentCallBack;
import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.webview.WebView;

import java.util.Map;

import component.ComponentInitializer;

import web.dialog.PageReloader;

public interface WebViewOperationService extends ComponentInitializer {
    @Override
    void init(Context context);
    /**
     * Returns handlers for a web view hosted in a ReaderBaseActivity, given the page reloader and
     * content callback alongside it.
     */
    Map<String, JsBridge.JsHandler> getHandlers(ReaderBaseActivity activity,
                                                WebView webview,
                                                PageReloader pageReloader,
                                                JsContentCallBack callBack);

    /**
     * Handlers keyed the same way for the PopTree web dialog, taking a plain Activity and only the
     * WebView.
     */
    Map<String, JsBridge.JsHandler> getPopTreeWebDialogHandlers(Activity activity,
                                                                WebView webView);
}
