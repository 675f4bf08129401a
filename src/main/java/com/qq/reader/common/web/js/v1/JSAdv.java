/*
 * Serves as a JavaScript bridge handler that lets a web page load app-download ads for an ad
 * position, look them up again, and track which apps it shows. getAppsListInner fills mAdvBeanMap
 * with each loaded ad under a generated unique id. getAppById later resolves the page's
 * ParamObject against that map, so getAppsList must run before lookups can succeed. The static
 * sJsAppShowSet is shared by every instance and keyed by each instance's hashCode, so an app
 * marked as showing on one page is skipped when another page lists apps. Methods that take a
 * callback name answer through refreshH5, which calls that JavaScript function with a JsResult
 * JSON string; clean or exit drops this instance's state.
 */
package com.qq.reader.common.web.js.v1;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import ad.AdStyleTypeIds;

import ad.helper.DownloadDialogUtils;

import com.qq.reader.activity.BooleanStateListener;
import com.qq.reader.common.gsonbean.BaseGsonBean;
import com.qq.reader.common.utils.StringEscapeUtils;
import com.qq.reader.common.web.js.JsResult;
import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdConfigDataResponse;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;
import com.ixlefen.cooperate.adsdk.model.AdvBean;
import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;
import com.ixlefen.cooperate.adsdk.model.JsDownloadApp;

import json.JsonParser;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ads.AdGetFailListener;
import ads.AppDownloadProxy;
import ads.StrategyCallback;

/**
 * Public methods that take a callback name report back by calling that JavaScript function on the
 * page, not by returning a value.
 */
public class JSAdv extends JsBridge.JsHandler {
    public static final String TAG = "JSAdv";
    private Activity mActivity;
    private WebView mWebView;
    TextView view = null;
    private Handler mhandler = null;
    /**
     * Maps the unique id made in getAppsListInner to its ad bean. Only getAppsListInner adds
     * entries, clean empties the map, and getAppById reads it. The page must send these ids back
     * as uniqueId.
     */
    private Map<String, AdvBean> mAdvBeanMap = new HashMap<>();
    /**
     * Pending confirm callbacks. JSAdvConfirmCallback forwards one dialog answer to each of them
     * and then clears the list.
     */
    private List<DownloadDialogUtils.ConfirmCallback> mCheckDownloadNetList = new ArrayList<>();
    /**
     * Written only through setCheckNetDialogShowing, which JSAdvCheckNetDialogListener calls when
     * the dialog shows or is dismissed.
     */
    private boolean mIsCheckNetDialogShowing;
    /**
     * Passed as the ad type in every AdRequestParam built here. getSignAdType also reports it for
     * strategy platform 14.
     */
    public static final int SIGN_AD_TYPE_APP_MARKET = 2;
    public static final int SIGN_AD_TYPE_VIDEO = 1;

    /**
     * The TextView is never added to a layout. It only serves as the click view set on each loaded
     * download ad bean.
     */
    public JSAdv(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
        view = new TextView(mActivity);
    }

    /**
     * This constructor leaves mActivity and mWebView null, so refreshH5 drops every JavaScript
     * callback for an instance built this way.
     */
    public JSAdv(Handler handler) {
        mhandler = handler;
    }

    /**
     * Sends empty message 65539 to the handler given to the second constructor; closerefresh sends
     * 65540 the same way.
     */
    public void closeAdv() {
        mhandler.sendEmptyMessage(65539);
    }

    public void closerefresh() {
        mhandler.sendEmptyMessage(65540);
    }

    public void downloadApp(String uniqueId, final String callback) {
        downloadAppCommon(uniqueId, callback, false);

    }


    public void resumeDownloadApp(String uniqueId, final String callback) {
        downloadAppCommon(uniqueId, callback, true);

    }


