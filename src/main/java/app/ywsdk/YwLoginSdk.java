/*
 * Static front of the login SDK. init stores the application context, picks the API host and
 * attaches LoginManager with the parameters sent on every request, so it must run before the calls
 * that use appContext or LoginManager. Most methods pass straight through to LoginManager.
 * loginWithYwKey and autoCheckLoginStatus adapt callbacks, and checkUserSetPassword sends its own
 * request on a pool thread and hands the answer to LoginRequestHelper with a main-thread handler.
 * style is a shared static that setStyle replaces as a whole.
 */
package app.ywsdk;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixlefen.ywlogin.HostType;

import org.json.JSONObject;

import api.ApiUrls;
import app.dialog2.DefaultCallback;
import app.login2.LoginManager;
import app.login2.YwLoginCallback;
import app.network2.HttpClient2;
import app.network2.RequestResult;
import app.network2.ThreadPools;
import brightnessRow.LoginRequestHelper;

/**
 * 登录 SDK 的入口：初始化参数和接口域名，其余调用转给 LoginManager。
 */
public class YwLoginSdk {

    /**
     * Holds the application context rather than the caller's context, so this static field does
     * not keep an activity alive.
     */
    private static Context appContext;

    /**
     * 验证码页面的样式（滑块、按钮颜色）
     */
    public static ContentValues style = new ContentValues();

    /**
     * @param values appid、areaid、source、qimei、version 等每个请求都带的参数
     * @param type   接口域名
     */
    public static void init(Context context, ContentValues values, HostType type) {
        appContext = context.getApplicationContext();
        ApiUrls.setHostType(type);
        // The cast relies on the application context being the Application object.
        LoginManager.getInstance().attach((Application) appContext, values);
        LoginManager.getInstance().init(null);
    }

    public static void setStyle(ContentValues values) {
        // Replaces the shared reference; later changes to the passed values show through style.
        style = values;
    }

    /**
     * 第三方 token 登录
     */
    public static void loginWithToken(String token, int loginType, YwLoginCallback callback) {
        ContentValues params = new ContentValues();
        params.put("token", token);
        params.put("loginType", loginType);
        // Token and login type go in one parameter set; this path uses the context stored by init.
        LoginManager.getInstance().loginWithValues(appContext, params, callback, null);
    }

    /**
     * 短信验证码登录
     */
    public static void phoneCodeLogin(String sessionKey, String code, String phone, YwLoginCallback callback) {
        // Uses the context stored by init and passes an empty string as the fourth argument.
        LoginManager.getInstance().loginWithPhoneCode(appContext, phone, "", sessionKey, code, callback);
    }

    public static void passwordLogin(Activity activity, String phone, String password, YwLoginCallback callback) {
        // This path uses the caller's activity, not the stored context.
        LoginManager.getInstance().loginWithPassword(activity, phone, password, callback);
    }

    public static void sendPhoneCode(Context context, String phone, int type, int needRegister, YwLoginCallback callback) {
        LoginManager.getInstance().sendSmsCode(context, phone, type, needRegister, callback);
    }

    /**
     * 用 ywKey 登录：刷新该帐号的登录会话，成功后 onStop
     */
    public static void loginWithYwKey(String ywGuid, String ywKey, String account, final DefaultCallback callback) {
        LoginManager.getInstance().refreshSession(ywGuid, ywKey, new DefaultCallback() {
            @Override
            public void onSuccess(JSONObject jsonData) {
                // The success data is discarded; the caller learns of success through onStop, not
                // onSuccess.
                callback.onStop();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    /**
     * 查询帐号是否已设置密码：onStep(0) 已设置，onStep(1) 未设置
     */
    public static void checkUserSetPassword(final String ywGuid, final String ywKey, final DefaultCallback callback) {
        // The handler is bound to the main looper whatever thread calls this, so
        // LoginRequestHelper can hand the answer back on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                // Common parameters come first, then this account's ywguid and ywkey.
                ContentValues params = LoginManager.getInstance().buildBaseParams();
                params.put("ywguid", ywGuid);
                params.put("ywkey", ywKey);
                // A blocking post, which is why it runs on the pool thread.
                RequestResult result = new HttpClient2().post(ApiUrls.getCheckPasswordUrl(), params);
                LoginRequestHelper.handlePasswordCheck(result, handler, callback);
            }
        });
    }

    /**
     * 自动登录（续期）检查，结果交给 onResult / onError
     */
    public static void autoCheckLoginStatus(long ywGuid, String ywKey, final DefaultCallback callback) {
        // Result and error are passed to the caller unchanged.
        LoginManager.getInstance().autoLogin(ywGuid, ywKey, new YwLoginCallback() {
            @Override
            public void onResult(int errorCode, String errorMessage, JSONObject jsonData) {
                callback.onResult(errorCode, errorMessage, jsonData);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                callback.onError(errorCode, errorMessage);
            }
        });
    }

    public static void changePassword(String ywGuid, String ywKey, String password, DefaultCallback callback) {
        LoginManager.getInstance().changePassword(ywGuid, ywKey, password, callback);
    }
}
