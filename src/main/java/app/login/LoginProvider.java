package app.login;

import android.content.ContentValues;
import android.content.Context;

import app.callback2.LoginRequestListener;
import app.callback2.ResponseCallback;
import app.dialog2.DefaultCallback;
import app.ywsdk.YwLoginSdk;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

/**
 * Base for login channels. Implementations keep the application context in context and the most
 * recent form listener in listenerRef.
 */
public abstract class LoginProvider {

    public Context context;
    /**
     * A soft reference can be cleared under memory pressure, so every use must call get() and
     * check for null.
     */
    public SoftReference<LoginFlowCallback> listenerRef;

    /**
     * 准备登录
     */
    public abstract void prepareLogin(Context activity, LoginFlowCallback loginListener);

    /**
     * 使用 token 进行登录。
     *
     * @param token    用户的 token
     * @param callback 结果回调
     */
    public abstract void loginWithToken(String token, AccountCheckCallback callback);

    /**
     * 使用表单数据（适用于需要用户输入的登录方式）发起登录请求。
     *
     * @param context  Android 上下文
     * @param values   包含用户输入数据的 ContentValues，如手机号、密码、验证码和登录方式
     * @param listener 登录监听器，用于返回成功或失败的结果
     */
    public abstract void loginWithForm(Context context, ContentValues values, LoginFlowCallback listener, LoginRequestListener ywLoginRequestListener);
    /**
     * 检查是否存在已保存的登录凭据
     *
     * @param context 当前上下文
     * @return true 如果存在已保存的登录信息，否则 false
     */
    public abstract boolean hasSavedLogin(Context context);
    /**
     * 判断当前登录渠道是否支持自动登录
     *
     * @return true if the provider supports auto login
     */
    public abstract boolean supportsAutoLogin();

    /**
     * 使用 ywkey 登录
     *
     * @param context      context
     * @param loginAccount 用户名
     * @param callback     回调
     * @param ywGuid       ywKey 对应的 guid
     * @param ywKey        ywKey
     */
    public void loginWithYwKey(Context context, String ywKey, long ywGuid, String loginAccount, LoginCallback callback) { }

    /**
     * 注销
     */
    public abstract void logout();


    /**
     * 保存登录信息
     *
     * @param loginType 登录类型
     * @param jsonObj   登录返回的 JSON
     * @param ywKey     ywKey
     * @param isAuto    是否自动登录
     */
    public abstract void saveLoginInfo(int loginType, JSONObject jsonObj, String ywKey, boolean isAuto);

    /**
     * 发送短信验证码
     *
     * @param activity 上下文
     * @param phone    电话号码
     * @param loginType 验证码登录的账号类型
     * @param callback 回调
     */
    public abstract void sendSmsCode(Context activity, String phone, int loginType, ResponseCallback callback);

    /**
     * 登录后帐号未设置密码时设置密码，成功后用 ywKey 完成登录。
     */
    public void setPassword(final Context context, final String ywKey, final long ywGuid, String password, final LoginCallback callback) {
        YwLoginSdk.changePassword(String.valueOf(ywGuid), ywKey, password, new DefaultCallback() {
            @Override
            public void onSuccess(JSONObject jsonData) {
                loginWithYwKey(context, ywKey, ywGuid, "", callback);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (callback != null) {
                    callback.onLoginError(errorMessage, 10, errorCode);
                }
            }
        });
    }
}
