/*
 * Eager singleton with one volatile field, so a value set on one thread is read on another; null
 * until setLoginInfo runs.
 */
package app.login2;

import model.LoginInfo;

/**
 * 登录 SDK 初始化时拉到的配置。
 */
public class LoginInfoHolder {

    private static final LoginInfoHolder INSTANCE = new LoginInfoHolder();

    private volatile LoginInfo loginInfo;

    public static LoginInfoHolder getInstance() {
        return INSTANCE;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }
}
