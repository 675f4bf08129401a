/*
 * Exposes account actions to web pages: login state, user info, starting login, recharge, VIP
 * purchase and returning a chosen coupon. Replies go either through loadUrl on the WebView, using
 * the callback name the page passed, or through callFinish. callFinish uses the listener saved by
 * call and the callback saved by chargeBookCoin or openVip. login and chargeBookCoin cast mAct to
 * ReaderBaseActivity. getUserInfo and login need the two-argument constructor so that mWebView is
 * set.
 */
package com.qq.reader.common.web.js.v2;

import app.account.AccountManager;
import app.account.LoginUser;
import app.settings.SettingsStore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.common.utils.RouteUtils;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.web.js.core.JsBridge;
import com.qq.reader.web.webview.WebView;
import com.tencent.mars.xlog.Log;

import java.util.List;

import encoding.StringEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息相关的JS接口
 *
 */
public class JSUser extends JsBridge.JsHandler {
    public static final String NAME = "JSUser";
    private Activity mAct;
    private JsBridge.JsBridgeListener jsListener;
    private WebView mWebView;
    /**
     * Callback name from the latest chargeBookCoin or openVip call; a newer request replaces an
     * older one before callFinish answers it.
     */
    private String mCallback;

    public JSUser(Activity activity) {
        this.mAct = activity;
    }

    public JSUser(Activity activity, WebView webView) {
        this.mAct = activity;
        this.mWebView = webView;
    }

    @Override
    public void call(Context context, String funcName, List<String> params,
                     JsBridge.JsBridgeListener listener) {
        // 获取传过来的回调信息
        this.jsListener = listener;
        // The listener is stored before dispatch so that callFinish can reach the page after this
        // call has returned.
        super.call(context, funcName, params, listener);
    }

    public void callFinish(final String params) {
        if (jsListener != null && mCallback != null) {
            // Sends callback('params') with params inserted as given; nothing happens until both a
            // listener and a callback have been stored.
            jsListener.onCustomCallback(mCallback + "(\'" + params + "\')");
        }
    }

    /**
     * 获取是否登陆
     */
    public String isLogin() {
        // Returns "1" or "0" as text rather than a boolean.
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            return "1";
        } else {
            return "0";
        }
    }

    public String getGselect() {
        return "" + CommonConfig.getGselect();
    }

    public String getWebLike() {
        return "" + CommonConfig.getWebUserLike();
    }

    /**
     * 登陆失败
     */
    private String getLoginFailJson() {
        // Always gives {"isLogin":false,"user":{}}; it holds no quote or backslash, so unlike the
        // success JSON it is not escaped.
        JSONObject object = new JSONObject();
        try {
            object.put("isLogin", false);
            JSONObject userObj = new JSONObject();
            object.put("user", userObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 登录成功
     */
    private String getLoginSucJson() {
        // Backslashes are doubled before quotes are escaped at the end. A name like O'Neil
        // therefore becomes O\'Neil, and the backslash added for the quote is not doubled again.
        JSONObject object = new JSONObject();
        LoginUser loginUser = AccountManager.Companion.currentUser();
        try {
            object.put("isLogin", true);
            JSONObject userObj = new JSONObject();
            // uid and ywkey pass through StringEncoder.encode, while nickname and avatar are sent
            // as plain text.
            userObj.put("uid", StringEncoder.encode(loginUser.getLoginUin()));
            userObj.put("ywkey", StringEncoder.encode(loginUser.getYwKey()));
            userObj.put("nickname", loginUser.getLoginNickname2());
            userObj.put("avatarUrl", loginUser.getLoginAvatar2());
            object.put("user", userObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // escaped for the single-quoted JS string that both callers put it in
        return object.toString().replace("\\", "\\\\").replace("'", "\\'");
    }

    public void getUserInfo(final String callback) {
        if (ServiceLocator.getService(LoginService.class).isLogin()) {
            // The reply is picked by the login state at call time and posted to the WebView's
            // queue; the JSON itself is built when the posted task runs.
            mWebView.post(() ->mWebView.loadUrl("javascript:" + callback +
                    "('" + getLoginSucJson() + "')"));
        } else {
            mWebView.post(() ->mWebView.loadUrl("javascript:" + callback +
                    "('" + getLoginFailJson() + "')"));
        }
    }

    /**
     * 只要执行了这个登陆  就会给出回调 如果登录成功 或 登陆取消。需要判断登陆才需要调用这个，不需要判断直接调用getUserInfo就好了。
     */
    public void login(final String callback) {
        ((ReaderBaseActivity)mAct).startLogin();
        ((ReaderBaseActivity)mAct).setLoginNextTask(aBoolean -> {
            Log.d("JSUser","2isMainProcess:" + SysDeviceUtils.isMainProcess2());
            // 1：登录成功，2、3：返回未登录信息
            switch (aBoolean) {
                case 1:
                    mWebView.post(() -> mWebView.loadUrl("javascript:" + callback
                            + "(\'" + getLoginSucJson() + "\')"));
                    break;
                case 2:
                    mWebView.post(() -> mWebView.loadUrl("javascript:" + callback
                            + "(\'" + getLoginFailJson() + "\')"));
                    break;
                case 3:
                    mWebView.post(() -> mWebView.loadUrl("javascript:" + callback
                            + "(\'" + getLoginFailJson() + "\')"));
                    break;
                // Codes other than 1, 2 or 3 send nothing, so the page gets no reply for them.
                default:
                    break;
            }
        });
    }

    public void logout(String callback) {

    }

    /**
     * 通过这个方法充值书币
     */
    public void chargeBookCoin(final String callback, String msg) {
        // With no activity, the callback is not stored either.
        if (mAct == null) {
            return;
        }
        this.mCallback = callback;
        ((ReaderBaseActivity) mAct).disableUseAnimation();
        // Cash register type 1 picks the cash register route; both routes use request code 20001.
        if (SettingsStore.getCashRegisterType() == 1) {
            RouteUtils.openRouteForResult(mAct, 20001, "/profilemodule/pay/cash/register");
        } else {
            RouteUtils.openRouteForResult(mAct, 20001, "/profilemodule/pay/charge/coin");
        }
    }

    /**
     * 充值VIP
     */
    public void openVip(final String callback, String msg) {
        this.mCallback = callback;
        // VIP purchase uses request code 20002, kept apart from recharge's 20001.
        RouteUtils.openRouteForResult(mAct, 20002, "/profilemodule/melsaZaNew");
    }

    /**
     * 选择优惠券之后返回下页面
     */
    public void returnSelectedCoupon(final String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject jO = new JSONObject(json);
            Intent it = new Intent();
            it.setAction("com.qq.reader.update_buy_dialog");
            // A missing or non-numeric couponId makes Long.valueOf throw NumberFormatException. It
            // is caught, so no broadcast is sent and the activity stays open. {"couponId":"123"}
            // sends 123L.
            it.putExtra("couponId", Long.valueOf(jO.optString("couponId")));
            it.putExtra("couponName", jO.optString("name"));
            it.putExtra("couponType", jO.optInt("couponType"));
            // The broadcast goes out before finish, carrying the id, the name and couponType (0
            // when absent), restricted by BROADCAST_PERMISSION.
            mAct.sendBroadcast(it, CommonConstant.BROADCAST_PERMISSION);
            mAct.finish();
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
