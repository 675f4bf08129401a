/*
 * Signs the user in through an account SDK and copies the result into the app's own account store.
 * prepareLogin and loginWithForm keep a soft reference to the caller's callback and call
 * requestAccount. The SDK result then passes to handleAccountResult and applySignInAccount.
 * handleAccountInfo compares the SDK token with the saved one and chooses a full user-info fetch,
 * a daily key refresh or an immediate success, followed by a delayed token check. Re-sign-in
 * results arrive on a private Looper thread whose handler re-enters requestAccount on success.
 * These paths share the retry counters, the handler, the last accepted sign-in account and the
 * error dialog.
 */
package app.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.helper.UCReqHandler;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;
import com.qq.reader.common.login.R;
import com.qq.reader.common.login.task.OPPOUserInfoTask;
import com.qq.reader.common.login.task.OppoLoginTask;
import com.qq.reader.common.login.task.YWRefreshTokenTask;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.monitor.performance.PageLoadFailureReporter;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderNetTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.DialogWrapper;
import com.tencent.mars.xlog.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.account.AccountManager;
import app.callback2.LoginRequestListener;
import app.callback2.ResponseCallback;
import app.util4.LoginUtils;
import account.AccountUtils;

/**
 * OPPO登录
 */
public class OppoLoginManager extends LoginProvider {

    /**
     * Counts failed user-info replies in getUserInfo; getUserInfo only increments it, so its retry
     * ladder moves one step per failure.
     */
    public int retryCount;
    /**
     * The dialog last created by showErrorDialog, kept so that a second message is not stacked
     * over one that is still visible.
     */
    public DialogWrapper dialog;
    /**
     * Call counter behind nextRetryDelay; each call raises it by one before the delay is chosen.
     */
    public int reconnectCount;
    public static final String logFilePath = AppConstant.ROOT_PATH + "oppologin.log";
    /**
     * Set by applySignInAccount once an account is accepted; supportsAutoLogin reads its country.
     */
    public SignInAccount signInAccount;
    /**
     * Assigned on LoginHandlerThread after its Looper is prepared, and passed to the SDK
     * re-sign-in calls so that their results are delivered to that thread's handleMessage.
     */
    public Handler handler;
    /**
     * Failed token checks in checkTokenValid; isTokenRetryExceeded stops further checks once this
     * reaches 2.
     */
    public int tokenRetryCount;

    /**
     * Start point subtracted from the current time to get the duration in the login_sdk_parameter
     * reports.
     */
    public long loginStartTime;

    /**
     * Runs a dedicated Looper so the SDK has a handler to post re-sign-in results to, apart from
     * the main thread.
     */
    public class LoginHandlerThread extends Thread {

