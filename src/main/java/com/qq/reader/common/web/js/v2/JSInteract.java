/*
 * Exposes native reader features to web pages shown in a ReaderBaseActivity's WebView: navigation,
 * toasts and dialogs, title-bar buttons, cookies, login data and reward video ads. A page calls a
 * method with plain strings or a JSON string. Where it names a callback, the answer goes back by
 * loading a "javascript:callback(...)" URL into the same WebView. Work that finishes on other
 * threads (cookie writes on an io scheduler, login broadcasts, ad SDK events) is posted back to
 * the UI thread before the WebView is touched. The last title-bar arguments and one lazily created
 * menu listener are kept between setTitleBar calls, so later calls update the same bar and the
 * same listener.
 */
package com.qq.reader.common.web.js.v2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.google.gson.Gson;
import com.hongxiu.book.R;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.activity.WebBrowserForContents;
import com.qq.reader.activity.WebPageLoader;
import com.qq.reader.adv.AdLogicCallback;
import com.qq.reader.adv.AdvLogicManager;
import com.qq.reader.bean.IUserLikeSelectTask;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.login.wechat.WxLoginBroadcastHelper;
import com.qq.reader.common.login.wechat.WxLoginUser;
import com.qq.reader.common.login.wxapi.WXApiManager;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.AdUtil;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.NightModeUtils;
import com.qq.reader.common.web.js.bean.JSButtonInfo;
import com.qq.reader.common.web.js.bean.JSMenuItemInfo;
import com.qq.reader.common.web.js.bean.PageInfo;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.DarkModeUtils;
import com.qq.reader.core.utils.StoragePermissionHelper;
import com.qq.reader.module.bookstore.utils.BookstoreHelper;
import com.qq.reader.signup.bean.SignItem;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.webview.WebView;
import com.qq.reader.widget.ReaderActionBar;
import com.ixlefen.adsdk.businessconfig.bean.AdBusinessRule;
import com.ixlefen.cooperate.adsdk.manager.AdManager;
import com.ixlefen.cooperate.adsdk.model.AdRequestParam;

import app.account.AccountManager;
import app.account.LoginInfoBase;
import adrulelistener.AdRuleCallback;
import adcallback.AdStrategyCallback;
import ad.strategy.AdRuleLoader;
import app.audio3.AudioPlayController;
import app.config2.PathConfig;
import dialog.ReaderSubMenu;
import digest.DigestAdText;
import digest.DigestInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import com.bumptech.glide.request.target.Target;
import app.ad.route.ReaderJumpUtil;
import app.ad.route.UrlRouter;
import threading.MainThreadRunner;
import io.reactivex.Observable;
import web.dialog.PageReloader;
import ads.RewardAdListener;
import router.Router;
import io.reactivex.schedulers.Schedulers;
import app.settings.SettingsStore;
import app.webcache.CacheConfig;
import app.login.IntTask;
import app.ui.toast.ReaderToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static app.webutil.ImageSaver.isNullOrEmpty;

/**
 * Every callback string received from the page is spliced unchanged into a javascript: URL, so it
 * has to be a callable expression on the page for the reply to arrive.
 */
public class JSInteract extends JsBridge.JsHandler {
    public static final String NAME = "JSInteract";
    private static final String TAG = "JSInteract";
    private final ReaderBaseActivity mActivity;
    private final WebView mWebView;
    private final PageReloader mReloader;
    private final Gson gson = new Gson();
    /**
     * Compared with PageInfo.getLoadType() in loadPage. Any value other than these two makes
     * loadPage do nothing.
     */
    protected static final int LOAD_IN_CURRENT = 0;
    protected static final int LOAD_IN_ANOTHER = 1;
    public static int STYLE_BLACK = 1;
    public static int STYLE_WHITE = 2;
    /**
     * Raw arguments from the last setTitleBar call. The next call compares against them so an
     * unchanged title or left button is not applied again.
     */
    String title = null;
    String leftBtn = null;
    String rightBtn = null;
    String secondRightBtn = null;
    /**
     * Parsed button descriptions. setTitleBar hands them to the menu listener, which reads their
     * callback names when a bar item is tapped.
     */
    JSButtonInfo leftJSButtonInfo = null;
    JSButtonInfo rightJSButtonInfo = null;
    JSButtonInfo secondRightJSButtonInfo = null;

    /**
     * reloader may be null. reload() checks for that and does nothing in that case.
     */
    public JSInteract(ReaderBaseActivity activity, WebView webView, PageReloader reloader) {
        mActivity = activity;
        mWebView = webView;
        mReloader = reloader;
    }

    /**
     * 去搜索页面
     */
    public void goSearch() {
        // Passing null JSON makes goSearch(String) open search with a null keyword.
        goSearch(null);
    }



    /**
     * 跳转到用户中心
     */
    public void goUserCenter() {
        // Takes the uin from SettingsStore and the nickname and avatar from the current login
        // user. The final argument is passed as null.
        ReaderJumpUtil.openUserCenter(mActivity,
                                      SettingsStore.UserConfig.getLoginUin(mActivity),
                                      ServiceLocator.getService(LoginService.class)
                                                    .getLoginUser()
                                                    .getLoginNickname2(),
                                      ServiceLocator.getService(LoginService.class)
                                                    .getLoginUser()
                                                    .getLoginAvatar2(), null);
    }

