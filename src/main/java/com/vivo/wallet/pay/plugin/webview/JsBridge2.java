/*
 * Serves as the object that page JavaScript calls into (PayWebActivity registers it as
 * vivoJsBridge), holding three pieces of state shared with the hosting activity. A pay result
 * starts as a cancel, is overwritten by returnPayResult or returnVCoinPayResult, and is then
 * reported by close, which also finishes the activity. A map of URL prefixes to Referer values,
 * filled by addUrlRefer, is read by getReferUrl on every page load. A set of action names, changed
 * through handleNativeAction on the main thread, is queried by isActionEnabled from back-press
 * handling.
 */
package com.vivo.wallet.pay.plugin.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import app.wallet.WebUrls;

import com.vivo.wallet.pay.plugin.R;
import com.vivo.wallet.pay.plugin.VivoPayTask;
import com.vivo.wallet.pay.plugin.model.PayResultCodeInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class JsBridge2 {
    /**
     * URL prefix to Referer value. It is concurrent because the page writes it through addUrlRefer
     * on the WebView's JavaScript thread while loadPage reads it on the UI thread.
     */
    public final ConcurrentHashMap<String, String> referUrls = new ConcurrentHashMap();
    public ReloadListener reloadListener;
    public Context context;
    /**
     * Result handed over by close. It starts as cancel (20002), so closing before the page reports
     * anything counts as a cancelled payment.
     */
    public PayResultCodeInfo payInfo;
    /**
     * Created by the first setActionEnabled call; while it is null, isActionEnabled treats every
     * action as disabled.
     */
    public Set<String> enabledActions;
    /**
     * Bound to the main looper so calls arriving on the JavaScript thread can be moved to the UI
     * thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * context must be non-null: it supplies the result strings here, and later the package manager
     * and the finish() target.
     */
    public JsBridge2(Context context) {
        this.context = context;
        this.payInfo = new PayResultCodeInfo();
        this.payInfo.setPayResultCode(20002);
        this.payInfo.setPayResultInfo(this.context.getString(R.string.pay_cancel));
    }

    /**
     * Returns false and stores nothing if either argument is empty; a second call with the same
     * prefix replaces its Referer.
     */
    @JavascriptInterface
    public boolean addUrlRefer(String prefix, String refer) {
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(refer)) {
            this.referUrls.put(prefix, refer);
            return true;
        } else {
            return false;
        }
    }

    /**
     * enable 1 adds the action and 0 removes it; any other value changes nothing, though the set
     * is still created.
     */
    public final void setActionEnabled(String action, int enable) {
        if (this.enabledActions == null) {
            this.enabledActions = new HashSet();
        }

        if (enable == 1) {
            this.enabledActions.add(action);
        } else if (enable == 0) {
            this.enabledActions.remove(action);
        }

    }

    /**
     * Falls back to WebUrls.payBaseUrl for an empty url or an empty map. Otherwise the first entry
     * whose prefix the url starts with wins, in the map's iteration order, which is not sorted by
     * length: with prefixes "p" and "pq" both registered, the url "pqr" may get either value.
     */
    public String getReferUrl(String url) {
        String referUrl = WebUrls.payBaseUrl;
        if (!TextUtils.isEmpty(url) && this.referUrls.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = this.referUrls.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && url.startsWith(key)) {
                    Log.d("PayWebJs", "getReferUrl url:" + url + " val:" + value);
                    referUrl = value;
                    break;
                }
            }
        }

        return referUrl;
    }

    /**
     * Returns the installed versionCode of the package, or 0 when it is not installed or the
     * lookup fails for any reason, so 0 stands for absent.
     */
    @JavascriptInterface
    public int checkPackageVersionCode(String packageName) {
        int version = 0;

        try {
            PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                version = packageInfo.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Reports whatever payInfo holds at this moment (cancel, or the last result the page
     * returned), then finishes the host if it is an Activity.
     */
    @JavascriptInterface
    public void close() {
        Log.d("PayWebJs", "close h5 cashier: " + this.payInfo.getPayResultCode() + "  " + this.payInfo.getPayResultInfo());
        VivoPayTask.getInstance().notifyPayResult(this.payInfo);
        if (this.context instanceof Activity) {
            ((Activity) this.context).finish();
        }

    }

    /**
     * False for an empty name and before any action has been set.
     */
    public boolean isActionEnabled(String actionName) {
        return !TextUtils.isEmpty(actionName) && this.enabledActions != null && this.enabledActions.contains(actionName);
    }

    public void setReloadListener(ReloadListener reloadListener) {
        this.reloadListener = reloadListener;
    }

    /**
     * The set change is posted to the main thread, where onBackPressed reads it; actionType
     * follows setActionEnabled (1 enables, 0 disables).
     */
    @JavascriptInterface
    public void handleNativeAction(final String actionName, final int actionType) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("PayWebJs", "handleNativeAction actionName:" + actionName + " actionType:" + actionType);
                JsBridge2.this.setActionEnabled(actionName, actionType);
            }
        });
    }

    /**
     * Does nothing if no listener is set; PayWebActivity reacts by reloading its current URL.
     */
    @JavascriptInterface
    public void reload() {
        if (this.reloadListener != null) {
            this.reloadListener.onReload();
        }

    }

    /**
     * Expects JSON with the string fields payResult and errormsg. If either is missing or the text
     * is not JSON, the exception is only logged and payInfo keeps its previous value. payResult
     * "1" maps to success 20000, "2" to "5" map to failure 20001, and any other code leaves
     * payInfo unchanged. Example: {"payResult":"3","errormsg":""} yields 20001 with the default
     * failure text.
     */
    @JavascriptInterface
    public void returnPayResult(String result) {
        Log.i("PayWebJs", "payEnd response== " + result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("payResult");
            String errorMsg = jsonObject.getString("errormsg");
            if ("1".equals(code)) {
                this.payInfo.setPayResultCode(20000);
                this.payInfo.setPayResultInfo(this.context.getString(R.string.pay_success));
            } else if ("2".equals(code) || "4".equals(code) || "5".equals(code) || "3".equals(code)) {
                this.payInfo.setPayResultCode(20001);
                if (!TextUtils.isEmpty(errorMsg)) {
                    this.payInfo.setPayResultInfo(errorMsg);
                } else {
                    this.payInfo.setPayResultInfo(this.context.getString(R.string.pay_failed));
                }
            }
        } catch (Exception e) {
            Log.e("PayWebJs", "pay result return error: " + e.getMessage());
        }

    }

    /**
     * Same pattern for recharge results, but code, msg, errormsg and vcoinBalance must all be
     * present, so a reply without vcoinBalance leaves payInfo unchanged even when code is "10000".
     * Page code "10000" maps to 20000, page code "20000" maps to failure 20001, and other codes
     * change nothing.
     */
    @JavascriptInterface
    public void returnVCoinPayResult(String result) {
        Log.i("PayWebJs", "payEnd response== " + result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            String errorMsg = jsonObject.getString("errormsg");
            String vcoinBalance = jsonObject.getString("vcoinBalance");
            if ("10000".equals(code)) {
                this.payInfo.setPayResultCode(20000);
                this.payInfo.setPayResultInfo(this.context.getString(R.string.pay_success));
            } else if ("20000".equals(code)) {
                this.payInfo.setPayResultCode(20001);
                if (!TextUtils.isEmpty(errorMsg)) {
                    this.payInfo.setPayResultInfo(errorMsg);
                } else {
                    this.payInfo.setPayResultInfo(this.context.getString(R.string.pay_failed));
                }
            }
        } catch (Exception e) {
            Log.e("PayWebJs", "pay result return error: " + e.getMessage());
        }

    }

    /**
     * Implemented by PayWebActivity, which reloads its current URL.
     */
    public interface ReloadListener {
        void onReload();
    }
}
