/*
 * Stand-in for the HeyTap account SDK (com.heytap.usercenter.accountsdk), which no registry
 * serves: the agent the app configures and asks about the signed-in account. This machine has
 * no HeyTap account service, so no account is signed in unless a test signs one in
 * ({@link #signIn}): until then every query answers "not signed in", sign-in requests finish not
 * signed in, and the token is empty.
 */
package com.heytap.usercenter.accountsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;

public class AccountAgent {

    private static volatile AccountSDKConfig sConfig;
    private static volatile Object sAgentWrapper;
    /** The token of the account a test signed in, or null. */
    private static volatile String sToken;

    /** A test's own call: the device's account service has the account of {@code token} signed in. */
    public static void signIn(String token) {
        sToken = token;
    }

    /** Takes the account environment the app runs against. */
    public static void config(AccountSDKConfig.Builder builder) {
        sConfig = builder.create();
    }

    /** Registers the agent that talks to the device's account service. */
    public static void register(Context context, Object agentWrapper) {
        sAgentWrapper = agentWrapper;
    }

    public static boolean isLogin(Context context, String appCode) {
        return sToken != null;
    }

    public static String getToken(Context context, String appCode) {
        return sToken != null ? sToken : "";
    }

    /** There is no account settings page without the account service. */
    public static void startAccountSettingActivity(Activity activity, String appCode) {
    }

    public static void getSignInAccount(Context context, String appCode, AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        callback.onReqStart();
        callback.onReqFinish(sToken != null ? SignInAccount.signedIn() : SignInAccount.notSignedIn());
    }

    /** Sign-in needs the account service's own screens; it finishes not signed in. */
    public static void reqSignInAccount(Context context, String appCode, AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        callback.onReqStart();
        callback.onReqFinish(SignInAccount.notSignedIn());
    }

    /** Asks the account service to sign in again; the answer (not signed in) goes to handler. */
    public static void reqReSignin(Context context, Handler handler, String appCode) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, 0, new UserEntity(SignInAccount.NOT_SIGNED_IN, "no account service")));
        }
    }
}
