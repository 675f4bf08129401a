/*
 * Adapts WebViewManager controller events to an AdBaseDialog: start and stop go to its handlers,
 * and a close event becomes a result on its resultListener. The close payload is read as JSON for
 * an isRefresh flag.
 */
package app.ui.dialog;

import android.text.TextUtils;

import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

import webview.WebViewManager;

public class WebDialogCallback extends WebViewManager.WebViewController {
    private final AdBaseDialog dialog;

    public WebDialogCallback(AdBaseDialog d, WebViewManager context, WebView webView) {
        // Qualified superclass call needed because WebViewController is an inner class of
        // WebViewManager and must be bound to that manager instance.
        context.super(webView);
        dialog = d;
    }

    @Override
    public void onStart() {
        dialog.handleStart();
    }

    @Override
    public void onStop() {
        dialog.handleStop();
    }

    @Override
    public void onDialogClosed(String extra) {
        Log.d("openmonth", "onDialogClose ");
        // Refresh unless the extra explicitly says otherwise
        boolean isRefresh = true;
        if(!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                // When the extra is not valid JSON or lacks a boolean isRefresh, the exception is
                // caught and the default true stands.
                isRefresh = jsonObject.getBoolean("isRefresh");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if(dialog.resultListener != null) {
            dialog.resultListener.notifyResult(extra, isRefresh);
        }
    }
}
