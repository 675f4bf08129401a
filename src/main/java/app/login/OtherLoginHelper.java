/*
 * Logs users in through one channel-specific LoginProvider chosen when the singleton is built, and
 * passes that provider's callbacks on to the inherited handleLoginSuccess and handleLoginError,
 * reporting each outcome as a stat event. autoLogin runs without any dialog when the app is not in
 * privacy-visitor mode. manualLogin first shows the protocol or privacy dialog when needed and
 * reaches startLogin only after the user agrees. A provider may instead report a changed account,
 * which goes through handleLoginUserChange and its own consent dialog. currentUser and appContext
 * are shared with the base class; logout clears currentUser and the stored account fields that
 * isLoggedIn reads back.
 */
package app.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.account.LoginUser;
import app.account.WxLoginUser;
import account.AccountUtils;
import privacy.PrivacyHttpUtils;

import com.heytap.opnearmesdk.OPAccountAgentWrapper;
import com.heytap.opnearmesdk.OPUtils;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConstant;
import com.qq.reader.privacy.PrivacyConfig;
import com.qq.reader.privacy.PrivacyDialogs;
import com.qq.reader.privacy.PrivacyListener;
import com.qq.reader.privacy.PrivacyPolicyDialog;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

/**
 * Oppo&HX登录辅助类
 */
public class OtherLoginHelper extends AbstractLoginHelper {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built helper.
     */
    public volatile static OtherLoginHelper instance;
    /**
     * Fixed at construction: every login call goes through this one provider for the life of the
     * singleton.
     */
    public final LoginProvider agent;

    /**
     * Keeps only the application context, so the helper does not hold on to the passed Activity.
     * Oppo channels register the OP account agent only on OPOS devices but always use
     * OppoLoginManager. Hongxiu uses HxLoginManager. Any other channel also falls back to
     * OppoLoginManager.
     */
    public OtherLoginHelper(Context context) {
        appContext = context.getApplicationContext();
        // 初始化 OPAccountAgent
        if (ChannelChecker.isOppo()) {
            if (OPUtils.isOPOS(appContext)) {
                AccountAgent.register(appContext, new OPAccountAgentWrapper());
            }
            agent = new OppoLoginManager();
        } else if (ChannelChecker.isHongxiu()) {
            agent = new HxLoginManager();
        } else {
            agent = new OppoLoginManager();
        }
    }

