/*
 * Answers a web page's question about whether the app may post notifications, and opens the system
 * notification settings. getNotificationState reads the callback name from its JSON argument,
 * checks the setting on an io thread and calls the page back on the main thread.
 * goToAppNotificationSetting uses the application context taken from the WebView at construction.
 */
package com.qq.reader.common.web.js.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import io.reactivex.schedulers.Schedulers;

import mainthread.MainThreadScheduler;

import com.qq.reader.common.utils.NotificationUtils;
import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.webview.WebView;

import org.json.JSONObject;

import io.reactivex.Observable;

public class JSNotification extends JsBridge.JsHandler {
    private static final String TAG = "JSNotification";

    public static final String NAME = "JSNotification";

    private final WebView mWebView;
    private final Context mApplicatonCxt;

    public JSNotification(WebView webView) {
        mWebView = webView;
        mApplicatonCxt = webView.getContext().getApplicationContext();
    }

    public void getNotificationState(String json) {
        Log.i(TAG, "getNotificationState()... json =" + json);
        // Empty input, or a missing "callback" field, returns with no reply to the page.
        if(TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jObj = new JSONObject(json);
            String callback = jObj.optString("callback");
            if (TextUtils.isEmpty(callback)) {
                Log.e(TAG, "isNotificationOn()... callback is empty");
                return;
            }

            // The json value only starts the chain: map ignores it and reads the setting, and the
            // result is delivered on the main thread, where loadUrl is called.
            Observable.just(json)
                    .subscribeOn(Schedulers.io())
                    .map(that -> NotificationManagerCompat.from(mWebView.getContext().getApplicationContext()).areNotificationsEnabled())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(isNotificationOn -> {
                                Log.i(TAG, "isNotificationOn()...isNotificationOn = " + isNotificationOn);
                                if (mWebView!=null) {
                                    // The flag is sent as a string inside a single-quoted
                                    // argument, e.g. callback('{"isNotification":"true"}').
                                    mWebView.loadUrl("javascript:"+callback+"(\'{\"isNotification\":\"" +
                                            isNotificationOn +
                                            "\"}\')");
                                }
                            },
                            throwable -> {
                                if (mWebView!=null) {
                                    // If the check fails, the page still gets a reply: an empty
                                    // object.
                                    mWebView.loadUrl("javascript:"+callback+"(\"{}\")");
                                }
                            }
                    );
        } catch (Exception e) {
            Log.e(TAG, "isNotificationOn()...", e);
        }
    }

    public void goToAppNotificationSetting() {
        Log.i(TAG, "goToAppNotificationSetting()...");
        NotificationUtils.openNotificationSettings(mApplicatonCxt);
    }


}
