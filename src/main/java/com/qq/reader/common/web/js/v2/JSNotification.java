package com.qq.reader.common.web.js.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import background.IoScheduler;

import mainthread.MainThreadScheduler;

import com.qq.reader.common.utils.NotificationUtils;
import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.webview.WebView;

import org.json.JSONObject;

import reactive.Observable2;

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

            Observable2.just(json)
                    .schedule(IoScheduler.get())
                    .map(that -> NotificationManagerCompat.from(mWebView.getContext().getApplicationContext()).areNotificationsEnabled())
                    .schedule(MainThreadScheduler.get())
                    .subscribe(isNotificationOn -> {
                                Log.i(TAG, "isNotificationOn()...isNotificationOn = " + isNotificationOn);
                                if (mWebView!=null) {
                                    mWebView.loadUrl("javascript:"+callback+"(\'{\"isNotification\":\"" +
                                            isNotificationOn +
                                            "\"}\')");
                                }
                            },
                            throwable -> {
                                if (mWebView!=null) {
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
