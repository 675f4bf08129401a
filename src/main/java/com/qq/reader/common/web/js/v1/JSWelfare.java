/*
 * Exposes welfare-page actions to a web page through a JsBridge handler bound to one activity and
 * one web view. backWelfare reads a JSON params string and, for level-1 readers asking to go back,
 * broadcasts a scroll action and can close the activity. It then replies through successCallback
 * or failCallback. Both callbacks build a JsResult and pass its JSON to refreshH5, which runs the
 * named JavaScript function in the same web view. goMarketComment opens app rating for the
 * activity.
 */
package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.reader.common.utils.StringEscapeUtils;
import com.qq.reader.common.web.js.JsResult;
import com.qq.reader.core.utils.AppMarketUtils;
import com.qq.reader.utils.ReaderSettings;
import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;

import java.net.URLEncoder;

import org.json.JSONObject;

import app.config6.AppPaths;

public class JSWelfare extends JsBridge.JsHandler {

    private static final String TAG = "JSWelfare";

    private Activity mActivity;
    private WebView mWebView;

    public JSWelfare(Activity activity, WebView mWebView) {
        mActivity = activity;
        this.mWebView = mWebView;
    }

    /**
     * Does nothing when the activity or web view is null. The content is JS-escaped and then
     * URL-encoded so its quotes cannot end the single-quoted script argument. Empty content
     * becomes an empty argument, and encoding errors are only logged.
     */
    private void refreshH5(final String callback, String content) {
        if (mActivity != null && mWebView != null) {
            try {
                Log.d(TAG, "refreshH5 callback %s\ncontent %s", callback, content);
                final String callBackContent = (!TextUtils.isEmpty(content)) ? URLEncoder.encode(StringEscapeUtils.escapeJs(content)) : "";

                // loadUrl is posted to the UI thread. The callback name goes in unescaped, so
                // callback "cb" yields javascript:cb('...').
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String jsScript = "javascript:" + callback + "('" + callBackContent + "')";
                        getWebView(JSWelfare.this).loadUrl(jsScript);
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "" + e);
            }
        }
    }

    public void goMarketComment() {
        try {
            AppMarketUtils.rateApp(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty params are ignored and no reply is sent. The broadcast, and the finish when isFinish
     * is true, happen only when isBack is true and the level is exactly 1. Every other parsed
     * request still reports success, and a parse error reports fail with code -100.
     */
    public void backWelfare(String params, String callback) {
        if (!TextUtils.isEmpty(params)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                boolean isBackToScrollWelfare = jsonObject.optBoolean("isBack");
                Log.d(TAG, "isBackToScrollWelfare = " + isBackToScrollWelfare);
                boolean isNewClient = (ReaderSettings.getInstance().getLevel() == 1 ? true : false);
                Log.d(TAG, "isNewClient = " + isNewClient);
                if (isBackToScrollWelfare && isNewClient) {
                    mActivity.sendBroadcast(new Intent(AppPaths.welfareScrollAction));
                    boolean isFinish = jsonObject.optBoolean("isFinish");
                    if (isFinish) {
                        mActivity.finish();
                    }
                }
                successCallback(callback, "", "success");
            } catch (Exception e) {
                e.printStackTrace();
                failCallback(callback, "fail", -100);
            }
        }
    }

    private void failCallback(String callback, String message, int errorCode) {
        refreshH5(callback, JsResult.fail(errorCode, message).toJson());
    }

    private void successCallback(String callback, Object data, String message) {
        refreshH5(callback, JsResult.success(data, message).toJson());
    }

    public static WebView getWebView(JSWelfare jsWelfare) {
        return jsWelfare.mWebView;
    }
}