        @Override
        public void run() {
            // Looper.prepare has to come before the handler is built and before Looper.loop, which
            // needs a prepared looper on this thread.
            Looper.prepare();
            handler = new UCReqHandler() {
                @Override
                public void handleMessage(Message msg) {
                    // The SDK base class sees the message first. This override acts only when obj
                    // is a UserEntity, so other messages, such as the empty 10001 message from
                    // getUserInfo, get no further handling here.
                    super.handleMessage(msg);
                    UserEntity entity = null;
                    if (msg.obj instanceof UserEntity)
                        entity = (UserEntity) msg.obj;
                    Log.e("OppoLoginManager", "OPPO登录handle，entity" + entity);

                    if (null != entity) {
                        // Result 30001001 records a successful SDK step and reruns
                        // requestAccount(false), which fetches the signed-in account without
                        // prompting. Any other result goes to the callback with the SDK message
                        // and code.
                        if (entity.getResult() == 30001001) {
                            RdmServiceHelper.onUserAction("login_sdk_parameter", true, System.currentTimeMillis() - loginStartTime, 0, null);
                            Log.e("OppoLoginManager", "OPPO登录handle，登录成功:REQ_SUCCESS:" + entity);
                            requestAccount(false);
                        } else {
                            RdmServiceHelper.onUserAction("login_sdk_parameter", false, System.currentTimeMillis() - loginStartTime, 0, null);
                            Log.e("OppoLoginManager", "OPPO登录handle，登录失败:" + entity);
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onLoginError(
                                        entity.getResultMsg(), 10, entity.getResult()
                                );
                            }
                        }

                    }


                }
            };
            // Blocks this thread while the looper runs, dispatching each queued message to
            // handler.
            Looper.loop();
        }
    }

    /**
     * Each instance starts its own handler thread, and handler stays null until that thread has
     * run its first lines.
     */
    public OppoLoginManager() {
        new LoginHandlerThread().start();
    }

    /**
     * Reports the SDK result as a stat event, then either accepts the account or tells the
     * callback that login failed with code -5. The message is the SDK message and code joined by a
     * colon: resultMsg "x" with resultCode 3 gives "x:3". A null result is only logged.
     */
    public final void handleAccountResult(SignInAccount result) {
        if (result == null) {

            Log.e("OppoLoginManager", "AccountResult==null");
            return;
        }

        // The raw map carries the login flag as the stat event's extra data.
        HashMap map = new HashMap<>();
        map.put("status", result.isLogin);
        new StatEvent.StatEventBuilder("login", "mine")
                .setDataType("status")
                .setCode(result.resultCode)
                .setMessage(result.resultMsg)
                .setExtra(map)
                .build()
                .report();
        Log.e("OppoLoginManager", "登录->onReqFinish: " + result.isLogin + ";" + result.resultCode + ";" + result.resultMsg);

        // 登录成功
        if (result.isLogin) {
            Log.e("OppoLoginManager", "登录成功");
            // applySignInAccount can still refuse an overseas account, after "success" has already
            // been recorded below.
            applySignInAccount(result);
            // 记录success状态
            PageLoadFailureReporter.Companion.getInstance().onLoginResult("success");

        } else {
            RdmServiceHelper.onUserAction("login_sdk_parameter", false, System.currentTimeMillis() - loginStartTime, 0, null);
            // 记录failed状态
            PageLoadFailureReporter.Companion.getInstance().onLoginResult("failed");


            Log.e("OppoLoginManager", "未登录");
            // 未登录
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onLoginError(result.resultMsg + ":" + result.resultCode, 10, -5);
            }
        }
    }

    /**
     * Renews the app session keys for a known token. A non-zero code, an unparsable reply or a
     * network error falls back to getUserInfo with the same token, so a failed renewal becomes a
     * full user-info fetch.
     */
    public void refreshYwToken(final String token) {
        final long startTime = System.currentTimeMillis();
        ReaderProtocolJSONTask task = new YWRefreshTokenTask();
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String jsonData, long time) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int code = jsonObject.optInt("code");

                    if (code == 0) {
                        RdmServiceHelper.onUserAction("login_refreshuserinfo", true, System.currentTimeMillis() - startTime, 0, null);
                        String sessionKey = jsonObject.optString("sessionKey");
                        String autoLoginKey = jsonObject.optString("autoLoginKey");
                        // An empty key in a successful reply leaves the stored key unchanged.
                        if (!TextUtils.isEmpty(sessionKey))
                            AccountUtils.setSessionKey(sessionKey);
                        if (!TextUtils.isEmpty(autoLoginKey))
                            AccountUtils.setAutoLoginKey(autoLoginKey);

                        Log.i("refreshWXToken", "success");

                        if (listenerRef != null && listenerRef.get() != null) {
                            // Success is reported with true as the second argument, and the login
                            // date is recorded through LoginUtils.
                            listenerRef.get().onLoginSuccess(10, true);
                        }
                        LoginUtils.recordLoginDate();
                    } else {
                        Log.e("OppoLogin", "refreshYWKeyTask onLoginError,errCode = " + code);
                        RdmServiceHelper.onUserAction("login_refreshuserinfo", false, System.currentTimeMillis() - startTime, 0, null);
                        getUserInfo(token);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    RdmServiceHelper.onUserAction("login_refreshuserinfo", false, System.currentTimeMillis() - startTime, 0, null);
                    getUserInfo(token);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception exp) {
                RdmServiceHelper.onUserAction("login_refreshuserinfo", false, System.currentTimeMillis() - startTime, 0, null);
                getUserInfo(token);
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }


    /**
     * Shows msg on the current foreground activity. Nothing happens when there is no valid
     * activity, when msg is null or empty, or while an earlier dialog is still showing.
     */
    public final void showErrorDialog(String msg) {
        Activity activity = BaseApplication.getInstance().getCurrentShowActivity();
        if (ActivityUtils2.isActivityInvalid(activity) || TextUtils.isEmpty(msg))
            return;
        if (dialog == null || !dialog.isShowing()) {
            dialog = new AlertDialogWrapper.Builder(activity).setTitleText(msg).create2();
            dialog.setCanceledOnTouchOutside(true);
            // The confirm button's listener does no work of its own.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, CommonUtility.getStringById(R.string.dialog_confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {

                        }
                    });
            dialog.show();
        }
    }


    /**
     * True once tokenRetryCount is 2 or more, so checkTokenValid stops sending requests after two
     * failed checks.
     */
    public final boolean isTokenRetryExceeded() {
        boolean flag = tokenRetryCount >= 2;
        Log.i("OppoLoginManager", "tokenRetryTimesExceed:" + tokenRetryCount);
        return flag;
    }

    /**
     * Silent login. Returns at once when NetworkInterceptUtils.isNetReqInterceptEnabled() is
     * false. Otherwise it keeps the application context rather than the one passed in, wraps the
     * callback in a SoftReference and fetches the SDK account without prompting.
     */
    @Override
    public void prepareLogin(Context context, LoginFlowCallback callback) {
        Log.i("OppoLoginManager", "OPPO自动登录");
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            return;
        }
        this.context = BaseApplication.getInstance();
        // Once the callback is garbage-collected, later results are dropped, so every notification
        // checks both the reference and its referent.
        listenerRef = new SoftReference<LoginFlowCallback>(callback);
        requestAccount(false);

    }

    @Override
    public boolean hasSavedLogin(Context context) {
        boolean flag = false;
        try {
            if (null != context) {
                flag = AccountAgent.isLogin(context, "55");
            }
        } catch (Exception e) {
            Log.printErrStackTrace("OppoLoginManager", e, null, null);
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * Same early return and callback setup as prepareLogin, but requestAccount(true) lets the SDK
     * run its own sign-in when no account is signed in.
     */
    @Override
    public void loginWithForm(Context context, ContentValues params, LoginFlowCallback callback,
                              LoginRequestListener listener) {
        if (!NetworkInterceptUtils.isNetReqInterceptEnabled()) {
            return;
        }
        RdmServiceHelper.stat("login_tologin", null);

        this.context = BaseApplication.getInstance();
        listenerRef = new SoftReference<LoginFlowCallback>(callback);

        Log.e("OppoLoginManager", "OPPO SDK登录: ");
        PageLoadFailureReporter.Companion.getInstance().onLoginStart();
        requestAccount(true);
    }


    @Override
    public void loginWithToken(String token, AccountCheckCallback checkCallback) {

    }

    public void loginWithSmsCode(Context context, String phone, long time, String code, SmsLoginCallback callback) {

    }

    @Override
    public void sendSmsCode(Context context, String number, int type, ResponseCallback callback) {

    }

    /**
     * Copies the server's user JSON into AccountUtils; userInfo must not be null. Missing keys
     * become empty strings or zero through the opt getters. The callback is told before the
     * login-notify request is queued. That request is skipped for the channel that ChannelChecker
     * flags.
     */
    @Override
    public void saveLoginInfo(int loginType, JSONObject userInfo, String token, boolean isTokenValid) {
        //保存用户信息

        String userId = userInfo.optString("userId");
        String avatar = userInfo.optString("avatar");
        String nickName = userInfo.optString("name");
        String partnerId = userInfo.optString("partnerId");


        String sessionKey = userInfo.optString("sessionKey");
        String autoLoginKey = userInfo.optString("autoLoginKey");
        int appId = userInfo.optInt("appId");
        // The "areaId" key feeds setAreaId.
        int areId = userInfo.optInt("areaId");
        long autoLoginSeconds = userInfo.optLong("autoLoginSeconds");


        AccountUtils.setAppId(appId);
        AccountUtils.setAreaId(areId);
        AccountUtils.setAutoLoginSeconds(autoLoginSeconds);
        AccountUtils.setSessionKey(sessionKey);
        AccountUtils.setAutoLoginKey(autoLoginKey);
        AccountUtils.setLoginToken(token);

        AccountUtils.setAvatar(avatar);
        AccountUtils.setLoginType(loginType);
        AccountUtils.setLoginUIN(userId);
        AccountUtils.setPartnerId(partnerId);
        AccountUtils.setNickName(nickName);


        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onLoginSuccess(loginType, isTokenValid);
        }

        if (!ChannelChecker.isHongxiu()) {
            ReaderNetTask task = new ReaderProtocolTask();
            task.setUrl(StringConstants.LOGIN_NOTIFY_URL);
            TaskScheduler.getInstance().addTask(task);
        }
        LoginUtils.recordLoginDate();
    }

    /**
     * Clears nothing. If the SDK reports a signed-in account, it copies the SDK's current token
     * into AccountUtils, and an empty token leaves the stored one unchanged.
     */
    @Override
    public void logout() {
        Log.i("OppoLoginManager", "refreshAccountToken");
        if (hasSavedLogin(BaseApplication.getInstance())) {
            String token = AccountAgent.getToken(context, "55");
            if (TextUtils.isEmpty(token)) {
                return;
            }
            Log.i("OppoLoginManager", "refreshAccountToken->token updated");

            AccountUtils.setLoginToken(token);
        }
    }

    /**
     * Returns true only when the last accepted sign-in account has a non-empty country other than
     * "CN"; in that case it also reports a stat event and shows a dialog when a context is set.
     * With no stored account, no user info or no country, it returns false.
     */
    @Override
    public boolean supportsAutoLogin() {
        // 检测海外用户
        if (null != signInAccount && null != signInAccount.userInfo
                && !TextUtils.isEmpty(signInAccount.userInfo.country)
                && !signInAccount.userInfo.country.equals("CN")) {
            if (null != context) {
                new StatEvent.StatEventBuilder("fail", "overseas")
                        .setScene("comment")
                        .setDataType("account")
                        .build().report();
                showErrorDialog(context.getString(R.string.overseas_comment_unsupported));
            }
            return true;
        }
        return false;
    }

    /**
     * Decides whether to sync an SDK account. When the app already has a logged-in user, sync runs
     * without the country check. Otherwise an account with a non-empty country other than "CN"
     * gets a dialog and an early return, so signInAccount keeps its old value and no device or
     * user ids are stored. For an accepted account, handleAccountInfo is started before those ids
     * are saved.
     */
    public final void applySignInAccount(SignInAccount account) {

        if (AccountManager.Companion.currentUser() != null && AccountManager.Companion.isLoggedIn()) {
            // 已经登陆过
            handleAccountInfo();
        } else {
            if (account.isLogin && null != account.userInfo && !TextUtils.isEmpty(account.userInfo.country) && !account.userInfo.country.equals("CN")) {
                if (null != context) {

                    new StatEvent.StatEventBuilder("fail", "overseas")
                            .setScene("login")
                            .setDataType("account")
                            .build()
                            .report();
                    showErrorDialog(context.getString(R.string.overseas_login_unsupported));
                }
                return;
            } else {
                handleAccountInfo();
            }
        }
        signInAccount = account;
        if (null != signInAccount) {
            AccountUtils.setDeviceId(signInAccount.deviceId);
            if (null != signInAccount.userInfo) {
                AccountUtils.setSsoid(signInAccount.userInfo.ssoid);
                AccountUtils.setBoundPhone(signInAccount.userInfo.boundPhone);
            }
        }
    }


    /**
     * 校验token是否有效，如果有效，更新用户信息
     */
    public final void checkTokenValid(final String token) {
        // Verifies the token with a delayed user-info request, skipped after two failed checks. A
        // zero code refreshes the nickname, avatar and partner id. Any other code counts a failure
        // and asks the SDK to re-sign-in through handler, whose success reruns
        // requestAccount(false) and can reach this method again. Parse and network errors are only
        // logged and are not counted.
        Log.i("OppoLoginManager", "checkTokenValid");
        if (isTokenRetryExceeded()) {
            return;
        }
        // Delay from nextRetryDelay: 0 for its first two calls, 600, 800 and 1000 for calls three
        // to five, then 100000 from the sixth call on.
        long delay = nextRetryDelay();
        ReaderProtocolJSONTask task = new OPPOUserInfoTask(token);
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String jsonData, long time) {
                try {
                    Log.i("OppoLoginManager", "onConnectionRecieveData:" + jsonData);
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        String name = jsonObject.optString("name");
                        String avatar = jsonObject.optString("avatar");
                        String partnerId = jsonObject.optString("partnerId");

                        AccountUtils.setNickName(name);
                        AccountUtils.setAvatar(avatar);
                        AccountUtils.setPartnerId(partnerId);
                    } else {
                        tokenRetryCount++;
                        Log.i("OppoLoginManager", "reqReSignin:");
                        AccountAgent.reqReSignin(context, handler, "55");
                    }

                } catch (JSONException e) {
                    Log.e("OppoLoginManager", "Exception:" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception exp) {
                Log.e("OppoLoginManager", "onConnectionError:" + exp.getMessage());
            }
        });
        TaskScheduler.getInstance().addTaskDelayed(task, delay);
    }

    /**
     * Fetches the signed-in SDK account and passes it to handleAccountResult. When nothing is
     * signed in and the flag is true, it then asks the SDK to sign in, and that result goes
     * through handleAccountResult again. By then the callback has already received the
     * not-logged-in error from the first pass.
     */
    public final void requestAccount(final boolean autoLogin) {
        Log.i("OppoLoginManager", "doGetAccount");
        AccountAgent.getSignInAccount(context, "55", new AccountNameTask.onReqAccountCallback<SignInAccount>() {
            @Override
            public void onReqStart() {
                Log.i("OppoLoginManager", "AccountResult:getSignInAccount->onReqStart");
            }

            @Override
            public void onReqLoading() {
                Log.i("OppoLoginManager", "AccountResult:getSignInAccount->onReqLoading");
            }

            @Override
            public void onReqFinish(SignInAccount result) {
                Log.i("OppoLoginManager", "AccountResult:getSignInAccount->onReqFinish");
                // A null result stops here without notifying the callback.
                if (result == null) {
                    Log.e("OppoLoginManager", "AccountResult==null");
                    return;
                }

                handleAccountResult(result);


                // 未登录时拉起SDK登录
                if (!result.isLogin && autoLogin) {
                    AccountAgent.reqSignInAccount(context, "55", new AccountNameTask.onReqAccountCallback<SignInAccount>() {
                        @Override
                        public void onReqStart() {
                            Log.i("OppoLoginManager", "AccountResult:reqSignInAccount->onReqStart");

                        }

                        @Override
                        public void onReqLoading() {
                            Log.i("OppoLoginManager", "AccountResult:reqSignInAccount->onReqLoading");
                        }

                        @Override
                        public void onReqFinish(SignInAccount result) {
                            Log.i("OppoLoginManager", "AccountResult:reqSignInAccount->onReqFinish");
                            handleAccountResult(result);


                        }
                    });

                }
            }

        });
    }


    /**
     * Exchanges the SDK access token for the app's user profile and saves it through saveLoginInfo
     * as login type 10. Suppose a different user id is already stored and the callback reports an
     * auto login: the switch is then handed to onLoginUserChange and nothing is saved here. An
     * empty stored or returned id counts as no change.
     */
    public final void getUserInfo(final String accessToken) {
        Log.i("OppoLoginManager", "getUserInfo");
        final long startTime = System.currentTimeMillis();
        ReaderProtocolJSONTask task = new OppoLoginTask(accessToken, true);
        task.registerNetTaskListener(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String jsonData, long time) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    int code = jsonObject.optInt("code");
                    Log.i("OppoLoginManager", "getUserInfo->onConnectionRecieveData;code:" + code);
                    if (code == 0) {
                        RdmServiceHelper.onUserAction("login_getuserinfo", true, System.currentTimeMillis() - startTime, 0, null);
                        String userId = jsonObject.optString("userId");
                        String uin = AccountUtils.getLoginUIN();
                        Log.i("OppoLoginManager", "old uid=" + uin + ",new uid=" + userId);
                        // 账号不一致
                        if (!TextUtils.isEmpty(uin) && !TextUtils.isEmpty(userId) && !uin.equals(userId)) {

                            if (listenerRef != null && listenerRef.get() != null && listenerRef.get().isAutoLogin()) {
                                // 自动登录时交由回调处理账号切换
                                listenerRef.get().onLoginUserChange(10, jsonObject, accessToken);
                                return;
                            }

                        }

                        saveLoginInfo(10, jsonObject, accessToken, true);
                    } else {
                        // Retry ladder on a non-zero code, driven by retryCount. The first two
                        // failures ask the SDK to re-sign-in. The third sends message 10001 to
                        // handler and reports the server's code. Every later failure reports
                        // -9876. Each step also records a failed stat below.
                        if (retryCount < 2) {
                            AccountAgent.reqReSignin(context, handler, "55");
                            retryCount++;
                            Log.i("OppoLogin", "reqReSignin = " + retryCount);
                        } else if (retryCount == 2) {
                            handler.sendEmptyMessage(10001);
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onLoginError("获取用户信息失败", 10, code);
                            }

                            retryCount++;
                            Log.i("OppoLogin", "mRetryTime == 2");
                        } else {
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().onLoginError("获取用户信息失败", 10, -9876);
                            }

                            Log.i("OppoLogin", "mRetryTime > 2");
                        }
                        RdmServiceHelper.onUserAction("login_getuserinfo", false, System.currentTimeMillis() - startTime, 0, null);
                    }

                } catch (JSONException e) {
                    // An unparsable reply reports -2 without touching retryCount.
                    Log.e("OppoLoginManager", "Exception:" + e.getMessage());
                    e.printStackTrace();
                    RdmServiceHelper.onUserAction("login_getuserinfo", false, System.currentTimeMillis() - startTime, 0, null);
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onLoginError("获取用户信息失败2", 10, -2);
                    }
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception exp) {
                // A network error reports -19997 and also leaves retryCount unchanged.
                Log.e("OppoLoginManager", "onConnectionError:" + exp.getMessage());
                RdmServiceHelper.onUserAction("login_getuserinfo", false, System.currentTimeMillis() - startTime, 0, null);
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onLoginError("网络错误:" + exp.getMessage(), 10, -19997);
                }
            }
        });
        TaskScheduler.getInstance().addTask(task);

    }


    /**
     * Chooses the sync path by comparing the SDK's token with the stored login token. No stored
     * token, or a different one, means a full getUserInfo. The same token means a key refresh on a
     * new day, or an immediate success with false as the second argument; both are followed by
     * checkTokenValid. Example: stored "a1" and SDK "a2" fetch user info, while "a1" twice on the
     * same day reports success at once.
     */
    public void handleAccountInfo() {
        final String token = AccountAgent.getToken(context, "55");
        final String oldToken = AccountUtils.getLoginToken();
        boolean userChange = TextUtils.isEmpty(oldToken) || !oldToken.equals(token);

        Log.e("OppoLoginManager", "handleAccountInfo;userChange:" + userChange);
        if (userChange) {
            getUserInfo(token);
        } else {
            if (LoginUtils.isNewDay()) {
                refreshYwToken(token);
            } else {
                if (listenerRef != null && listenerRef.get() != null) {
                    listenerRef.get().onLoginSuccess(10, false);
                }
            }
            //校验token是否有效
            checkTokenValid(token);
        }

    }

    /**
     * 获取渠道标识
     */
    public static String getLoginChannel() {
        // Returns "119" when the app's package name equals the one literal, and "120" for every
        // other package name.
        return BaseApplication.Companion.getInstance().getApplicationInfo().packageName.equals("com.oppo.book") ? "119"
                : "120";
    }


    /**
     * The counter is raised before the check, so the first call sees 1. Counts 1 and 2 give 0,
     * counts 3 to 5 give count times 200 (600, 800, 1000), and 6 or more give 100000.
     */
    public final long nextRetryDelay() {

        reconnectCount++;
        if (reconnectCount <= 2) {
            return 0;
        } else if (reconnectCount <= 5) {
            return reconnectCount * 200;
        } else {
            return 1000 * 100;
        }
    }

}
