/*
 * Drives phone login through YwLoginSdk and turns a successful SDK login into a stored local
 * account. Form, token, key and SMS calls hand the shared ywCallback to the SDK. Its success path
 * runs checkUserSetPassword, then validateSelfLogin, then fetchUserInfo, and saveLoginInfo writes
 * the server reply into AccountUtils. Progress and errors reach the LoginFlowCallback held softly
 * in listenerRef, while token results go to loginCallback and SMS results go to smsCallback.
 * sessionKey is set only when the SDK reports a sent phone code, so sendSmsCode has to come before
 * a code login.
 */
package app.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import account.AccountUtils;
import app.callback2.LoginRequestListener;
import app.callback2.ResponseCallback;
import app.dialog2.DefaultCallback;
import app.login2.YwLoginCallback;
import app.settings.EnvironmentFlags;
import app.util4.LoginUtils;
import app.ywsdk.YwLoginSdk;

import com.qq.reader.common.login.task.HXLoginAuthInitTask;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.performance.PageLoadFailureReporter;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.tencent.mars.xlog.Log;
import com.ixlefen.ywlogin.HostType;

import java.lang.ref.SoftReference;
import java.util.Locale;

import org.json.JSONObject;

public class HxLoginManager extends LoginProvider {
    /**
     * Session value the SDK returns in onSendPhoneCode or onVerifyCodeLogin; phoneCodeLogin passes
     * it back, so it stays null until a code has been requested.
     */
    public String sessionKey;
    /**
     * Phone number from the last form login; fetchUserInfo copies it into the saved payload as
     * phone.
     */
    public String phoneNumber;
    /**
     * Receives the success of onSendPhoneCode, and SDK errors when no flow listener is alive.
     */
    public ResponseCallback smsCallback;
    /**
     * Receives ywCallback's onFinish result; it is set by loginWithToken or setLoginCallback and
     * keeps the last value stored.
     */
    public AccountCheckCallback loginCallback;

    /**
     * initYwSdk reads BaseApplication.getInstance() here, so building a manager depends on the
     * application instance already being available.
     */
    public HxLoginManager() {
        super();
        // 初始化YW SDK
        initYwSdk();
    }

    @Override
    public void prepareLogin(Context context, LoginFlowCallback loginListener) {
        NetworkInterceptUtils.isNetReqInterceptEnabled();
    }

    @Override
    public void loginWithToken(String token, AccountCheckCallback callback) {
        // Stored before the SDK call so that ywCallback.onFinish, which reads it through
        // getLoginCallback, can report the token result.
        this.loginCallback = callback;

        // 使用token登录
        YwLoginSdk.loginWithToken(token, 101, ywCallback);
    }

    @Override
    public void loginWithForm(Context context, ContentValues values, LoginFlowCallback listener, LoginRequestListener ywLoginRequestListener) {
        // The form login goes ahead only when isNetReqInterceptEnabled returns true; otherwise it
        // returns without telling the listener anything.
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            return;
        }
        RdmServiceHelper.stat("login_tologin", null);
        // The field keeps the application context, while the Activity check below uses the context
        // parameter, which shadows this field.
        this.context = BaseApplication.getInstance();
        // Soft reference: the listener can be cleared under memory pressure, which is why every
        // later callback checks listenerRef.get() before using it.
        listenerRef = new SoftReference<>(listener);
        PageLoadFailureReporter.Companion.getInstance().onLoginStart();