    /**
     * 跳转到历史记录页面
     */
    public void goHistory() {
        ReaderJumpUtil.openHistory(mActivity, null);
    }

    /**
     * 跳转到系统设置页面
     */
    public void goMySettings() {
        ReaderJumpUtil.openMySettings(mActivity);
    }

    /**
     * 跳转用户中心 判断是否登录
     */
    public void goMinePage() {
        // A logged-in user goes straight to the user center.
        boolean login = ServiceLocator.getService(LoginService.class).isLogin();
        if (login) {
            goUserCenter();
        }
        else {
            // The next-login task is registered before startLogin so it is already in place when
            // login reports back. Only a report of type 1 then opens the user center.
            mActivity.setLoginNextTask(new IntTask() {
                @Override
                public void doTask(int type) {
                    if (type == 1) {
                        goUserCenter();
                    }
                }
            });
            mActivity.startLogin();
        }
    }

    /**
     * 显示提示
     */
    public void showToast(String text) {
        ReaderToast.makeCharText(mActivity, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取当前是否是夜间模式
     */
    public void getThemeInfo(final String fullJson) {
        // Posting to the WebView runs loadUrl on its UI thread. The reply is a JSON object
        // literal, so a page callback named "onTheme" gets javascript:onTheme({"result":2}) in
        // night mode.
        mWebView.post(() -> {
            mWebView.loadUrl("javascript:" + getCallBackStr(fullJson) + "("
                                     + getIsNightModeJson() + ")");
        });
    }

    /**
     * 页面加载
     */
    public void loadPage(String fullJson) {
        // Load type 0 loads the URL in this WebView. Load type 1 opens the router's browser page
        // instead.
        PageInfo pageInfo = gson.fromJson(fullJson, PageInfo.class);
        if (pageInfo.getLoadType() == LOAD_IN_CURRENT) {
            mWebView.loadUrl(pageInfo.getUrl());
        }
        else if (pageInfo.getLoadType() == LOAD_IN_ANOTHER) {
            // Preloads the URL under the NAME tag, then routes to the browser page, which receives
            // the URL under the "com.qq.reader.WebContent" bundle key.
            WebPageLoader.preload(pageInfo.getUrl(), NAME);
            Bundle bundle = new Bundle();
            bundle.putString("com.qq.reader.WebContent", pageInfo.getUrl());
            Router.getInstance()
                  .build("/main/webbrower")
                  .with(bundle)
                  .navigation(mActivity);
        }
    }

    /**
     * 能路由的地址直接跳转，其余按页面加载处理
     */
    public void dispatchTo(String url, String params) {
        // URLs the UrlRouter recognises open native screens. Anything else loads in the current
        // WebView.
        if (UrlRouter.isRoutable(url)) {
            UrlRouter.route(mActivity, url);
        }
        else {
            mWebView.loadUrl(url);
        }
    }

    /**
     * 刷新页面
     */
    public void reload() {
        if (mReloader != null) {
            mReloader.reload();
        }
    }

    /**
     * Registers a selection task on the activity, then opens the like-select page. When the page
     * reports a status, the callback runs on the main thread with a quoted JSON string such as
     * '{"userLikeSelect":1}'. The else branch instead passes an object literal carrying -1.
     */
    public void openUserLikeSelect(String fullJson) {
        Log.i(TAG, "openUserLikeSelect... json =" + fullJson);
        if (TextUtils.isEmpty(fullJson)) {
            return;
        }
        try {
            // optString yields an empty string when "callback" is absent, so the reply then goes
            // to an empty function name.
            String callBack = new JSONObject(fullJson).optString("callback");
            WebView webView = mWebView;
            if (webView != null && mActivity != null) {
                mActivity.setUserLikeSelectTask(new IUserLikeSelectTask() {
                    @Override
                    public void onSelect(int status) {
                        MainThreadRunner.post(new MainThreadRunner.UiRunnable() {
                            @Override
                            public void runOnUiThread() {
                                // Stays empty if building the JSON throws, and the callback then
                                // receives ''.
                                String result = "";
                                try {
                                    result = new JSONObject().put("userLikeSelect", status)
                                                             .toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                mWebView.loadUrl("javascript:" + callBack + "('"
                                                         + result + "')");
                            }
                        });
                    }
                });
                // Called only after the task is set, so the selection result has a receiver. Both
                // string arguments are passed exactly as written.
                BookstoreHelper.openLikeSelectPage(mActivity, "", "2");
            } else {
                webView.loadUrl("javascript:" + callBack + "({\"userLikeSelect\": "
                                        + -1 + " })");
            }
        } catch (Exception e) {
            Log.e(TAG, "getUserLikeSelect...", e);
        }
    }

    /**
     * Answers with the WX user's nickName, avatarUrl and openId once a login broadcast arrives.
     * This method only registers for that broadcast. A missing user or a JSON failure produces the
     * string "{}".
     */
    public void getWXOpenId(String fullJson) {
        Log.i(TAG, "getWXOpenId()... json =" + fullJson);
        if (TextUtils.isEmpty(fullJson)) {
            return;
        }
        try {
            final String getWXOpenIdCallBack = new JSONObject(fullJson).optString(
                    "callback");
            // The install check runs only when both the WebView and the activity exist. If the app
            // is missing, the callback gets "{}" at once and a toast asks the user to install the
            // client.
            if (mWebView != null && mActivity != null
                    && !WXApiManager.getInstance().isWXAppInstalled()) {
                mWebView.loadUrl("javascript:" + getWXOpenIdCallBack
                        + "(\"{}\")");
                ReaderToast.makeCharText(mActivity, "请先安装微信客户端",
                                         Toast.LENGTH_SHORT
                ).show();
                return;
            }
            WxLoginBroadcastHelper.getInstance()
                                  .register(mActivity, new WxLoginBroadcastHelper.LoginCallback() {
                                      @Override
                                      public void onReceive(WxLoginUser loginUser) {
                                          // Logs whether loginUser is null, not the user itself.
                                          Log.i(TAG, "getWXOpenId()... loginUser = " + (loginUser
                                                  == null));
                                          String result = null;
                                          if (loginUser != null) {
                                              try {
                                                  result = new JSONObject().put(
                                                                                "nickName",
                                                                                loginUser.getNickName())
                                                                           .put("avatarUrl",
                                                                                loginUser.getAvatarUrl())
                                                                           .put("openId",
                                                                                loginUser.getOpenId()
                                                                           )
                                                                           .toString();
                                              } catch (Exception e) {
                                                  Log.e(TAG, "getWXOpenIdByLoginSdk()... ", e);
                                              }
                                          }
                                          if (mWebView != null) {
                                              final String finalResult = result;
                                              // Broadcast delivery is not tied to the UI thread,
                                              // so the WebView call is posted to the main looper.
                                              AdUtil.postRunnableOnMainLooper(() -> {
                                                  if (TextUtils.isEmpty(
                                                          finalResult)) {
                                                      mWebView.loadUrl(
                                                              "javascript:"
                                                                      + getWXOpenIdCallBack
                                                                      + "(\"{}\")");
                                                  }
                                                  else {
                                                      mWebView.loadUrl(
                                                              "javascript:"
                                                                      + getWXOpenIdCallBack
                                                                      + "('"
                                                                      + finalResult
                                                                      + "')");
                                                  }
                                              });
                                          }
                                          // Unregisters after the first broadcast, so each
                                          // getWXOpenId call answers at most once.
                                          WxLoginBroadcastHelper.getInstance()
                                                                .unregister();
                                      }
                                  });
        } catch (JSONException e) {
            Log.e(TAG, "getWXOpenId()...", e);
        }
    }

    /**
     * isNullOrEmpty comes from ImageSaver. Null or empty titles leave the bar title as it is.
     */
    public void setTitleBar(String title) {
        if (!isNullOrEmpty(title)) {
            mActivity.getReaderActionBar().setTitle(title);
        }
    }

    /**
     * 页面头部设置
     */
    public void setTitleBar(String title, String leftBtn, String rightBtn,
                            String secondRightBtn) {

        // Skips the title when it equals the one from the previous call.
        if (!isNullOrEmpty(title) && !title.equals(this.title)) {
            setTitleBar(title);
        }

        // The share and collection items act as the right and second-right button slots. If the
        // action bar lacks either item, its block below is skipped.
        ReaderActionBar.ActionBarMenuItem shareItem = mActivity.getReaderActionBar()
                                                               .findItem(
                                                                       R.id.action_share);
        ReaderActionBar.ActionBarMenuItem collectionItem = mActivity.getReaderActionBar()
                                                                    .findItem(
                                                                            R.id.action_collection);

        // The left button JSON is parsed only when it differs from the last call. Type "text" sets
        // the left text, "icon" loads the image as the back icon, and any other type leaves the
        // bar as it is.
        if (!isNullOrEmpty(leftBtn)) {
            if (!leftBtn.equals(this.leftBtn)) {
                leftJSButtonInfo = gson.fromJson(leftBtn, JSButtonInfo.class);
                if (leftJSButtonInfo.getType().equals("text")) {
                    mActivity.getReaderActionBar().setLeftText(leftJSButtonInfo.getContent());
                }
                else if (leftJSButtonInfo.getType().equals("icon")) {
                    loadAndSetIcon(leftJSButtonInfo.getContent(), null, true, false);
                }
            }
        }
        else {
            // Clearing the left info makes a home tap fall back to handleBack or finish in the
            // listener, and the default back icon is restored.
            leftJSButtonInfo = null;
            mActivity.getReaderActionBar().setBackIconRes(R.drawable.titlebar_icon_back_selector);
        }

        if (shareItem != null) {
            // Unlike the left button, the right button is parsed on every call. For "icon" the
            // title is cleared, and the item becomes visible only once the image loads in
            // loadAndSetIcon. Parse errors are logged and leave the item unchanged.
            if (!isNullOrEmpty(rightBtn)) {
                try {
                    rightJSButtonInfo = gson.fromJson(rightBtn, JSButtonInfo.class);
                    if (rightJSButtonInfo.getType().equals("text")) {
                        shareItem.setTitle(rightJSButtonInfo.getContent());
                        shareItem.setVisible(true);
                    }
                    else if (rightJSButtonInfo.getType().equals("icon")) {
                        shareItem.setTitle("");
                        loadAndSetIcon(rightJSButtonInfo.getContent(), shareItem);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "set right item err " + e.getMessage());
                }
            }
            else {
                // An empty right button hides the share item and clears its text.
                shareItem.setTitle("");
                shareItem.setVisible(false);
            }
        }

        if (collectionItem != null) {
            // Follows the same rules as the right button, applied to the collection item.
            if (!isNullOrEmpty(secondRightBtn)) {
                try {
                    secondRightJSButtonInfo = gson.fromJson(secondRightBtn, JSButtonInfo.class);
                    if (secondRightJSButtonInfo.getType().equals("text")) {
                        collectionItem.setTitle(secondRightJSButtonInfo.getContent());
                        collectionItem.setVisible(true);
                    }
                    else if (secondRightJSButtonInfo.getType().equals("icon")) {
                        collectionItem.setTitle("");
                        loadAndSetIcon(secondRightJSButtonInfo.getContent(), collectionItem);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "set right subitem err " + e.getMessage());
                }
            }
            else {
                collectionItem.setTitle("");
                collectionItem.setVisible(false);
            }
        }
        // The listener is created and installed on the first call only. Later calls just replace
        // its button infos, so the action bar keeps one listener instance.
        if (onOptionsMenuClickListener != null) {
            onOptionsMenuClickListener.setTitlerBarInfo(leftJSButtonInfo,
                                                        rightJSButtonInfo,
                                                        secondRightJSButtonInfo);
        }
        else {
            onOptionsMenuClickListener = new OnOptionsMenuClickListener();
            onOptionsMenuClickListener.setTitlerBarInfo(leftJSButtonInfo,
                                                        rightJSButtonInfo,
                                                        secondRightJSButtonInfo);
            mActivity.getReaderActionBar()
                     .setOnMenuItemClickListener(onOptionsMenuClickListener);
        }
        // Stored after everything has been applied so the next call can compare against these
        // values.
        this.title = title;
        this.leftBtn = leftBtn;
        this.rightBtn = rightBtn;
        this.secondRightBtn = secondRightBtn;
    }

    /**
     * 设置标题栏右侧图标，参数为类型数字或含 type、callback 的 JSON
     */
    public void setTitleRightIcon(String iconType) {

        // Accepts either a bare number such as "2" or JSON such as {"type":2,"callback":"fn"}.
        // Text that is neither leaves the type at 0, which hides the icon. With a bare number the
        // callback stays null.
        int isShare = 0;
        String callback = null;

        if (!TextUtils.isEmpty(iconType))
        {
            try {
                isShare = Integer.parseInt(iconType);
            } catch (NumberFormatException e) {
                try {
                    JSONObject json = new JSONObject(iconType);
                    isShare = json.optInt("type");
                    callback = json.optString("callback");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
        Drawable drawable = null;
        // Types 1 and 2 each pick a drawable. 0 and every other value hide the end icon and leave
        // drawable null.
        switch (isShare) {
            case 0:
                mActivity.setActionBarEndIconVisible(false);
                break;
            case 1:
                final Resources resources = mActivity.getResources();
                drawable = resources.getDrawable(R.drawable.icon_movie_stack);
                break;
            case 2:
                final Resources resources2 = mActivity.getResources();
                drawable = resources2.getDrawable(R.drawable.titlebar_icon_share_selector);
                break;
            default:
                mActivity.setActionBarEndIconVisible(false);
                break;
        }
        if (null != drawable) {
            // Requires mActivity to be a WebBrowserForContents for the cast that follows. The
            // activity records the type, receives the callback and drawable, and shows the icon.
            // Each time this happens a "moviebook" stat event is sent.
            mActivity.setRightIconType(isShare);
            ((WebBrowserForContents) mActivity).setRightIconCallback(callback, drawable);
            mActivity.setActionBarEndIconVisible(true);

            StatEvent.Builder eventBuilder = new StatEvent.Builder("moviebook");
            StatEvent statEvent = eventBuilder.build();
            statEvent.send();
        }
    }

    /**
     * 设置 WebView 的 Cookie
     */
    public void setWebViewCookie(final String fullJson) {
        Log.i(TAG, "setWebViewCookie()... json = " + fullJson);
        if (TextUtils.isEmpty(fullJson)) {
            return;
        }
        // Observable.just with subscribeOn(Schedulers.io()) runs the parsing and cookie writes off
        // the UI thread. JSON exceptions reach the error consumer and are only logged.
        Observable.just("").subscribeOn(Schedulers.io())
                   .subscribe(s -> {
                       final JSONObject json = new JSONObject(fullJson);
                       final String domain = json.optString("domain");
                       // A missing domain aborts the whole call, so no cookie is written.
                       if (TextUtils.isEmpty(domain)) {
                           return;
                       }
                       JSONArray cookieJSONObject = json.optJSONArray("cookie");
                       if (cookieJSONObject != null && cookieJSONObject.length()
                               != 0) {
                           CookieManager cookieManager = CookieManager.getInstance();
                           // For example,
                           // {"domain":D,"cookie":[{"name":"a","value":"1"},{"name":"b"}]} sets
                           // "a=1" for D and skips b, because it has no value.
                           for (int i = 0, size = cookieJSONObject.length();
                                i < size; i++) {
                               JSONObject cookieItem = cookieJSONObject.getJSONObject(
                                       i);
                               String name = cookieItem.optString("name");
                               String value = cookieItem.optString("value");
                               if (TextUtils.isEmpty(name) || TextUtils
                                       .isEmpty(value)) {
                                   continue;
                               }
                               // Each cookie is written separately as bare "name=value", without
                               // path or expiry attributes.
                               cookieManager.setCookie(domain,
                                                       name + "=" + value);
                           }
                       }
                   }, e -> {
                       Log.e(TAG, "setWebViewCookie", e);
                   });

    }

    public void setImmerseMode(final String fullJSON) {
        try {
            final JSONObject jsonObject = new JSONObject(fullJSON);
            // Missing keys default to false and 0. Because isImmerse must be true, this method can
            // only switch immersion on, and only in a WebBrowserForContents.
            boolean isImmerse = jsonObject.optBoolean("isImmerse");
            boolean isShowTitle = jsonObject.optBoolean("isShowTitle");
            int style = jsonObject.optInt("style");
            if (mActivity instanceof WebBrowserForContents && isImmerse) {
                ((WebBrowserForContents) mActivity).setImmerse(isImmerse, isShowTitle, style);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取登录用户信息
     */
    public void getLoginUserInfo(final String fullJson) {
        // Replies with a quoted JSON string holding the current account's ywkey and ywguid.
        Log.i(TAG, "getLoginUserInfo()... ");
        if (TextUtils.isEmpty(fullJson)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(fullJson);
            String callback = jsonObject.optString("callback");
            if (callback == null) {
                Log.e(TAG, "getLoginUserInfo()... callback is illegal");
                return;
            }
            if (mWebView != null) {
                // With no current user both fields stay empty, giving '{"ywkey":"","ywguid":""}'.
                LoginInfoBase loginInfoBase = AccountManager.Companion.currentUser();
                String uid = "";
                String ywKey = "";
                if (loginInfoBase != null) {
                    uid = loginInfoBase.getLoginUin();
                    ywKey = loginInfoBase.getYwKey();
                }
                final String result = new JSONObject().put("ywkey", ywKey)
                                                      .put("ywguid", uid).toString();
                // The reply is wrapped in single quotes, so the page receives a string and has to
                // parse it itself.
                mWebView.loadUrl("javascript:" + callback + "('" + result
                                         + "')");
            }
        } catch (Exception e) {
            Log.e(TAG, "getLoginUserInfo()...");
        }
    }

    /**
     * getString throws when "keyword" is absent. The error is logged, the keyword stays null, and
     * search opens anyway.
     */
    public void goSearch(String fullJSON) {
        String keyword = null;
        if (!TextUtils.isEmpty(fullJSON)) {
            try {
                JSONObject jsonObject = new JSONObject(fullJSON);
                keyword = jsonObject.getString("keyword");
            } catch (Exception e) {
                Log.e(TAG, "getUserLikeSelect...", e);
            }
        }
        ReaderJumpUtil.openSearch(mActivity, keyword);
    }

    /**
     * Returns the "callback" field, or an empty string if it is absent. Input that is not JSON is
     * returned as it is, so a bare name such as "onTheme" also works as the callback.
     */
    private String getCallBackStr(String fullJson) {
        JSONObject json = null;
        try {
            json = new JSONObject(fullJson);
            return json.optString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
            return fullJson;
        }
    }

    /**
     * Puts 2 for night mode and 1 otherwise. Which night-mode check is used depends on the
     * ChannelChecker branch.
     */
    private String getIsNightModeJson() {
        JSONObject json = new JSONObject();

        try {
            if (ChannelChecker.isHonorOrHuawei()) {
                json.put("result", DarkModeUtils.isNightMode(mActivity) ? 2 : 1);
            } else {
                json.put("result", com.qq.reader.common.utils.NightModeUtils.isNightMode(
                        mActivity) ? 2 : 1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Both short overloads forward with isBack false, so they set an item icon rather than the
     * back icon.
     */
    private void loadAndSetIcon(String path, ReaderActionBar.ActionBarMenuItem item,
                                boolean isFromMenuItem) {
        loadAndSetIcon(path, item, false, isFromMenuItem);
    }

    private void loadAndSetIcon(String path, ReaderActionBar.ActionBarMenuItem item) {
        loadAndSetIcon(path, item, false, false);
    }

    private void loadAndSetIcon(String path, ReaderActionBar.ActionBarMenuItem item,
                                final boolean isBack, final boolean isFromMenuItem) {
        if (!path.startsWith("http") && !path.startsWith("https")) {
            String filePath = (CacheConfig.offlineDir + path);
            File file = new File(filePath);
            if (!file.exists()) {
                path = PathConfig.defaultPath + path;
            }
            else {
                path = "file://" + filePath;
            }
        }
        ImageLoader2.load(mActivity, path, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false on failure lets Glide continue its normal handling and leaves
                // the current icon untouched.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                BitmapDrawable bd = new BitmapDrawable(mActivity.getResources(),
                                                       resource);
                // With isBack true, item is not used, which is why the left button passes null.
                if (isBack) {
                    mActivity.getReaderActionBar().setBackIcon(bd);
                }
                else {
                    if (isFromMenuItem) {
                        setBottomMenuItemIcon(item, bd);
                    }
                    else {
                        item.setIcon(bd);
                    }
                    // An icon button's item is made visible only here, after its image has
                    // arrived.
                    item.setVisible(true);
                }
                return false;
            }
        });
    }

    /**
     * Maps the item id to the name CommonUtility.setBottomMenuIcon expects. Any other id passes an
     * empty name.
     */
    private void setBottomMenuItemIcon(ReaderActionBar.ActionBarMenuItem item,
                                       Drawable bd) {
        String iconName = "";
        switch (item.getItemId()) {
            case R.id.action_share:
                iconName = "action_share";
                break;
            case R.id.action_collection:
                iconName = "action_collection";
                break;
            case R.id.menu3:
                iconName = "menu3";
                break;
            case R.id.menu4:
                iconName = "menu4";
                break;
            case R.id.menu5:
                iconName = "menu5";
                break;
            default:
                break;
        }
        CommonUtility.setBottomMenuIcon(mActivity, iconName, bd);
    }

    /**
     * Closes the hosting activity with no check of page state.
     */
    public void back() {
        mActivity.finish();
    }

    /**
     * Turns taps on bar items into calls to the page's callbacks, using the button infos that
     * setTitleBar last supplied.
     */
    public class OnOptionsMenuClickListener implements ReaderActionBar.OnMenuItemClickListener {
        private JSButtonInfo mLeftBtn;
        private JSButtonInfo mRightBtn;
        private JSButtonInfo mSecondRightBtn;
        private List<JSMenuItemInfo> mJsMenuItemInfoList;

        /**
         * Private, so only JSInteract creates it, which happens in setTitleBar.
         */
        private OnOptionsMenuClickListener() {}

        public void setTitlerBarInfo(JSButtonInfo leftBtn, JSButtonInfo rightBtn,
                                     JSButtonInfo secondRightBtn) {
            mLeftBtn = leftBtn;
            mRightBtn = rightBtn;
            mSecondRightBtn = secondRightBtn;
        }

        public void setMenuItemInfo(List<JSMenuItemInfo> jsMenuItemInfoList) {
            mJsMenuItemInfoList = jsMenuItemInfoList;
        }

        @Override
        public boolean onClick(ReaderActionBar.ActionBarMenuItem item) {
            switch (item.getItemId()) {
                // With a left button from the page, home runs that button's callback. Otherwise a
                // WebBrowserForContents handles back with false, and any other activity finishes.
                case android.R.id.home: {
                    if (mLeftBtn != null) {
                        String script = "javascript:" + mLeftBtn.getCallback() + "()";
                        mWebView.loadUrl(script);
                    }
                    else {
                        if (mActivity instanceof WebBrowserForContents) {
                            ((WebBrowserForContents) mActivity).handleBack(false);
                        }
                        else {
                            mActivity.finish();
                        }
                    }
                    return true;
                }
                // Both right slots report the click as handled even when no button info is set, so
                // a tap on them without info does nothing.
                case R.id.action_share: {
                    if (mRightBtn != null) {
                        String script = "javascript:" + mRightBtn.getCallback() + "()";
                        mWebView.loadUrl(script);
                    }
                    return true;
                }
                case R.id.action_collection: {
                    if (mSecondRightBtn != null) {
                        String script = "javascript:" + mSecondRightBtn.getCallback() + "()";
                        mWebView.loadUrl(script);
                    }
                    return true;
                }
                // Other ids return false so the action bar's remaining handlers can process them.
                default: {
                    return false;
                }
            }
        }
    }

    /**
     * Stays null until the first setTitleBar call creates it.
     */
    private OnOptionsMenuClickListener onOptionsMenuClickListener = null;

    /**
     * Each action is "label:callback". For example, "OK:onOk" shows an "OK" button whose click
     * loads javascript:onOk(). A label without a colon gives a button that only closes the dialog.
     */
    public void showDialog(String title, String message, String positiveAction, String negativeAction) {
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(mActivity)
                .setTitleText(title)
                .setMessage2(message);
        final String[] negativeActionKV = isNullOrEmpty(negativeAction) ? null : negativeAction.split(":");
        final String[] positiveActionKV = isNullOrEmpty(positiveAction) ? new String[]{"确定"} : positiveAction.split(":");
        // A negative action gives two buttons. Otherwise there is one positive button, falling
        // back to a no-op "确定" when positiveAction is empty too.
        if (!isNullOrEmpty(negativeAction)) {
            builder.setPositiveButtonText(positiveActionKV[0],
                                          new DialogInterface.OnClickListener() {
                                              @Override
                                              public void onClick(DialogInterface dialog, int which) {
                                                  callDialogAction(positiveActionKV);
                                              }
                                          }).setNegativeButtonText(negativeActionKV[0],
                                                                   new DialogInterface.OnClickListener() {
                                                                       @Override
                                                                       public void onClick(DialogInterface dialog, int which) {
                                                                           callDialogAction(negativeActionKV);
                                                                       }
                                                                   }).create2().show();
        }
        else {
            if (!isNullOrEmpty(positiveAction)) {
                builder.setPositiveButtonText(positiveActionKV[0],
                                              new DialogInterface.OnClickListener() {
                                                  @Override
                                                  public void onClick(DialogInterface dialog, int which) {
                                                      callDialogAction(positiveActionKV);
                                                  }
                                              }).create2().show();
            } else
            {
                builder.setPositiveButtonText("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create2().show();
            }
        }
    }

    /**
     * Needs at least a label and a name. For "A:b:c" only b() is called.
     */
    private void callDialogAction(String[] actionKV) {
        if (actionKV.length > 1) {
            mWebView.loadUrl("javascript:" + actionKV[1] + "()");
        }
    }

    /**
     * Replaced on every showDigestDialog call. The async ad callbacks read this field when they
     * fire, so their results go to the latest dialog.
     */
    private ReaderSubMenu mTodayDigestDialog;

    /**
     * 展示摘要弹窗
     */
    public void showDigestDialog(String json) {
        // Builds one DigestInfo with a single SignItem from the JSON. Missing strings become empty
        // and missing numbers 0, so a missing bid is stored as "0".
        mTodayDigestDialog = new ReaderSubMenu(mActivity);
        mTodayDigestDialog.setCancelable(true);
        DigestInfo digestInfo = new DigestInfo();
        SignItem signItem = new SignItem();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String title = jsonObject.optString("title");
            String date = jsonObject.optString("date");
            int type = jsonObject.optInt("awardType");
            int count = jsonObject.optInt("awardCount");
            String content = jsonObject.optString("content");
            String bookName = jsonObject.optString("bookName");
            long qurl = jsonObject.optLong("bid");
            String name = jsonObject.optString("awardBookName");
            long qurl2 = jsonObject.optLong("awardBid");
            String icon = jsonObject.optString("cover");
            digestInfo.title = title;
            digestInfo.date = date;
            digestInfo.bookName = bookName;
            digestInfo.content = content;
            digestInfo.bid = String.valueOf(qurl);
            signItem.mAwardType = type;
            int listenCount = jsonObject.optInt("listenBookAward");
            signItem.mTingTicket = listenCount;
            // mCount adds listenBookAward to awardCount, so an awardCount of 5 and listenBookAward
            // of 3 give mCount 8 while mTingTicket holds 3.
            signItem.mCount = count + listenCount;
            signItem.mAwardBookName = name;
            signItem.mAwardBid = String.valueOf(qurl2);
            signItem.mAwardBookCover = icon;
            digestInfo.items.add(signItem);
            mTodayDigestDialog.setDigestInfo(digestInfo);
            // Ad type 3 loads rule 32 and passes 3 with its text, when the rule has text. Ad type
            // 2 loads rule 33 and passes 2 when a rule comes back. Every other outcome passes 1
            // with no text.
            AdRuleLoader.decideAdLogic(new AdStrategyCallback<Integer>() {
                @Override
                public void onAdLogicSuccess(Integer adType) {
                    if (3 == adType)
                    {
                        AdRuleLoader.loadRuleAsync(32L, new AdRuleCallback() {
                            @Override
                            public void onSuccess(AdBusinessRule rule) {
                                if (rule != null && !TextUtils.isEmpty(rule.getText())) { // 获取广告文案
                                    DigestAdText adText = new DigestAdText();
                                    adText.setText(rule.getText());
                                    mTodayDigestDialog.setAdResult(3, adText);
                                } else // 没有广告
                                {
                                    mTodayDigestDialog.setAdResult(1, null);
                                }
                            }
                        });
                    } else if (2 == adType)
                    {
                        AdRuleLoader.loadRuleAsync(33L, new AdRuleCallback() {
                            @Override
                            public void onSuccess(AdBusinessRule rule) {
                                if (rule != null) {
                                    mTodayDigestDialog.setAdResult(2, null);
                                }
                                else {
                                    mTodayDigestDialog.setAdResult(1, null);
                                }
                            }
                        });
                    } else { // 没有广告
                        mTodayDigestDialog.setAdResult(1, null);
                    }
                }
            });
        } catch (JSONException e) {
            // A malformed JSON still gives the dialog an empty DigestInfo and ad result 1.
            mTodayDigestDialog.setDigestInfo(new DigestInfo());
            mTodayDigestDialog.setAdResult(1, null);
            e.printStackTrace();
        }
    }


    /**
     * 显示广告视频
     */
    public void showAdVideo(String positionId, String rewardToast, String callback) {

        // On the channel that ChannelChecker.isOppo() matches, the call stops here whenever the
        // storage-permission helper decides to show its dialog.
        if (ChannelChecker.isOppo()) {
            StoragePermissionHelper instance =
                    StoragePermissionHelper.getInstance();
            if (instance.showDialogIfMissing(mActivity, true, StoragePermissionHelper.emptyPermissions, false)) {
                return;
            }
        }

        // Long.valueOf throws NumberFormatException for a non-numeric positionId, and nothing here
        // catches it.
        final long posId = Long.valueOf(positionId);
        Integer.parseInt(rewardToast);
        // Gives the ad manager only a weak reference to the activity.
        final WeakReference<Activity> activity = new WeakReference<>(mActivity);
        int rewardType = 2;
        AdRequestParam param = new AdRequestParam(posId, rewardType, null, null);
        AdManager.getInstance().requestRewardAd(activity, param, new RewardAdListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onClose(boolean isComplate) {
                // Closing before the video completes only shows a toast. The page callback is not
                // called on this path.
                if (!isComplate) {
                    //未完成就关闭
                    showToastOnUIThread(CommonUtility.getString(R.string.paypage_watch_video_exit));

                }
            }

            @Override
            public void onFail(String s) {

            }

            @Override
            public void onPlayComplete() {

            }

            // Once the reward point is reached, the play is recorded and then the reward result is
            // queried. Every outcome of these two requests ends in refreshH5(callback), after a
            // toast.
            @Override
            public void onPlayToReward() {
                AdvLogicManager.getInstance().addVideoAdvPlayTimes(posId, new AdLogicCallback<String>() {

                    @Override
                    public void onAdLogicError(int code, Exception exception) {
                        showToastOnUIThread(CommonUtility.getString(R.string.get_reward_fail));
                        refreshH5(callback);
                    }

                    @Override
                    public void onAdLogicSuccess(String result) {
                        AdvLogicManager.getInstance().queryAdvUrl(posId, new AdLogicCallback<String>() {
                            @Override
                            public void onAdLogicSuccess(String result) {
                                try {
                                    JSONObject resultObj = new JSONObject(result);
                                    // Code 0 reads body.coinsNum into the formatted toast. Codes
                                    // -201, -202 and -203 share the coin_no_more toast. Any other
                                    // code, or a parse error, shows get_reward_fail.
                                    int code = resultObj.optInt("code");
                                    String message = resultObj.optString("message");
                                    if (code == 0) {
                                        JSONObject body = resultObj.optJSONObject("body");
                                        int coinNums = body.optInt("coinsNum");

                                        showToastOnUIThread(CommonUtility.getFormattedString(R.string.get_coin_nums, coinNums));
                                    }else if (code == -201 || code == -202 || code == -203){
                                        showToastOnUIThread(CommonUtility.getString(R.string.coin_no_more));
                                    }else {
                                        showToastOnUIThread(CommonUtility.getString(R.string.get_reward_fail));
                                    }
                                } catch (Exception e) {
                                    showToastOnUIThread(CommonUtility.getString(R.string.get_reward_fail));
                                    e.printStackTrace();
                                } finally {
                                    refreshH5(callback);
                                }
                            }

                            @Override
                            public void onAdLogicError(int code, Exception exception) {
                                showToastOnUIThread(CommonUtility.getString(R.string.get_reward_fail));
                                refreshH5(callback);
                            }
                        });
                    }
                });
            }
        });

    }

    /**
     * Calls the page callback with no arguments on the UI thread, because the ad callbacks may
     * arrive on other threads.
     */
    private void refreshH5(final String callback) {
        if (null!=mActivity) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:" + callback + "()");
                }
            });
        }
    }

    /**
     * Lets ad and network callbacks show toasts safely by hopping to the UI thread first.
     */
    private void showToastOnUIThread(final String msg){
        if (null!=mActivity) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null!=mActivity) {
                        ReaderToast.makeCharText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Reports to the page through webViewLoadUrl. Status 0 means the play was recorded after the
     * reward point, 1 means the ad failed, and 2 means it was closed before completing. A
     * recording error shows a toast and does not call back.
     */
    public void showNormalVideo(String param) {

        try {
            JSONObject jsonObject = new JSONObject(param);
            // A missing positionId defaults to 0, and a missing callback to an empty string.
            final long positionId = jsonObject.optLong("positionId");
            final String callback = jsonObject.optString("callback");

            int rewardType = 2;
            AdRequestParam param_ad = new AdRequestParam(positionId, rewardType, null, null);
            final WeakReference<Activity> weakActivity = new WeakReference<>(mActivity);
            AdManager.getInstance().requestRewardAd(weakActivity, param_ad, new RewardAdListener() {
                @Override
                public void onShow() {
                    // Audio playback is paused while the ad is shown and is not resumed here.
                    if (AudioPlayController.getInstance().isPlaying())
                        AudioPlayController.getInstance().pause();
                }

                @Override
                public void onPlayComplete() {
                }

                @Override
                public void onPlayToReward() {
                    AdvLogicManager.getInstance().addVideoAdvPlayTimes(positionId, new AdLogicCallback<String>() {
                        @Override
                        public void onAdLogicSuccess(String result) {
                            webViewLoadUrl(callback, 0);
                        }

                        @Override
                        public void onAdLogicError(int code, Exception exception) {
                            showToastOnUIThread(CommonUtility.getString(R.string.get_reward_fail));
                        }
                    });
                }

                @Override
                public void onFail(String msg) {
                    webViewLoadUrl(callback, 1);
                }

                @Override
                public void onClose(boolean isComplate) {
                    if (!isComplate) {
                        webViewLoadUrl(callback, 2);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the reply silently when the WebView is missing or the activity is finishing. Otherwise
     * the callback runs on the UI thread with a quoted string such as '{"result":1}'.
     */
    private void webViewLoadUrl(final String callback, final int loadStatus) {
        if (mWebView != null && mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:"+callback+"('{\"result\":"+loadStatus+"}')");
                }
            });
        }
    }
}
