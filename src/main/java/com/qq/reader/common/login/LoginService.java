/*
 * Declares the login contract that other components look up through the service locator. It covers
 * login state and the current user, several ways to start a login, token refresh, logout, account
 * checks and component initialisation with a Context.
 */
package com.qq.reader.common.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.account.LoginUser;
import component.ComponentInitializer;
import app.login.AccountCheckCallback;

/**
 * 提供登录信息
 */
public interface LoginService extends ComponentInitializer {

    /**
     * 登录服务路由
     */
    public static final String LOGIN_SERVICE = "/login/loginService";


    boolean isLogin();

    boolean tryLogin(Activity activity, Boolean silient);

    void login(Activity activity,int type);

    void login(Activity activity, Bundle bundle);

    LoginUser getLoginUser();


    /**
     * LoginReceiver calls this on every broadcast it receives.
     */
    void refreshAccountToken();

    void logout();

    void checkAccount(String uin, AccountCheckCallback callback);

    void onAccountChange();

    void startLogin(Activity activity);

    void jumpToUserCenter(Activity activity);

    /**
     * Redeclares the ComponentInitializer hook so implementations receive a Context at startup.
     */
    @Override
    void init(Context context);

    boolean isOppoLogin(Context context);

    void autoLogin(Activity activity);

    boolean restrictedAccount(Context mContext);

    String getLoginUIN();

    void initCallback(Context context);
}