        if (values != null) {
            String validateCode = values.getAsString("validateCode");
            String phoneNum = values.getAsString("phoneNum");
            String password = values.getAsString("password");
            // getAsInteger gives null when the loginType key is absent, and unboxing null into int
            // throws NullPointerException, so callers must supply loginType.
            int loginType = values.getAsInteger("loginType");

            this.phoneNumber = phoneNum;
            // loginType 1 logs in with the SMS code and the sessionKey from the earlier
            // sendSmsCode. loginType 0 uses the password but needs an Activity. Any other value,
            // or 0 without an Activity, starts no login.
            if (loginType == 1) { //验证码登录
                YwLoginSdk.phoneCodeLogin(sessionKey, validateCode, phoneNum,ywCallback);
            } else if (loginType == 0 && context instanceof Activity){
                YwLoginSdk.passwordLogin((Activity) context,phoneNum,password,ywCallback);
            }

        }

    }

    public boolean hasSavedLogin(Context context) {
        // The result depends only on the stored login token being non-empty; the context argument
        // is not read.
        return AccountUtils.getLoginToken().length() > 0;
    }

    @Override
    public void loginWithYwKey(Context context, final String ywKey, final long ywGuid, String loginAccount, final LoginCallback callback) {
        // 使用YW KEY登录
        YwLoginSdk.loginWithYwKey(String.valueOf(ywGuid), ywKey, loginAccount, new DefaultCallback() {
            // onStop counts as success. Validation starts, and the caller is told success with
            // type 0 at once, without waiting for the user-info fetch that the validation queues.
            @Override
            public void onStop() {
                // 验证登录状态
                startSelfLoginValidate(HxLoginManager.this, ywKey, ywGuid);
                // 登录成功
                if (callback != null) {
                    callback.onLoginSuccess(0, false);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    // Errors go out with login type 10, the type used on every error path of this
                    // class.
                    callback.onLoginError(msg, 10, code);
                }
            }
        });
    }

    public void logout() {

    }

    public boolean supportsAutoLogin() {
        return false;
    }


    /**
     * Copies fields from the user-info payload into AccountUtils, then notifies the live listener.
     * The ywKey argument becomes the login key that validateSelfLogin later compares against,
     * while the payload's ywKey becomes YwKey; fetchUserInfo sets both to the same value. Missing
     * fields fall back to 0 from optLong and to an empty string from optString.
     */
    public void saveLoginInfo(int loginType, JSONObject data, String ywKey, boolean isAuto) {
        long newGuid = data.optLong("guid");
        String avatar = data.optString("avatar");
        String nickName = data.optString("nickname");
        String YWKEY = data.optString("ywKey");
        String autoLoginKey = data.optString("autoLoginKey");
        long autoLoginSeconds = data.optLong("autoLoginSeconds");
        String phone = data.optString("phone");
        // App and area ids match the appid 107 and areaid 1 passed to the SDK in initYwSdk.
        AccountUtils.setAppId(107);
        AccountUtils.setAreaId(1);
        AccountUtils.setAutoLoginSeconds(autoLoginSeconds);
        AccountUtils.setYwKey(YWKEY);
        AccountUtils.setAutoLoginKey(autoLoginKey);
        AccountUtils.setLoginKey(ywKey);
        AccountUtils.setAvatar(avatar);
        AccountUtils.setLoginType(loginType);
        AccountUtils.setLoginUIN(String.valueOf(newGuid));
        AccountUtils.setNickName(nickName);
        AccountUtils.setPhone(phone);
        if (this.listenerRef != null && this.listenerRef.get() != null) {
            this.listenerRef.get().onLoginSuccess(loginType, false);
        }
        LoginUtils.recordLoginDate();
    }

    @Override
    public void sendSmsCode(Context activity, String phone, int loginType, ResponseCallback callback) {
        Log.i("HXLoginManager", "sendPhoneCode type: " + loginType);
        // Held so that ywCallback can hand the session value from onSendPhoneCode, or an error,
        // back to this caller.
        this.smsCallback = callback;
        YwLoginSdk.sendPhoneCode(activity, phone, loginType, 1, ywCallback);
    }

    /**
     * Builds the app and device parameters for YwLoginSdk.init and sets the colors of the
     * verification widget. The host is OAPTLOGIN in standard mode and PTLOGIN otherwise.
     */
    public final void initYwSdk() {
        // 设置登录参数
        ContentValues contentValues = new ContentValues();
        contentValues.put("appid", 107);
        contentValues.put("areaid", 1);
        contentValues.put("source", CommonUtility.getSource());
        contentValues.put("qimei", CommonUtility.getLoginUserName());
        contentValues.put("version", CommonUtility.getVersion());
        contentValues.put("devicetype", Build.MODEL);
        contentValues.put("osversion", "Android" + Build.VERSION.RELEASE);
        contentValues.put("sdkversion", "120");
        Log.d("HXLoginManager", "107|1|" + CommonUtility.getLoginUserName());
        Context application = BaseApplication.getInstance();
        boolean standardMode = EnvironmentFlags.isStandardMode();
        YwLoginSdk.init(application, contentValues, standardMode ? HostType.OAPTLOGIN : HostType.PTLOGIN);
        ContentValues configValues = new ContentValues();
        configValues.put("slideBarColor", "ff0000"); // 滑块颜色
        configValues.put("submitBtnBgColor", "#FF6188"); //验证按钮背景颜色
        configValues.put("submitBtnTextColor", "#FFFFFF"); // 验证按钮文案颜色
        YwLoginSdk.setStyle(configValues);

    }

    /**
     * Runs after an SDK login succeeds. Step 0 continues to validateSelfLogin; any other step asks
     * the listener to set a password, after which LoginProvider.setPassword logs in again with the
     * ywKey.
     */
    public final void checkUserSetPassword(final String ywKey, final long ywGuid) {
        YwLoginSdk.checkUserSetPassword(String.valueOf(ywGuid), ywKey, new DefaultCallback() {
            @Override
            public void onStep(int step) {
                Log.e("HXLoginManager", "onCheckUserSetPassword i = " + step);
                if (step == 0) { //0-已设置
                    startSelfLoginValidate(HxLoginManager.this, ywKey, ywGuid);
                } else { //1-未设置
                    //登录成功后，要设置登录密码
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onSetPassword(ywKey, ywGuid);
                    }

                }
            }

            @Override
            public void onError(int code, String msg) {
                Log.e("HXLoginManager", "onCheckUserSetPassword error: " + msg);
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onLoginError(msg, 10, code);
                }
            }
        });
    }

    /**
     * Chooses what to refresh by comparing ywKey with the stored login key. Example: stored key
     * empty or different, so user info is only fetched. Same key on a new day, so auto-login
     * status is checked and user info is fetched. Same key on the same day, so the listener gets
     * success with type 10 at once and user info is then fetched.
     */
    public final void validateSelfLogin(final String ywKey, final long ywGuid) {
        Log.i("HXLoginManager", "selfLoginValidate ywguid: " + ywGuid);
        String oldYWKey = AccountUtils.getLoginKey();
        boolean ywKeyChanged = TextUtils.isEmpty(oldYWKey) || !oldYWKey.equals(ywKey);
        if (ywKeyChanged) {
            //YWKEY有更新时获取用户信息
            fetchUserInfo(ywKey, ywGuid);
        } else {
            if (LoginUtils.isNewDay()) {
                checkAutoLoginStatus(ywKey, ywGuid);
            } else {
                if (this.listenerRef != null && this.listenerRef.get() != null) {
                    this.listenerRef.get().onLoginSuccess(10, false);
                }
            }
            fetchUserInfo(ywKey, ywGuid);
        }
    }

    /**
     * Asks the SDK to re-check auto login; onResult overwrites YwKey and LoginUIN from the reply's
     * data object.
     */
    public final void checkAutoLoginStatus(final String ywKey, final long ywGuid) {
        Log.i("HXLoginManager", "autoCheckLoginStatus start");
        YwLoginSdk.autoCheckLoginStatus(ywGuid, ywKey, new DefaultCallback() {

            // Log text that onError extends. Example: guid 42, then onError(-1, "x") gives
            // autoCheckLoginContent:YWGuid(42),i(-1),s(x).
            private String loginContent = String.format(Locale.CHINA, "autoCheckLoginContent:YWGuid(%s)", ywGuid);

            @Override
            public void onResult(int code, String msg, JSONObject jsonObject) {
                Log.i("HXLoginManager", "autoCheckLoginStatus i: " + code + ", s: " + msg);
                if (jsonObject != null) {
                    try {
                        long yw_guid = jsonObject.getJSONObject("data").optLong("ywGuid");
                        // This local ywKey shadows the parameter, so the stored key comes from the
                        // reply. A missing data object makes getJSONObject throw JSONException,
                        // which is caught and printed.
                        String ywKey = jsonObject.getJSONObject("data").optString("ywKey");
                        //更新ywKey和yw_guid
                        AccountUtils.setYwKey(ywKey);
                        AccountUtils.setLoginUIN(String.valueOf(yw_guid));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.i("HXLoginManager", "autoCheckLoginStatus onSuccess autoCheckLoginContent: " + loginContent);

            }

            @Override
            public void onError(int code, String msg) {
                loginContent = String.format(Locale.CHINA, "%s,i(%d),s(%s)", loginContent, code, msg);
                Log.e("HXLoginManager", "autoCheckLoginStatus code: " + code + " message: " + msg + " autoCheckLoginContent: " + loginContent);
            }
        });

    }

    /**
     * Queues an HXLoginAuthInitTask on TaskScheduler and handles its reply asynchronously. Each
     * outcome reports the time elapsed since startTime to RdmServiceHelper together with a success
     * flag.
     */
    public final void fetchUserInfo(String ywKey, long ywGuid) {
        long startTime = System.currentTimeMillis();
        TaskScheduler.getInstance().addTask(new HXLoginAuthInitTask(ywKey, ywGuid, new NetTaskListener() {
            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                Log.e("HXLoginManager", "onConnectionError:" + e.getMessage());
                RdmServiceHelper.onUserAction("login_getuserinfo", false, System.currentTimeMillis() - startTime, 0L, null);
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onLoginError("网络错误:" + e.getMessage(), 10, -19997);
                }
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String s, long l) {
                try {
                    Log.d("HXLoginManager", s);
                    JSONObject json = new JSONObject(s);
                    String message = json.optString("message");
                    // getInt throws when code is missing or can't be converted to int, which lands
                    // in the catch below and reports error code -2.
                    int code = json.getInt("code");
                    // Any non-negative code counts as success. The success event is recorded here,
                    // before data is checked, so a missing data object records a failure event as
                    // well.
                    if (code >= 0) {
                        //登录完成后获取用户的信息
                        RdmServiceHelper.onUserAction("login_getuserinfo", true, System.currentTimeMillis() - startTime, 0L, null);

                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            long newUid = data.optLong("guid");
                            // The payload is extended so that saveLoginInfo finds ywKey,
                            // autoLoginKey and phone in one object; autoLoginKey also gets the
                            // ywKey. newUid is 0 when the reply has no guid.
                            data.put("ywGuid", ywGuid);
                            data.put("ywKey", ywKey);
                            data.put("autoLoginKey", ywKey);
                            data.put("phone", phoneNumber);
                            //判断uid是否变更为新uid
                            String oldUid = AccountUtils.getLoginUIN();
                            Log.i("HXLoginManager", "old uid=" + oldUid + ",new uid=" + newUid);
                            // A user change is acted on only when an older uid is stored, it
                            // differs from the new guid and the live listener reports isAutoLogin.
                            // Example: old "100" and new 200, so onLoginUserChange receives the
                            // data and nothing is saved here.
                            if (!TextUtils.isEmpty(oldUid) && !TextUtils.isEmpty(String.valueOf(newUid))) {
                                if (!oldUid.equals(String.valueOf(newUid)) && listenerRef != null && listenerRef.get() != null && listenerRef.get().isAutoLogin()) {
                                    listenerRef.get().onLoginUserChange(10, data, ywKey);
                                    return;
                                }
                            }
                            // Every other success path saves with type 10 and isAuto true.
                            saveLoginInfo(10, data, ywKey, true);
                        } else {
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onLoginError(message, 10, code);
                            }
                            RdmServiceHelper.onUserAction("login_getuserinfo", false, System.currentTimeMillis() - startTime, 0L, null);
                        }
                    } else {
                        if (listenerRef != null && listenerRef.get() != null) {
                            listenerRef.get().onLoginError("获取用户信息失败", 10, code);
                        }
                        RdmServiceHelper.onUserAction("login_getuserinfo", false, System.currentTimeMillis() - startTime, 0L, null);
                    }
                } catch (Exception e) {
                    Log.e("HXLoginManager", "Exception:" + e.getMessage());
                    e.printStackTrace();
                    RdmServiceHelper.onUserAction("login_getuserinfo", false, System.currentTimeMillis() - startTime, 0L, null);
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onLoginError("获取用户信息失败2", 10, -2);
                    }

                }
            }
        }));
    }

    /**
     * One callback instance is shared by all SDK calls of this manager, so results are routed by
     * which stored callback or listener is set, not by the call that started them.
     */
    public YwLoginCallback ywCallback = new YwLoginCallback() {
        @Override
        public void onResult(int code, String msg, JSONObject jsonObject) {

        }

        @Override
        public void onFinish(boolean isSuccess) {
            // onFinish goes to whichever loginCallback was stored last, whatever call started the
            // SDK request.
            if (getLoginCallback() != null) {
                getLoginCallback().onResult(isSuccess);
            }
        }

        @Override
        public void onError(int code, String msg) {
            Log.e("HXLoginManager", "onError: " + msg + ", code: " + code);
            // A live flow listener takes precedence; the SMS callback gets the error only when no
            // listener was set or it has been cleared.
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onLoginError(msg, 10, code);
            } else {
                if (getSmsCallback() != null) {
                    getSmsCallback().onError(code, msg);
                }
            }
        }

        @Override
        @Deprecated
        public void onVerifyCodeLogin(String s, String s1) {
            Log.i("HXLoginManager", "YWCallBack onVerifyCodeLogin imgSrc: " + s1);
            sessionKey = s;
            if (!TextUtils.isEmpty(s1)) {
                getUnusedCallback();
            }
        }

        @Override
        public void onSendPhoneCode(String s) {
            Log.i("HXLoginManager", "YWCallBack onSendPhoneCode");
            // The new session value replaces any earlier one, so a code login uses the most recent
            // code request.
            sessionKey = s;
            if (getSmsCallback() != null) {
                getSmsCallback().onSuccess(s);
            }
        }

        // The password check starts only when the reply carries a data object; without one no
        // listener is notified.
        @Override
        public void onSuccess(JSONObject jsonObject) {
            Log.d("HXLoginManager", "YWCallBack onSuccess");
            if (jsonObject != null) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    String ywKey = data.optString("ywKey");
                    long ywGuid = data.optLong("ywGuid");
                    startSetPasswordCheck(HxLoginManager.this, ywKey, ywGuid);
                }
            }
        }
    };

    public AccountCheckCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(AccountCheckCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public LoginRequestListener getUnusedCallback() {
        return null;
    }

    public ResponseCallback getSmsCallback() {
        return smsCallback;
    }

    public void setSmsCallback(ResponseCallback smsCallback) {
        this.smsCallback = smsCallback;
    }


    /**
     * Static forwarders to the instance methods; the anonymous callbacks call them with
     * HxLoginManager.this.
     */
    public static void startSetPasswordCheck(HxLoginManager hxLoginManager, String ywKey, long ywGuid) {
        hxLoginManager.checkUserSetPassword(ywKey, ywGuid);
    }

    public static void startSelfLoginValidate(HxLoginManager hxLoginManager, String ywKey, long ywGuid) {
        hxLoginManager.validateSelfLogin(ywKey, ywGuid);
    }
}
