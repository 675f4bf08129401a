/*
 * A single shared object that sends the login SDK's HTTP requests. Each request method submits a
 * Runnable to ThreadPools pool 0, which builds parameters, posts them with a new HttpClient2 and
 * hands the RequestResult to a LoginRequestHelper method with a Handler on the main looper, so
 * callbacks reach the UI thread. Most request methods first reject empty input on the calling
 * thread. The shared state is the Application, the base parameters and imei/qimei, which attach
 * sets; until then baseParams is empty and imei/qimei are null. SMS-code sending is delegated to
 * PhoneCodeTask, which can come back through dispatchSendPhoneCode after a captcha.
 */
package app.login2;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ixlefen.logreporter.YWLogReporter;
import com.ixlefen.ywlogin.mta.YWLoginMtaUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import app.dialog2.DefaultCallback;
import app.network2.HttpClient2;
import app.network2.RequestResult;
import app.network2.ThreadPools;
import brightnessRow.LoginRequestHelper;
import initialized.CryptoUtil;
import initialized.SignUtil;
import initialized.StorageUtil;
import api.ApiUrls;
import api.ClassifyStatistics;
import model.LoginInfo;
import listener.CancelListener;

/**
 * 登录管理类，处理登录相关的网络请求
 */
public class LoginManager {

    private boolean enabled = true;
    /**
     * Set by attach and used as the Context for every StorageUtil read and write in getStoredValue
     * and setStoredValue.
     */
    private Application application;

    /**
     * 登录请求参数
     */
    private ContentValues baseParams = new ContentValues();

    /**
     * applyParams removes imei and qimei from the attached parameters and keeps them here, so in
     * this class they feed only buildSignature and are not sent as plain keys.
     */
    private String imei;
    private String qimei;
    /**
     * Private so that SingletonHolder.INSTANCE is the only instance.
     */
    private LoginManager() {

    }

    /**
     * Returns the one shared instance, which the holder class creates the first time it is loaded.
     */
    public static LoginManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getImei() {
        return imei;
    }

    public String getQimei() {
        return qimei;
    }

    /**
     * 用户登录账户信息
     *
     * @return 用户登录账户信息
     */
    public AccountInfo getAccountInfo() {
        return null;
    }

    /**
     * autoLogin casts the result, so the default's type tells what type is expected: a String for
     * the session key and a Long for the last renewal time.
     */
    public Object getStoredValue(String item, Object defaultValue) {
        return StorageUtil.get(application, item, defaultValue);
    }

    public void setStoredValue(String item, Object object) {
        StorageUtil.put(application, item, object);
    }

    /**
     * 保存AutoLoginSessionKey和AutoLoginExpiredTime
     */
    public void saveAutoLoginSession(JSONObject data) {
        // This update runs before the null check, so it is also called with null data.
        ClassifyStatistics.getInstance().update(data);
        if (data != null) {
            // optString and optLong give "" and 0 when the keys are absent, so such a response
            // overwrites the stored session with empty values, and autoLogin then stops with error
            // 50001.
            String aLoginSessionKey = data.optString("autoLoginSessionKey");
            long aLoginExpiredTime = data.optLong("autoLoginExpiredTime");
            setStoredValue("YWLogin_AutoLoginSessionKey", aLoginSessionKey);
            setStoredValue("YWLogin_AutoLoginExpiredTime", aLoginExpiredTime);
        }
    }

    /**
     * 提交基础参数，每个请求都会带上这些参数
     *
     * @param values 签名等信息
     */
    public void attach(Application application, ContentValues values) {
        // Should run before any request: the application must be set before the stored-value
        // helpers are used, and applyParams fills baseParams and imei/qimei.
        this.application = application;
        // applyParams removes keys from the caller's values and keeps that same object as
        // baseParams, so the caller's ContentValues is changed and then shared by every request.
        applyParams(values);
    }