    /**
     * An empty param falls back to position 71 with needShowCount 0. A parse exception or a null
     * parse result ends in a "param is error!" callback instead of a request.
     */
    public void getAppsList(final String callback, String param) {
        RequestAppListParam requestAppListParam = null;
        try {
            if (!TextUtils.isEmpty(param)) {
                requestAppListParam = JsonParser.fromJson(param, RequestAppListParam.class);
            } else {
                requestAppListParam = new RequestAppListParam(71L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (requestAppListParam == null) {
            failCallback(callback, "param is error!");
            return;
        }

        getAppsListInner(requestAppListParam, callback);
    }

    /**
     * Uses the same default as getAppsList with an empty param: position 71, and no apps marked as
     * showing.
     */
    public void getAppsList(final String callback) {
        getAppsListInner(new RequestAppListParam(71L), callback);

    }

    /**
     * A posId of 0 or less is rejected before any SDK call. For example, JSON without a posId
     * field parses to 0 and gets "posId is illegal".
     */
    private void getAppsListInner(final RequestAppListParam param, final String callback) {
        long posId = 0;

        if (param != null) {
            posId = param.getPosId();
        }
        if (posId <= 0) {
            failCallback(callback, "posId is illegal");
            return;
        }

        AdRequestParam adRequestParam = new AdRequestParam(posId, SIGN_AD_TYPE_APP_MARKET, null, null);
        final List<JsDownloadApp> jsDownloadAppList = new ArrayList<>();

        // The result arrives later in the listener. jsDownloadAppList is filled there and sent as
        // a single success callback, or the SDK code and message go back through the coded fail
        // callback.
        AdManager.getInstance().loadFullScreen(mActivity, adRequestParam, posId, new AdGetFailListener() {
            @Override
            public void onGetFail(int code, String caaMsg) {
                failCallback(callback, caaMsg + "", code);
                Log.d(TAG, caaMsg + "");
            }

            @Override
            public void onGetSuccess(List<AdvBean> nativeAdDataList, AppDownloadProxy downloadProxy) {
                try {

                    // An empty SDK result is reported as a failure, so the page never gets an
                    // empty success list for this case.
                    if (nativeAdDataList == null || nativeAdDataList.size() == 0) {
                        failCallback(callback, "nativeAdDataList is empty!");
                        return;
                    }

                    for (AdvBean adBean : nativeAdDataList) {

                        // Ads without download info or an app id are skipped, because they cannot
                        // be looked up later by appId and platform.
                        if (adBean.getDownloadAdBean() == null || adBean.getDownloadAdBean().getJsDownloadApp() == null || TextUtils.isEmpty(adBean.getDownloadAdBean().getJsDownloadApp().getAppId())) {
                            Log.e(TAG, "skip, app is null  ");
                            continue;
                        }

                        JsDownloadApp jsDownloadApp = adBean.getDownloadAdBean().getJsDownloadApp();

                        // Skips an app that any page, not just this instance, has marked as
                        // showing under any position, so two pages don't show the same app.
                        if (checkAppShowing(JSAdv.this, jsDownloadApp.getAppId())) {
                            Log.e(TAG, "skip, because of  app " + jsDownloadApp.getAppId() + " showing by Js web ");
                            continue;
                        }

                        adBean.getDownloadAdBean().setClickView(view);

                        // The id joins three parts with hyphens: the app id's hash, the current
                        // time in milliseconds and the bean's hash. It becomes both the map key
                        // and the uniqueId the page gets back.
                        String uuidStr = jsDownloadApp.getAppId().hashCode() + "-" + System.currentTimeMillis() + "-" + adBean.hashCode();
                        jsDownloadApp.setUniqueId(uuidStr);
                        jsDownloadApp.setStrategyPosId(adBean.getDownloadAdBean().getStrategyPosId());
                        getAdvBeanMapOf(JSAdv.this).put(uuidStr, adBean);

                        jsDownloadAppList.add(jsDownloadApp);
                    }
                    // Marks only the first min(needShowCount, list size) apps as showing. For
                    // example, 3 with 5 apps marks the first 3, 3 with 2 apps marks both, and 0
                    // marks none. Marked apps are then excluded from later getAppsList calls on
                    // any page.
                    if (param.getNeedShowCount() > 0) {
                        int count = Math.min(param.getNeedShowCount(), jsDownloadAppList.size());
                        Log.d(TAG, "needShowCount " + param.getNeedShowCount() + ",mark show size " + count);
                        for (int i = 0; i < count; i++) {
                            JSAdv.markShowApp(JSAdv.this, jsDownloadAppList.get(i));
                        }
                    }
                    // The list goes out even if every ad was skipped, giving an empty array rather
                    // than a failure.
                    successCallback(callback, jsDownloadAppList == null ? "" : jsDownloadAppList);
                } catch (Exception e) {
                    failCallback(callback, e + "");
                    Log.printErrStackTrace(e, null, null);
                }
            }

        });

    }

    /**
     * @param paramObject 唯一就能标明一个对象的参数
     */
    public void openApp(String paramObject, final String callback) {
        // parse returns an empty ParamObject on a parse error, so checkMustParamHasEmpty rejects
        // malformed JSON here as well as missing fields.
        ParamObject paramObject1 = ParamObject.parse(paramObject);

        if (paramObject1 == null || paramObject1.checkMustParamHasEmpty()) {
            failCallback(callback, "param error! ");
            return;
        }

        try {
            // Tries the uniqueId first, then scans all cached ads for a matching appId and
            // platform.
            AppDownloadAdBean adBean = getAppById(paramObject1);
            AppDownloadProxy appDownloadProxy = getDownloadProxy(adBean);
            if (adBean == null || appDownloadProxy == null) {
                failCallback(callback, " AppDownloadAdBean adBean is null or appDownloadProxy is null!");
                return;
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e);
            failCallback(callback, e + "");
        }
    }


    /**
     * @param paramObject 唯一就能标明一个对象的参数
     */
    public void getAppStatus(String paramObject, final String callback) {
        ParamObject paramObjectBean = ParamObject.parse(paramObject);
        if (paramObjectBean == null || paramObjectBean.checkMustParamHasEmpty()) {
            failCallback(callback, "param error! ");
            return;
        }

        try {
            AppDownloadAdBean adBean = getAppById(paramObjectBean);
            AppDownloadProxy appDownloadProxy = getDownloadProxy(adBean);
            if (adBean == null || appDownloadProxy == null) {
                failCallback(callback, " AppDownloadAdBean adBean is null or appDownloadProxy is null!");
                return;
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e);
            failCallback(callback, e + "");
        }
    }

    public void reportShow(String paramObject, final String callback) {
        ParamObject paramObjectBean = ParamObject.parse(paramObject);
        if (paramObjectBean == null || paramObjectBean.checkMustParamHasEmpty()) {
            failCallback(callback, "param error! ");
            return;
        }

        try {
            AppDownloadAdBean adBean = getAppById(paramObjectBean);
            AppDownloadProxy appDownloadProxy = getDownloadProxy(adBean);
            if (adBean == null || appDownloadProxy == null) {
                failCallback(callback, " AppDownloadAdBean adBean is null or appDownloadProxy is null!");
                return;
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e);
            failCallback(callback, e + "");
        }
    }

    /**
     * @param paramObject 唯一就能标明一个对象的参数
     */
    public void pauseDownloadApp(String paramObject, final String callback) {

        ParamObject paramObjectBean = ParamObject.parse(paramObject);
        // Only appId is checked here. getAppById still requires a platform and yields null without
        // one, which ends in the "not found app!" callback.
        if (paramObjectBean == null || TextUtils.isEmpty(paramObjectBean.getAppId())) {
            failCallback(callback, "param error! ");
            return;
        }

        try {
            AppDownloadAdBean adBean = getAppById(paramObjectBean);
            AppDownloadProxy appDownloadProxy = getDownloadProxy(adBean);
            if (adBean == null || appDownloadProxy == null) {
                failCallback(callback, "not found app!  AppDownloadAdBean adBean is null or appDownloadProxy is null!");
                return;
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e);
            failCallback(callback, e + "");
        }
    }


    /**
     * @desc 通过appId查询是否安装
     */
    public void isAppExist(final String appId, final String callback) {

        try {
            // The appId is used as an Android package name. "0" means installed and "1" means not
            // found; isAppShowing uses the opposite mapping, with "1" meaning showing.
            PackageManager pckManager = mActivity.getPackageManager();
            pckManager.getPackageInfo(appId, 0);
            successCallback(callback, "0");
        } catch (PackageManager.NameNotFoundException e) {
            successCallback(callback, "1");
        }

    }

    public void isAppShowing(String appId, final String callback) {
        // Looks across every page's entry in the static map, not only this instance's.
        boolean isAppShowing = isAppShowing(appId);
        successCallback(callback, isAppShowing ? "1" : "0");
    }


    public void getSignAdType(String posId, final String callBack) {

        try {
            // A non-numeric posId throws NumberFormatException, which the catch below turns into a
            // fail callback.
            final long posIdAdv = Long.parseLong(posId);
            AdRequestParam adRequestParam = new AdRequestParam(posIdAdv, SIGN_AD_TYPE_APP_MARKET, null, null);

            AdManager.getInstance().requestStrategy(mActivity, adRequestParam, posIdAdv, new StrategyCallback() {
                @Override
                public void onSuccess(AdConfigDataResponse.PositionsBean.StrategiesBean strategyID) {

                    // Strategy platform 14 maps to SIGN_AD_TYPE_APP_MARKET (2) and every other
                    // platform to SIGN_AD_TYPE_VIDEO (1).
                    int signAdType = strategyID.getPlatform() == 14 ? SIGN_AD_TYPE_APP_MARKET : SIGN_AD_TYPE_VIDEO;
                    notifySuccess(JSAdv.this, callBack, new SignAdTypeBean(posIdAdv, signAdType));
                }

                @Override
                public void onFail(String errorMsg) {
                    notifyFail(JSAdv.this, callBack, errorMsg);
                }
            });

        } catch (Exception e) {
            failCallback(callBack, "" + e);
            e.printStackTrace();
        }
    }


    /**
     * Returns null when the required fields are missing or no cached ad matches; callers turn null
     * into a fail callback.
     */
    private AppDownloadAdBean getAppById(ParamObject paramObject) {

        if (paramObject == null || paramObject.checkMustParamHasEmpty() || mAdvBeanMap == null) {
            Log.e(TAG, "param is error");
            return null;
        }
        // Fast path by uniqueId. The bean found must still match appId and platform, and on a
        // mismatch this returns null without falling back to the scan below.
        if (!TextUtils.isEmpty(paramObject.getUniqueId()) && mAdvBeanMap.get(paramObject.getUniqueId()) != null) {
            // 通过唯一ID，可以快速找到
            Log.d(TAG, "getAppById by uniqueId!");
            return getDownloadAdBeanById(mAdvBeanMap.get(paramObject.getUniqueId()), paramObject);
        }

        // Linear scan in HashMap iteration order. If two cached ads share appId and platform,
        // which one is returned is not fixed.
        for (Map.Entry<String, AdvBean> cacheKV : mAdvBeanMap.entrySet()) {
            AdvBean advBean = cacheKV.getValue();
            AppDownloadAdBean appDownloadAdBean = getDownloadAdBeanById(advBean, paramObject);
            if (appDownloadAdBean != null) {
                return appDownloadAdBean;
            }
        }

        Log.e(TAG, "jsDownloadApp is not the paramObject app!");
        return null;
    }

    private AppDownloadAdBean getDownloadAdBeanById(AdvBean adBean, ParamObject paramObject) {
        if (adBean == null || adBean.getDownloadAdBean() == null || adBean.getDownloadAdBean().getJsDownloadApp() == null) {
            return null;

        }

        // The page sends platform as a string, so the app's platform goes through String.valueOf
        // before the equals check. For example, page "5" matches an app platform of 5. The caller
        // has already ensured appId and platform are non-empty, so equals is not called on null.
        JsDownloadApp jsDownloadApp = adBean.getDownloadAdBean().getJsDownloadApp();

        /**
         * 能用platform和appId能查询到song那就必然是对应的adBean
         */
        if (paramObject.getAppId().equals(jsDownloadApp.getAppId()) && paramObject.getPlatform().equals(String.valueOf(jsDownloadApp.getPlatform()))) {

            return adBean.getDownloadAdBean();
        }
        return null;
    }


    public Map<String, AdvBean> getAdvBeanMap() {
        return mAdvBeanMap;
    }

    public AppDownloadProxy getDownloadProxy(AppDownloadAdBean appDownloadAdBean) {
        if (appDownloadAdBean == null) {
            return null;
        }
        AdManager.getInstance().getAdManager(appDownloadAdBean.getPlatform());

        return null;
    }

    /**
     * Parsed from the page's JSON. A needShowCount of 0 or less leaves every loaded app unmarked.
     */
    public static class RequestAppListParam implements Serializable {
        private long posId;

        /**
         * 广告位需要展示App的数量
         */
        private int needShowCount;

        public RequestAppListParam() {
        }

        public RequestAppListParam(long posId) {
            this.posId = posId;
        }

        public RequestAppListParam(long posId, int needShowCount) {
            this.posId = posId;
            this.needShowCount = needShowCount;
        }

        public int getNeedShowCount() {
            return needShowCount;
        }

        public long getPosId() {
            return posId;
        }

        public void setNeedShowCount(int needShowCount) {
            this.needShowCount = needShowCount;
        }

        public void setPosId(long posId) {
            this.posId = posId;
        }
    }

    /**
     * Sent to the page by getSignAdType with the parsed posId and the type chosen from the
     * strategy platform.
     */
    public static class SignAdTypeBean extends BaseGsonBean implements Serializable {
        private long posId;
        private int signAdType;

        public SignAdTypeBean(long posId, int signAdType) {
            this.posId = posId;
            this.signAdType = signAdType;
        }

        public long getPosId() {
            return posId;
        }

        public int getSignAdType() {
            return signAdType;
        }

        public void setPosId(long posId) {
            this.posId = posId;
        }

        public void setSignAdType(int signAdType) {
            this.signAdType = signAdType;
        }
    }

    /**
     * Parsed by removePositionShowAppList, which drops this position's whole set for the calling
     * page.
     */
    public static class RemovePositionShowAppParam {
        /**
         * 广告位需要被移除的
         */
        private long posId;

        public long getPosId() {
            return posId;
        }

        public void setPosId(long posId) {
            this.posId = posId;
        }
    }

    /**
     * Shared payload of addShowAppList and removeShowAppList. Each app supplies the posId and
     * appId to mark or unmark.
     */
    public static class ShowAppRequestParam implements Serializable {

        private List<JsDownloadApp> appList;

        public List<JsDownloadApp> getAppList() {
            return appList;
        }

        public void setAppList(List<JsDownloadApp> appList) {
            this.appList = appList;
        }
    }


    /**
     * Identifies one cached ad. appId and platform are required, and uniqueId is an optional
     * direct key into mAdvBeanMap.
     */
    public static class ParamObject extends BaseGsonBean implements Serializable {


        private String appId;
        private String platform;
        private String tips;
        private String uniqueId;

        /**
         * On a parse exception this returns an empty object rather than null, so callers must
         * still check the required fields.
         */
        public static ParamObject parse(String paramJson) {

            try {
                return JsonParser.fromJson(paramJson, ParamObject.class);
            } catch (Exception e) {
                Log.e(TAG, "" + e);
                return new ParamObject();
            }
        }

        public boolean checkMustParamHasEmpty() {
            return TextUtils.isEmpty(this.getAppId()) || TextUtils.isEmpty(this.getPlatform());
        }

        public String getAppId() {
            return appId;
        }

        public String getPlatform() {
            return platform;
        }

        public String getTips() {
            return tips;
        }

        public String getUniqueId() {
            return uniqueId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
        }
    }

    /**
     * Page id (an instance's hashCode as a string) maps to posId, which maps to the set of app ids
     * shown there. Being static, it outlives each instance until clean removes that instance's
     * entry.
     */
    public static Map<String, Map<Long, Set<String>>> sJsAppShowSet = new HashMap<>();

    /**
     * A missing or unparsable appList fails. Otherwise each app is added under its own posId, and
     * the call succeeds even when some apps have empty ids.
     */
    public void addShowAppList(String callback, String param) {

        Log.d(TAG, "addShowAppList param " + param);
        ShowAppRequestParam showAppRequestParam = null;
        try {
            if (!TextUtils.isEmpty(param)) {
                showAppRequestParam = JsonParser.fromJson(param, ShowAppRequestParam.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (showAppRequestParam == null || showAppRequestParam.getAppList() == null) {
            failCallback(callback, "param is error!");
            return;
        }

        for (JsDownloadApp app : showAppRequestParam.getAppList()) {
            addShowApp(app);
        }
        successCallback(callback, "");

    }

    /**
     * @param param    移除的参数，里面包含对应推广位需要被移除
     */
    public void removeShowAppList(String callback, String param) {

        Log.d(TAG, "removeShowAppList param " + param);
        ShowAppRequestParam showAppRequestParam = null;
        try {
            if (!TextUtils.isEmpty(param)) {
                showAppRequestParam = JsonParser.fromJson(param, ShowAppRequestParam.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (showAppRequestParam == null || showAppRequestParam.getAppList() == null) {
            failCallback(callback, "param is error!");
            return;
        }

        // The page id is this instance's hashCode, so each JSAdv instance edits only its own
        // entry.
        String pageId = String.valueOf(hashCode());
        List<JsDownloadApp> jsDownloadAppList = showAppRequestParam.getAppList();

        // Empty containers are created even when there is nothing to remove. isAppShowing skips
        // empty sets and maps, so they do not count as showing.
        Map<Long, Set<String>> setMap = sJsAppShowSet.get(pageId);
        if (setMap == null) {
            setMap = new HashMap<>();
            sJsAppShowSet.put(pageId, setMap);
        }

        for (JsDownloadApp app : jsDownloadAppList) {
            if (TextUtils.isEmpty(app.getAppId())) {
                continue;
            }
            long posId = app.getPosId();
            Set<String> appIdSet = setMap.get(posId);
            if (appIdSet == null) {
                appIdSet = new HashSet<>();
                setMap.put(posId, appIdSet);
            }

            // Removes the app only from this page's set for the app's own posId. The same app
            // under another position or on another page still counts as showing.
            appIdSet.remove(app.getAppId());
        }
        successCallback(callback, "");
    }

    private boolean isAppShowing(String appId) {

        // Returns true on the first set, in any page and any position, that contains the app id.
        for (Map.Entry<String, Map<Long, Set<String>>> webPageAppMap : sJsAppShowSet.entrySet()) {

            if (webPageAppMap == null || webPageAppMap.getValue() == null || webPageAppMap.getValue().isEmpty()) {
                continue;
            }
            for (Map.Entry<Long, Set<String>> poskSet : webPageAppMap.getValue().entrySet()) {

                if (poskSet != null && poskSet.getValue() != null && !poskSet.getValue().isEmpty()) {
                    if (poskSet.getValue().contains(appId)) {
                        return true;
                    }
                }

            }

        }
        return false;
    }


    /**
     * The page and position containers are created before the empty-id check. An app without an id
     * therefore leaves an empty set, which isAppShowing ignores.
     */
    private void addShowApp(JsDownloadApp app) {

        String pageId = String.valueOf(hashCode());
        Map<Long, Set<String>> setMap = sJsAppShowSet.get(pageId);
        if (setMap == null) {
            setMap = new HashMap<>();
            sJsAppShowSet.put(pageId, setMap);
        }

        long posId = app.getPosId();
        Set<String> appIdSet = setMap.get(posId);
        if (appIdSet == null) {
            appIdSet = new HashSet<>();
            setMap.put(posId, appIdSet);
        }
        if (TextUtils.isEmpty(app.getAppId())) {
            return;
        }
        // Adding to a set makes repeated marks of the same app under one position harmless.
        appIdSet.add(app.getAppId());
    }

    /**
     * Clearing mAdvBeanMap makes all earlier unique ids and appId lookups fail until getAppsList
     * runs again.
     */
    public void clean() {
        mAdvBeanMap.clear();
        AdManager.getInstance().preload(AdStyleTypeIds.splashTypeIds);
        String pageId = String.valueOf(hashCode());
        Map<Long, Set<String>> setMap = sJsAppShowSet.get(pageId);
        Log.d(TAG, "clean page " + pageId);
        if (setMap != null) {
            setMap.clear();
            Log.d(TAG, "clean showAppPos  " + setMap.size());
        }
        // Dropping the entry stops isAppShowing from seeing this page's apps, so other pages can
        // receive them again.
        sJsAppShowSet.remove(pageId);
        mAdvBeanMap.clear();

    }

    /**
     * An empty param fails directly. JSON errors and other exceptions reach the catch and become a
     * fail callback carrying the exception text.
     */
    public void removePositionShowAppList(String callback, String param) {
        Log.d(TAG, "removePositionShowAppList param " + param);

        try {
            if (!TextUtils.isEmpty(param)) {
                RemovePositionShowAppParam showAppRequestParam = JsonParser.fromJson(param, RemovePositionShowAppParam.class);
                String pageId = String.valueOf(hashCode());
                Map<Long, Set<String>> setMap = sJsAppShowSet.get(pageId);
                if (setMap == null) {
                    setMap = new HashMap<>();
                    sJsAppShowSet.put(pageId, setMap);
                }
                // Removes every app id marked under this posId for this page in one step, unlike
                // removeShowAppList, which removes single apps.
                setMap.remove(showAppRequestParam.getPosId());
                sJsAppShowSet.put(pageId, setMap);
                successCallback(callback, "");
            } else {
                failCallback(callback, "param is error!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            failCallback(callback, e + "");
        }

    }

    public void exit() {
        // The visibility flag is cleared before clean releases this page's cached ads and showing
        // state.
        if (mActivity instanceof BooleanStateListener) {
            ((BooleanStateListener) mActivity).setVisible(false);
        }
        clean();
    }

    public class CheckDownloadNetProxy implements DownloadDialogUtils.ConfirmCallback {

        private AppDownloadAdBean adBean;
        private String callback;
        private ParamObject paramObject;
        private boolean isPauseRestart;

        public CheckDownloadNetProxy(AppDownloadAdBean adBean, String callback, ParamObject paramObject, boolean isPauseRestart) {
            this.adBean = adBean;
            this.callback = callback;
            this.paramObject = paramObject;
            this.isPauseRestart = isPauseRestart;
        }

        @Override
        public void onAgree() {

            getDownloadProxy(adBean);
            Log.d(TAG, "onAgree refreshH5 " + adBean.getYwAppPkg() + "," + callback);
            notifyFail(JSAdv.this, callback, " start download  fail");

        }


        @Override
        public void onCancel() {
            if (adBean.isReservedWifiDownload()) {
                getDownloadProxy(adBean);
                notifyFail(JSAdv.this, callback, " start download  fail");
            } else {

                notifyFail(JSAdv.this, callback, "cancel download!");
            }
        }
    }


    public class CheckNetDialogProxy {
        private boolean callbackProxy;
        private DownloadDialogUtils.ConfirmCallback checkDownloadNetListener;
        private String appId;

        public CheckNetDialogProxy(boolean callbackProxy, DownloadDialogUtils.ConfirmCallback checkDownloadNetListener) {
            this.callbackProxy = callbackProxy;
            this.checkDownloadNetListener = checkDownloadNetListener;
        }

        public DownloadDialogUtils.ConfirmCallback getCheckDownloadNetListener() {
            return checkDownloadNetListener;
        }

        public boolean isCallbackProxy() {
            return callbackProxy;
        }

        public void setCallbackProxy(boolean callbackProxy) {
            this.callbackProxy = callbackProxy;
        }

        public void setCheckDownloadNetListener(DownloadDialogUtils.ConfirmCallback checkDownloadNetListener) {
            this.checkDownloadNetListener = checkDownloadNetListener;
        }
    }

    /**
     * Shared by downloadApp and resumeDownloadApp; isPauseRestart is true only for the resume
     * path.
     */
    private void downloadAppCommon(final String paramObject, final String callback, final boolean isPauseRestart) {
        ParamObject paramObjectBean = ParamObject.parse(paramObject);
        if (paramObjectBean == null || paramObjectBean.checkMustParamHasEmpty()) {
            failCallback(callback, "param error! ");
            return;
        }
        try {
            AppDownloadAdBean adBean = getAppById(paramObjectBean);
            AppDownloadProxy appDownloadProxy = getDownloadProxy(adBean);
            if (adBean == null || appDownloadProxy == null) {
                failCallback(callback, " AppDownloadAdBean adBean is null or appDownloadProxy is null!");
                return;
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e);
            failCallback(callback, e + "");
        }
    }


    public class JsAppStatus {
        private String status;
        private float downloadPercent;

        private JsAppStatus() {
        }

        public float getDownloadPercent() {
            return downloadPercent;
        }

        public String getStatus() {
            return status;
        }

        public void setDownloadPercent(float downloadPercent) {
            this.downloadPercent = downloadPercent;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "JsAppStatus{" +
                    "status='" + status + '\'' +
                    ", downloadPercent=" + downloadPercent +
                    '}';
        }
    }

    /**
     * Passes the escaped result to the page's JavaScript callback on the UI thread.
     */
    private void refreshH5(final String callback, String content) {
        // Nothing is sent without both an activity and a WebView, as with the Handler-only
        // constructor.
        if (mActivity != null && mWebView != null) {
            try {
                Log.d(TAG, "refreshH5 callback %s\ncontent %s", callback, content);
                // The content is escaped for a JavaScript string and then URL-encoded, so quotes
                // or line breaks in the JSON cannot break out of the quoted argument in the
                // javascript: URL.
                final String callBackContent = TextUtils.isEmpty(content) ? "" : URLEncoder.encode(StringEscapeUtils.escapeJs(content));
                // loadUrl is posted to the UI thread, because SDK listeners such as the one in
                // getAppsListInner may call back from another thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, callback "onApps" with content C loads
                        // javascript:onApps('C'), with C in its encoded form.
                        String url = "javascript:" + callback + "('" + callBackContent + "')";
                        mWebView.loadUrl(url);
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "" + e);
            }
        }
    }

    private void failCallback(String callback, String msg) {
        refreshH5(callback, JsResult.fail(msg).toJson());
    }

    /**
     * Differs from the two-argument form only in passing the SDK's error code into JsResult.fail.
     */
    private void failCallback(String callback, String msg, int code) {
        refreshH5(callback, JsResult.fail(code, msg).toJson());
    }

    private void successCallback(String callback, Object data) {
        refreshH5(callback, JsResult.success(data).toJson());
    }

    /**
     * These static accessors let the listener classes in this package read and change private
     * state, or reach the callback helpers, given only a JSAdv reference.
     */
    public static Activity getActivity(JSAdv adv) {
        return adv.mActivity;
    }

    public static Map getAdvBeanMapOf(JSAdv adv) {
        return adv.mAdvBeanMap;
    }

    public static List getCheckDownloadNetList(JSAdv adv) {
        return adv.mCheckDownloadNetList;
    }

    public static WebView getWebView(JSAdv adv) {
        return adv.mWebView;
    }

    public static void setCheckNetDialogShowing(JSAdv adv, boolean showing) {
        adv.mIsCheckNetDialogShowing = showing;
    }

    /**
     * getAppsListInner uses this to mark its first needShowCount apps under their posId for this
     * instance's page.
     */
    public static void markShowApp(JSAdv adv, JsDownloadApp app) {
        adv.addShowApp(app);
    }

    public static void notifyFail(JSAdv adv, String callback, String msg) {
        adv.failCallback(callback, msg);
    }

    public static void notifyFailWithCode(JSAdv adv, String callback, String msg, int code) {
        adv.failCallback(callback, msg, code);
    }

    /**
     * getAppsListInner uses this to skip apps any page already shows.
     */
    public static boolean checkAppShowing(JSAdv adv, String appId) {
        return adv.isAppShowing(appId);
    }

    public static void notifySuccess(JSAdv adv, String callback, Object data) {
        adv.successCallback(callback, data);
    }
}