    /**
     * The context from the first call builds the helper; the context argument on any later call is
     * ignored.
     */
    public static synchronized OtherLoginHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (OtherLoginHelper.class) {
                if (instance == null) {
                    instance = new OtherLoginHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Sets the login type to -1, drops currentUser, clears the login flag and cancels the login
     * alarm. It then blanks the stored device ID, secret, session, Wx open ID, account name, UIN
     * and login key, and resets the Oppo login agreement. Because currentUser becomes null,
     * isLoggedIn returns false afterwards on every channel.
     */
    @Override
    public void logout() {
        Log.i("OtherLoginHelper", "logout");
        AccountUtils.setLoginType(-1);
        currentUser = null;
        AccountUtils.setLoginFlag(false);
        AccountUtils.setLoginFlag(false);
        LoginAlarmScheduler.cancelAlarm(appContext);
        AccountUtils.setLoginType(-1);
        AccountUtils.setDeviceId("");
        AccountUtils.setSecret("");
        AccountUtils.setSessionId(null);
        AccountUtils.setWxOpenId("");
        AccountUtils.setAccountName("");
        AccountUtils.setLoginUIN("");
        AccountUtils.setLoginKey("");
        PrivacyConfig.resetOppoLoginAgreed();
    }

    /**
     * In privacy-visitor mode only the auto-reading switch is set and no login is attempted.
     * Otherwise the provider's prepareLogin reports back through a callback that returns
     * isAutoLogin true and ignores password setup. Its "auto" stat events use result "1" on
     * success, "2" on error (with message and code) and "3" on an account change.
     */
    public void autoLogin(final Activity activity) {
        Log.i("OtherLoginHelper", "自动登录");
        BufferTimeout.autoReadingSwitch = true;
        if (!PrivacyConfig.isPrivacyVisitor()) {
            agent.prepareLogin(activity, new LoginFlowCallback() {
                @Override
                public void onLoginUserChange(int loginType, JSONObject result, String oauthToken) {
                    Log.i("OtherLoginHelper", "自动登录-切换账号");
                    handleLoginUserChange(loginType, result, oauthToken, activity);
                    new StatEvent.StatEventBuilder("auto", "login")
                            .setPageName("loginPage")
                            .setResult("3")
                            .build()
                            .report();
                }

                @Override
                public void onLoginSuccess(int loginType, boolean isNewUser) {
                    Log.i("OtherLoginHelper", "autoLogin onLoginSuccess");
                    Log.i("OtherLoginHelper", "自动登录-成功");
                    // The privacy-agreed check runs before the outcome is handled, on the success
                    // path and on the error path alike.
                    PrivacyHttpUtils.checkPrivacyAgreed(null);
                    handleLoginSuccess(loginType, true, isNewUser);
                    new StatEvent.StatEventBuilder("auto", "login")
                            .setPageName("loginPage")
                            .setResult("1")
                            .build()
                            .report();
                }

                @Override
                public void onLoginError(String message, int loginType, int errCode) {
                    Log.e("OppoLogin", "自动登录-autoLogin onLoginError," +
                            "errCode" + " = " + errCode + ";message：" + message + ";loginType:" + loginType);
                    PrivacyHttpUtils.checkPrivacyAgreed(null);
                    handleLoginError(loginType, errCode, message, null);
                    new StatEvent.StatEventBuilder("auto", "login")
                            .setPageName("loginPage")
                            .setResult("2")
                            .setErrorMessage(message)
                            .setErrorCode(errCode + "")
                            .build()
                            .report();
                }

                @Override
                public boolean isAutoLogin() {
                    return true;
                }

                @Override
                public void onSetPassword(String account, long traceId) {

                }
            });
        }
    }

    /**
     * Lazily creates a WxLoginUser when none exists, which also satisfies the currentUser check in
     * isLoggedIn.
     */
    public LoginUser getLoginAgent() {
        if (currentUser == null) {
            currentUser = new WxLoginUser();
        }
        return currentUser;
    }

    /**
     * Privacy-visitor mode always reports logged out. Hongxiu needs a user and a non-empty login
     * key. Other channels need a user, a non-empty UIN and the account agent reporting a login for
     * "55". An empty stored string, as logout leaves it, counts as logged out.
     */
    public boolean isLoggedIn() {
        if (PrivacyConfig.isPrivacyVisitor()) {
            return false;
        }
        if (ChannelChecker.isHongxiu()) {
            return currentUser != null && AccountUtils.getLoginKey().length() > 0;
        } else {
            return currentUser != null && AccountUtils.getLoginUIN().length() > 0 && AccountAgent.isLogin(appContext, "55");
        }

    }

    /**
     * Opens the account agent's settings screen with the same "55" argument that isLoggedIn
     * checks.
     */
    public void openAccountSettings(Activity context) {
        AccountAgent.startAccountSettingActivity(context, "55");
    }

    /**
     * Takes one of three paths. Visitor mode shows the protocol dialog. Normal mode shows the Oppo
     * login privacy dialog when one is due, and otherwise logs in directly. Each path ends in
     * startLogin with an empty ContentValues, and cancelling a dialog does nothing.
     */
    public void manualLogin(final Activity activity, Bundle resultData) {
        Log.i("OtherLoginHelper", "主动登录");
        final ContentValues values = new ContentValues();
        if (PrivacyConfig.isPrivacyVisitor()) {
            //基础模式登录逻辑
            Log.i("OtherLoginHelper", "主动登录-基础模式");
            // In visitor mode, an activity that is not a FragmentActivity gets no dialog and no
            // login.
            if (activity instanceof FragmentActivity) {
                PrivacyDialogs.loadProtocol(activity,
                        new PrivacyPolicyDialog.AgreementListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onAgree() {
                                startLogin(activity, values);
                            }
                        });
            }
        } else {
            if (PrivacyDialogs.shouldShowPrivacyDialog(activity)) {
                //普通模式登录逻辑-login主动登录：弹出隐私窗口
                Log.i("OtherLoginHelper", "主动登录-弹隐私弹窗");
                PrivacyDialogs.showOppoLoginPrivacy(
                        (FragmentActivity) activity, new PrivacyListener() {
                            @Override
                            public void onAgree() {
                                startLogin(activity, values);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onFinish() {

                            }
                        });
            } else {
                //普通模式登录逻辑-login主动登录：登录流程
                Log.i("OtherLoginHelper", "主动登录-登录流程");
                startLogin(activity, values);
            }
        }
    }

    /**
     * Asks for consent before accepting a changed account. For an activity that is not a
     * FragmentActivity it returns at once, so no outcome is reported. Cancelling broadcasts a
     * withdraw action under the app's broadcast permission and reports error -20221000 for the
     * same loginType.
     */
    public final void handleLoginUserChange(final int loginType, final JSONObject result, final String token, final Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        PrivacyDialogs.showUserChangePrivacy((FragmentActivity) activity, new PrivacyListener() {
            @Override
            public void onAgree() {
                if (getAgent().supportsAutoLogin()) {
                    handleLoginError(loginType, -20221000, "user deny login agreement！", null);
                } else {
                    getAgent().saveLoginInfo(loginType, result, token, true);
                }
            }

            @Override
            public void onCancel() {
                Intent intent = new Intent("action_withdraw_user_change_privacy_agree");
                activity.sendBroadcast(intent, CommonConstant.BROADCAST_PERMISSION);
                handleLoginError(loginType, -20221000, "user deny login agreement！", null);
            }

            @Override
            public void onFinish() {

            }
        });

    }

    public LoginProvider getAgent() {
        return agent;
    }

    /**
     * Starts the provider's form login with the given values and a final null argument. The
     * callback returns isAutoLogin false and forwards password setup to loginCallback only when
     * one is set. Its "manual" stat events use the same result codes as autoLogin: "1" for
     * success, "2" for error and "3" for an account change.
     */
    public void startLogin(final Activity activity, ContentValues values) {
        Log.i("OtherLoginHelper", "主动登录->startLogin");
        agent.loginWithForm(activity, values, new LoginFlowCallback() {
            @Override
            public void onSetPassword(String account, long traceId) {
                if (loginCallback != null) {
                    loginCallback.onSetPassword(account, traceId);
                }
            }

            @Override
            public boolean isAutoLogin() {
                return false;
            }

            @Override
            public void onLoginUserChange(int loginType, JSONObject result, String oauthToken) {
                Log.i("OtherLoginHelper", "主动登录-onLoginUserChange" + "->" + "切换账号" + ";loginType:" + loginType);
                handleLoginUserChange(loginType, result, oauthToken, activity);
                new StatEvent.StatEventBuilder("manual", "login")
                        .setPageName("loginPage")
                        .setResult("3")
                        .build()
                        .report();
            }

            @Override
            public void onLoginSuccess(int loginType, boolean isNewUser) {
                Log.i("OtherLoginHelper", "主动登录-login" + " " + "onLoginSuccess" + "-" + "登录成功" + ";type:" + loginType);
                PrivacyHttpUtils.checkPrivacyAgreed(null);
                handleLoginSuccess(loginType, true, isNewUser);
                new StatEvent.StatEventBuilder("manual", "login")
                        .setPageName("loginPage")
                        .setResult("1")
                        .build()
                        .report();
            }

            @Override
            public void onLoginError(String message, int loginType, int errCode) {
                Log.e("OppoLogin", "主动登录-login" + " " + "onLoginError" + "," +
                        "errCode" + " " + "=" + " " + errCode + ";" + "message" + ":" + message + ";" + "loginType" + ":" + loginType);
                PrivacyHttpUtils.checkPrivacyAgreed(null);
                handleLoginError(loginType, errCode, message, null);
                new StatEvent.StatEventBuilder("manual", "login")
                        .setPageName("loginPage")
                        .setResult("2")
                        .setErrorMessage(message)
                        .setErrorCode(errCode + "")
                        .build()
                        .report();
            }
        }, null);
    }
}