    /**
     * 构建基础请求参数
     *
     * @return 基础请求参数
     */
    public ContentValues buildBaseParams() {
        // Only reports a missing appid; the request still goes ahead with whatever parameters are
        // there.
        ensureBaseParams();
        // 基础参数
        ContentValues params = new ContentValues(baseParams);
        // 每次构建参数的时候都需要执行签名算法
        try {
            // Recomputed for each request because the signed text includes the current second.
            String signature = buildSignature();
            params.put("signature", signature);
            params.put("returnurl", "http://www.novelsite.example");
            params.put("format", "json");
            params.put("referer", "http://android.novelsite.example");

            //发送devicename到服务器
            if (BluetoothAdapter.getDefaultAdapter() != null) {
                String name = BluetoothAdapter.getDefaultAdapter().getName();
                if (name == null)
                    name = "";
                params.put("devicename", name);
            }

        } catch (Exception e) {
            // Any exception in this block is printed and swallowed; the copy is still returned
            // with the keys put before the failure, possibly without a signature.
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Signs imei, qimei and the time in whole seconds joined by "|". For example imei "A", qimei
     * "B" at 5,123 ms gives "A|B|5" before SignUtil.sign, and the signed result is URI-encoded.
     * Before attach, the null fields are appended as the text "null".
     */
    public String buildSignature() {
        //时间精确到秒
        long timeSecond = (System.currentTimeMillis() / 1000L);
        //使用“|”拼接参数
        StringBuilder sb = new StringBuilder();
        sb.append(getImei()).append("|").append(getQimei()).append("|").append(timeSecond);
        return Uri.encode(SignUtil.sign(sb.toString()));
    }

    /**
     * 基础请求参数缺少appid时上报
     */
    private void ensureBaseParams() {

        // Reports without blocking; until attach supplies an appid, baseParams is empty and this
        // branch is taken on every build.
        if (baseParams == null || TextUtils.isEmpty(baseParams.getAsString("appid"))) {
            YWLogReporter.report("YWLoginSDK", "2.4.1", "parameters_refresh", "1");
        }
    }

    /**
     * Posts only the base parameters to the SDK config URL; handleSdkConfig delivers the result to
     * the callback through the main-looper handler.
     */
    public void fetchSdkConfig(final DefaultCallback callback) {
        // Bound to the main looper whichever thread calls this, so results posted to it run
        // callbacks on the UI thread; every request method here builds its handler the same way.
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                final HttpClient2 client = new HttpClient2();
                RequestResult result = client.post(ApiUrls.getSdkConfigUrl(), buildBaseParams());
                LoginRequestHelper.handleSdkConfig(result, handler, callback);
            }
        });
    }

    /**
     * 登录SDK初始化请求
     */
    public void init(final DefaultCallback callback) {

        // Wraps the caller's callback: the fetched LoginInfo is stored in LoginInfoHolder first,
        // and only then does the caller get onStart or error -20012.
        this.fetchSdkConfig(new DefaultCallback() {
            @Override
            public void onRequest(LoginInfo info) {
                LoginInfoHolder.getInstance().setLoginInfo(info);
                if (callback != null) {
                    // Reads the holder back rather than testing info, so success depends on what
                    // setLoginInfo kept.
                    if (LoginInfoHolder.getInstance().getLoginInfo() != null) {
                        callback.onStart();
                    } else {
                        callback.onError(-20012, "登录SDK初始化失败");
                    }
                }
            }


            @Override
            public void onError(int errorCode, String errorMessage) {
                // Runs the default error handling before the error is passed on to the caller.
                super.onError(errorCode, errorMessage);

                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }
        });

    }

    /**
     * 查询账号接口
     *
     * @param account      用户登陆名
     * @param accountType 登录类型
     * @param callback    回调
     */
    public void queryAccountType(final String account, final int accountType, final YwLoginCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Checked before any thread work, so this onError runs at once on the caller's thread; the
        // other early checks in this class work the same way.
        if (TextUtils.isEmpty(account)) {
            if (callback != null) {
                callback.onError(-20001, "account is empty");
            }
            return;
        }

        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues params = buildBaseParams();
                try {
                    // Percent-encoded as UTF-8, e.g. "a b@c" becomes "a+b%40c".
                    params.put("account", URLEncoder.encode(account, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.put("accounttype", accountType);
                HttpClient2 client = new HttpClient2();
                RequestResult result = client.post(ApiUrls.getAccountQueryUrl(), params);
                LoginRequestHelper.handleAccountQuery(result, handler, callback);
            }
        });
    }

    /**
     * 发送验证码接口
     *
     * @param phone    手机号码
     * @param type     验证码类型
     * @param callback 回调
     */
    public void sendSmsCode(Context mContext, String phone, int type, int needRegister, YwLoginCallback callback) {
        // Sets the analytics start type before the send, so later SMS events are counted against
        // SMS sending.
        YWLoginMtaUtil.startType = YWLoginMtaUtil.StartType.SEND_PHONE_CODE;
        YWLoginMtaUtil.reportEvent("phone_sms_send", "1", "发送短信验证码触达");
        // First send: ywguid and ywkey are sent as "", and the null sessionKey, code and sig are
        // left out of the request by PhoneCodeTask.
        sendPhoneCode(mContext, "", "", phone, type, null, null, null, needRegister, callback);
    }

    /**
     * A static entry point that lets CaptchaResultHandler reach the private sendPhoneCode, so it
     * can resend with the captcha's results on the same manager.
     */
    public static void dispatchSendPhoneCode(LoginManager manager, Context context, String ywguid, String ywkey, String phone, int type, String sessionKey,
                                             String code, String sig, int needRegister, YwLoginCallback callback) {
        manager.sendPhoneCode(context, ywguid, ywkey, phone, type, sessionKey, code, sig, needRegister, callback);
    }

    /**
     * 发送短信验证码接口
     *
     * @param phone           手机号
     * @param sessionKey      第一次发送为 null
     * @param code            滑块验证码生成的，第一次发送为 null
     * @param sig             滑块验证码生成的，第一次发送为 null
     * @param callback        回调
     */
    private void sendPhoneCode(final Context context, final String ywguid, final String ywkey, final String phone, final int type, final String sessionKey,
                               final String code, final String sig, final int needRegister, final YwLoginCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        // All request work happens in PhoneCodeTask.run on pool 0; the handler, callback and
        // context go with the task so a captcha retry can reuse them.
        ThreadPools.getPool(0).submit(new PhoneCodeTask(this, ywguid, ywkey, phone, type, sessionKey, code, sig, needRegister, handler, callback, context));
    }

    /**
     * 根据手机号登录
     */
    public void loginWithPhoneCode(final Context context, final String username, final String password, final String phoneKey, final String phoneCode, final YwLoginCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Only phoneKey, phoneCode and context are checked here; username and password are passed
        // on as given.
        if (TextUtils.isEmpty(phoneKey) || TextUtils.isEmpty(phoneCode) || context == null) {
            if (callback != null) {
                callback.onError(-20001, "phone key or phone code is empty");
            }
            return;
        }
        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues params = buildBaseParams();
                params.put("sessionkey", phoneKey);
                params.put("code", phoneCode);
                params.put("loginType", 8);
                try {
                    params.put("username", URLEncoder.encode(username, "utf-8"));
                    // The password is encrypted by CryptoUtil first and the ciphertext is then
                    // URL-encoded; the same order is used in loginWithPassword and changePassword.
                    params.put("password", URLEncoder.encode(CryptoUtil.encrypt(password), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                HttpClient2 client = new HttpClient2();
                RequestResult result = client.post(ApiUrls.getLoginUrl(), params);
                // Marked not cached, unlike loginWithValues. handleLogin gets "" for username and
                // password here, while loginWithPassword passes the real values.
                result.setCached(false);
                LoginRequestHelper.handleLogin(context, "", "", result, handler, callback);
            }
        });
    }


    /**
     * 根据手机号绑定
     *
     * @param phoneKey
     * @param phoneCode
     * @param callback
     */
    public void bindPhone(final String phoneKey, final String phoneCode, final String phone, final YwLoginCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        // A missing phoneKey (-20015) is told apart from a missing phoneCode (-20016); phone
        // itself is not checked.
        if (TextUtils.isEmpty(phoneKey)) {
            if (callback != null) {
                callback.onError(-20015, "请点击发送验证码");
            }
            return;
        }
        if (TextUtils.isEmpty(phoneCode)) {
            if (callback != null) {
                callback.onError(-20016, "手机验证码获取失败");
            }
            return;
        }

        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues params = buildBaseParams();
                params.put("phonekey", phoneKey);
                params.put("phonecode", phoneCode);
                try {
                    params.put("phone", URLEncoder.encode(phone, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                HttpClient2 client = new HttpClient2();
                RequestResult result = client.post(ApiUrls.getBindPhoneUrl(), params);
                LoginRequestHelper.handlePhoneResult(result, handler, callback);
            }
        });
    }

    /**
     * 修改密码接口
     *
     * @param password 密码
     * @param callback 回调
     */
    public void changePassword(final String ywguid, final String ywkey, final String password, final DefaultCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                // getInstance() returns this same object, so this matches the plain
                // buildBaseParams calls used elsewhere.
                ContentValues params = getInstance().buildBaseParams();
                params.put("ywguid", ywguid);
                params.put("ywkey", ywkey);
                try {
                    params.put("password", URLEncoder.encode(CryptoUtil.encrypt(password), "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpClient2 client = new HttpClient2();
                RequestResult result = client.post(ApiUrls.getChangePasswordUrl(), params);
                LoginRequestHelper.handleChangePassword(result, handler, callback);
            }
        });
    }

    /**
     * 用户名和密码登录
     *
     * @param act      登录上下文信息
     * @param username 用户登录名
     * @param password 用户登录密码
     * @param callback 异步回调函数
     */
    public void loginWithPassword(final Activity act, final String username, final String password, final YwLoginCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            if (callback != null) {
                callback.onError(-20001, "user name or password is empty");
            }
            return;
        }
        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues params = buildBaseParams();

                try {
                    params.put("username", URLEncoder.encode(username, "utf-8"));
                    params.put("password", URLEncoder.encode(CryptoUtil.encrypt(password), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                HttpClient2 client = new HttpClient2();
                // Set on the worker thread just before the post, not when the method is called.
                YWLoginMtaUtil.startType = YWLoginMtaUtil.StartType.PWD_LOGIN;
                RequestResult result = client.post(ApiUrls.getPasswordLoginUrl(), params);
                // Passes the activity and the plain username and password on to handleLogin.
                LoginRequestHelper.handleLogin(act, username, password, result, handler, callback);
            }
        });
    }

    /**
     * 跟新用户登录Session
     */
    public void refreshSession(final String ywguid, final String ywkey, final DefaultCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());

        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues params = getInstance().buildBaseParams();
                params.put("ywguid", ywguid);
                params.put("ywkey", ywkey);
                HttpClient2 client = new HttpClient2();
                RequestResult result = client.post(ApiUrls.getRefreshSessionUrl(), params);
                LoginRequestHelper.handleRefreshSession(result, handler, callback);
            }
        });
    }

    /**
     * @param params   参数列表
     * @param callback 回调
     */
    public void requestPhoneCheck(final ContentValues params, final YwLoginCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (params == null) {
            if (callback != null) {
                callback.onError(-20001, "parameters is null");
            }
            return;
        }

        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues headers = buildBaseParams();
                // Caller values are copied over the base parameters, so a caller key with the same
                // name replaces the base one. A null becomes "" and any other value its
                // toString(), e.g. Integer 3 becomes "3".
                for (String key : params.keySet()) {
                    headers.put(key, params.get(key) == null ? "" : params.get(key).toString());
                }
                HttpClient2 client = new HttpClient2();
                RequestResult result = client.post(ApiUrls.getPhoneCheckUrl(), headers);
                LoginRequestHelper.handlePhoneResult(result, handler, callback);
            }
        });
    }

    /**
     * Returns 0 when no ticket key was attached; otherwise it parses the value's string form, so
     * "12" gives 12, and a non-numeric value throws NumberFormatException.
     */
    public int getTicket() {

        if (baseParams == null || baseParams.get("ticket") == null) {

            return 0;
        }
        return Integer.parseInt(baseParams.get("ticket").toString());
    }

    /**
     * @param params   请求参数列表
     * @param callback 回调
     * @param listener 参数为空时回调
     */
    public void requestWithCallback(final ContentValues params, final YwLoginCallback callback, final CancelListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Unlike requestPhoneCheck, a null params goes to listener.onCancel here, and the callback
        // is not called.
        if (params == null) {
            if (listener != null) {
                listener.onCancel();
            }
            return;
        }
        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                ContentValues headers = buildBaseParams();
                for (String key : params.keySet()) {
                    headers.put(key, params.get(key) == null ? "" : params.get(key).toString());
                }
                HttpClient2 client = new HttpClient2();
                RequestResult result = client.post(ApiUrls.getCallbackLoginUrl(), headers);
                // The listener is passed on as well, so handleCallbackLogin can also report a
                // cancel.
                LoginRequestHelper.handleCallbackLogin(result, handler, callback, listener);
            }
        });
    }

    /**
     * 根据传入的参数列表登录
     *
     * @param params   请求参数列表
     * @param callback 登录回调
     */
    public void loginWithValues(final Context context, final ContentValues params, final YwLoginCallback callback, final String content) {
        final Handler handler = new Handler(Looper.getMainLooper());
        if (params == null || context == null) {
            if (callback != null) {
                callback.onError(-20001, "context or paramters is null");
            }
            return;
        }

        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {

                ContentValues headers = buildBaseParams();
                for (String key : params.keySet()) {
                    headers.put(key, params.get(key) == null ? "" : params.get(key).toString());
                }
                HttpClient2 client = new HttpClient2();
                RequestResult result = client.post(ApiUrls.getLoginUrl(), headers);
                // The caller's content is attached to the result, and the result is marked cached,
                // before handleLogin sees it.
                result.setContent(content);
                result.setCached(true);
                LoginRequestHelper.handleLogin(context, "", "", result, handler, callback);
            }
        });
    }

    /**
     * 自动登录
     */
    public void autoLogin(final long ywguid, final String ywkey, final YwLoginCallback callback) {
        // A non-positive ywguid returns at once and calls no callback.
        if (ywguid <= 0) {
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());

        ThreadPools.getPool(0).submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cast needs a String under this key; the "" default meets that when
                    // nothing is stored.
                    String alk = (String) getStoredValue("YWLogin_AutoLoginSessionKey", "");
                    if (TextUtils.isEmpty(alk)) {
                        LoginRequestHelper.postAutoLoginError(50001, "AutoLoginSessionKey 为空", handler, callback);
                        return;
                    }
                    //上次续期时间
                    long autoLoginTime = (Long) getStoredValue("LastAutoLoginTime", 0l);
                    //当前时间
                    long currentTime = System.currentTimeMillis();
                    boolean passCheck = false;
                    String errorInfo = "";
                    // Renewal is allowed when no time is recorded (0), or when at least 86,400,000
                    // ms (24 hours) have passed. E.g. last 1,000 and now 86,400,999 differ by
                    // 86,399,999, so the request is refused with 50000; at 86,401,000 it passes.
                    if (autoLoginTime <= 0 || (currentTime - autoLoginTime >= 24 * 60 * 60 * 1000)) {
                        passCheck = true;
                    } else {
                        passCheck = false;
                        errorInfo = "离上次续期时间不足一天，无法续期";
                    }
                    if (!passCheck) {
                        LoginRequestHelper.postAutoLoginError(50000, errorInfo, handler, callback);
                        return;
                    }
                    if (passCheck) {
                        ContentValues headers = buildBaseParams();
                        try {
                            // ywguid is put as a Long and ywkey as given; only alk is URL-encoded.
                            headers.put("ywguid", ywguid);
                            headers.put("ywkey", ywkey);
                            headers.put("alk", URLEncoder.encode(alk, "utf-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        HttpClient2 client = new HttpClient2();
                        RequestResult result = client.post(ApiUrls.getAutoLoginUrl(), headers);
                        LoginRequestHelper.handleAutoLogin(ywguid, ywkey, result, handler, callback);
                    }

                } catch (Exception e) {
                    // Any exception in the block, including a failed cast or storage read, is
                    // printed here, and the callback is not called.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null argument leaves every field unchanged. A missing imei or qimei becomes "". The
     * caller's object itself becomes baseParams after those two keys are removed, so later changes
     * by the caller affect every request built afterwards.
     */
    public void applyParams(ContentValues params) {
        if (params != null) {
            imei = params.get("imei") == null ? "" : params.get("imei").toString();
            qimei = params.get("qimei") == null ? "" : params.get("qimei").toString();
            params.remove("imei");
            params.remove("qimei");
            baseParams = params;
        }
    }

    /**
     * The JVM initialises this class on first use, so INSTANCE is created lazily and only once,
     * without locking.
     */
    private static class SingletonHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }
}
