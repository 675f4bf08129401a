/*
 * Stand-in for the HeyTap account SDK (com.heytap.usercenter.accountsdk.model): the answer to
 * an account request.
 */
package com.heytap.usercenter.accountsdk.model;

public class SignInAccount {

    /** Result code of a request made while no account is signed in. */
    public static final int NOT_SIGNED_IN = 30001002;

    public boolean isLogin;
    public String resultCode;
    public String resultMsg;
    public String deviceId;
    public BasicUserInfo userInfo;

    public static SignInAccount notSignedIn() {
        SignInAccount account = new SignInAccount();
        account.isLogin = false;
        account.resultCode = String.valueOf(NOT_SIGNED_IN);
        account.resultMsg = "no account signed in";
        account.deviceId = "";
        return account;
    }

    /** The answer while an account is signed in (its profile is not known here: an empty one). */
    public static SignInAccount signedIn() {
        SignInAccount account = new SignInAccount();
        account.isLogin = true;
        account.userInfo = new BasicUserInfo();
        account.resultCode = "30001001";
        account.resultMsg = "signed in";
        account.deviceId = "";
        return account;
    }
}
