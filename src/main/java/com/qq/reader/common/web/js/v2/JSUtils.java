/*
 * Gives web pages device, app and network details, and lets them open system settings, outside
 * pages, deep links and the flavor's update check. Methods returning a String answer
 * synchronously, while getNetworkStatus replies by calling the page's callback through the
 * WebView. isPackageInstalled and openDeepLink wrap every outcome in JsResponse JSON. They use
 * 3001 for empty input, 3002 for unparsable JSON and 3003 for a bad field, plus 3004 or 3005 when
 * the system call fails.
 */
package com.qq.reader.common.web.js.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import app.flavor.FlavorFeature;
import app.flavor.FlavorFeatureFactory;
import app.ad.route.ReaderJumpUtil;

import com.google.gson.Gson;
import com.qq.reader.activity.BaseWebTabActivity;
import com.qq.reader.activity.WebBrowserForContents;
import com.qq.reader.common.utils.AppVersion;
import com.qq.reader.common.utils.ClickUtils;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.EmuiUtils;
import com.qq.reader.common.web.js.JsResponse;
import com.qq.reader.common.web.js.bean.AppInfo;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;

import json.JsonParser;

import encoding.StringEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUtils extends JsBridge.JsHandler {
    private static final String TAG = "JSUtils";
    public static final String NAME = "JSUtils";

    /**
     * Context given at construction; getDeviceInfo checks its class, and isPackageInstalled and
     * openDeepLink use it for system calls.
     */
    private final Context mContext;
    private final WebView mWebView;

    public JSUtils(Context context, WebView webView) {
        this.mContext = context;
        this.mWebView = webView;

    }

    public int getEmuiSdkInt() {
        return EmuiUtils.getSdkInt();
    }

    public void gotoNetSetting() {
        ClickUtils.openWifiOrDataStrings(mContext);
    }

    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public String getAppInfo() {
        try {
            PackageManager manager = BaseApplication.getInstance().getPackageManager();
            String string = BaseApplication.getInstance().getPackageName();

            // Looks up the app's own package; if the lookup throws, the page receives null instead
            // of JSON.
            PackageInfo packageInfo = manager.getPackageInfo(string, 0);

            ApplicationInfo applicationInfo = BaseApplication.getInstance().getApplicationInfo();
            String packageName = String.valueOf(manager.getApplicationLabel(applicationInfo));

            String versionName = packageInfo.versionName;

            int versionCode = packageInfo.versionCode;

            // cur_version carries the build channel, not a version number.
            String cur_version = AppVersion.buildChannel;

            Gson gson = new Gson();
            AppInfo appInfo = new AppInfo();
            appInfo.appName = packageName;
            appInfo.packageName = string;
            appInfo.versionName = versionName;
            appInfo.versionCode = versionCode;
            appInfo.cur_version = cur_version;
            Log.d(TAG, gson.toJson(appInfo));
            return gson.toJson(appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(TAG, "getAppInfo exception: " + e.getMessage());
            return null;
        }
    }

    public String getQIMEI() {
        // The value is the login user name passed through StringEncoder.encode.
        return StringEncoder.encode(CommonUtility.getLoginUserName());
    }

    public String getDeviceInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("statusBarHeight", AppConstant.statusBarHeight);
            jsonObject.put("screenDensity", AppConstant.screen_density);
            // hasTitle is true only when the context is a WebBrowserForContents or
            // BaseWebTabActivity; a null or other context gives false. Any exception returns ""
            // rather than JSON.
            if (mContext != null && (mContext instanceof WebBrowserForContents || mContext instanceof BaseWebTabActivity)) {
                jsonObject.put("hasTitle", true);
            } else {
                jsonObject.put("hasTitle", false);
            }
            String result = jsonObject.toString();
            Log.d(TAG, "getDeviceInfo result=" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "getDeviceInfo exception: " + e.getMessage());
            return "";
        }
    }

    /**
     * 打开外部的网页
     */
    public void goOutsideWeb(String url) {
        // Uses the activity currently shown rather than mContext, so the outside page opens from
        // whatever screen is in front.
        Activity act = BaseApplication.getInstance().getCurrentShowActivity();
        ReaderJumpUtil.openOutsideUrl(act, url);
    }

    public void checkUpdate(String mode) {
        try {
            FlavorFeature flavorProxy = FlavorFeatureFactory.loadFlavor();
            if (flavorProxy != null) {
                Log.d(TAG, "checkUpdate called with mode: " + mode);
                // Mode "0" runs onAppStart and any other integer runs initFlavor. Non-numeric text
                // throws NumberFormatException, which is logged, and a null flavor does nothing.
                if (Integer.parseInt(mode) == 0) {
                    flavorProxy.onAppStart(mContext);
                } else {
                    flavorProxy.initFlavor(mContext);
                }
            }
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
        }
    }

    public void getNetworkStatus(String json) {
        try {
            if (mWebView == null || TextUtils.isEmpty(json)) {
                return;
            }

            JSONObject jObj = new JSONObject(json);
            String callback = jObj.optString("callback");

            JSONObject result = new JSONObject();
            result.put("status", NetworkInterceptUtils.isNetReqInterceptOn());
            result.put("type", NetworkInterceptUtils.getNetworkType());

            // The reply has the form callback('{"status":...,"type":...}'), where status tells
            // whether network request interception is on; loadUrl runs on the calling thread.
            mWebView.loadUrl("javascript:" + callback + "('" + result.toString() + "')");
            Log.d(TAG, "getNetworkStatus callback=" + result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String isPackageInstalled(String json) {
        if (TextUtils.isEmpty(json)) {
            Log.d(TAG, "isPackageInstalled param is empty");
            return JsonParser.toJson(JsResponse.error(3001, "param error"));
        }

        String packageName;
        try {
            JSONObject jsonObject = new JSONObject(json);
            packageName = jsonObject.optString("packagename");
        } catch (JSONException e) {
            Log.d(TAG, "isPackageInstalled json exception: " + e.getMessage());
            return JsonParser.toJson(JsResponse.error(3002, "json format error"));
        }

        // Only letters, digits, underscore and dot are allowed. "com.example.app" passes, while ""
        // or "com/example" returns 3003 before PackageManager is asked.
        if (packageName.isEmpty() || !packageName.matches("^[a-zA-Z0-9_.]+$")) {
            Log.d(TAG, "isPackageInstalled invalid package name format: " + packageName);
            return JsonParser.toJson(JsResponse.error(3003, "invalid package name format"));
        }

        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            // An installed package answers success with its versionCode as a string, e.g. "120".
            String result = JsonParser.toJson(JsResponse.success(PackageInstalledResp.build("" + packageInfo.versionCode)));
            Log.d(TAG, "isPackageInstalled result: " + result);
            return result;
        } catch (Exception e) {
            // A package that is not installed still counts as success, with
            // PackageInstalledResp.defaultResp as data; only other failures give 3005.
            if (e instanceof PackageManager.NameNotFoundException) {
                Log.d(TAG, "isPackageInstalled package not found: " + packageName);
                return JsonParser.toJson(JsResponse.success(PackageInstalledResp.defaultResp()));
            } else {
                Log.e(TAG, "isPackageInstalled exception: " + e.getMessage());
                return JsonParser.toJson(JsResponse.error(3005, "internal error"));
            }
        }
    }

    public String openDeepLink(String json) {
        if (TextUtils.isEmpty(json)) {
            Log.d(TAG, "openDeepLink param is empty");
            return JsonParser.toJson(JsResponse.error(3001, "param error"));
        }

        String url;
        try {
            JSONObject jsonObject = new JSONObject(json);
            url = jsonObject.optString("deepLink");
        } catch (JSONException e) {
            Log.d(TAG, "openDeepLink json exception: " + e.getMessage());
            return JsonParser.toJson(JsResponse.error(3002, "json format error"));
        }

        if (TextUtils.isEmpty(url)) {
            Log.d(TAG, "openDeepLink invalid url format: " + url);
            return JsonParser.toJson(JsResponse.error(3003, "param format error"));
        }

        try {
            Uri uri = Uri.parse(url);
            if (uri.getScheme() != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK is needed because mContext need not be an Activity, and Android
                // requires it when starting an activity from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                Log.d(TAG, "openDeepLink success: " + url);
                return JsonParser.toJson(JsResponse.success(""));
            } else {
                Log.d(TAG, "openDeepLink invalid url format: " + url);
                return JsonParser.toJson(JsResponse.error(3003, "param format error"));
            }
        } catch (Exception e) {
            // A failure to start, such as no app handling the URI, gives 3004.
            Log.e(TAG, "openDeepLink exception: " + e.getMessage() + ", url: " + url);
            return JsonParser.toJson(JsResponse.error(3004, "open deep link failed"));
        }
    }

}
