package app.login;

/**
 * Receives the outcome of one login attempt. type is the login method reported by the provider.
 */
public interface LoginCallback {

    /**
     * 登录成功
     *
     * @param type      登录方式
     * @param isNewUser 是否新用户
     */
    void onLoginSuccess(int type, boolean isNewUser);

    /**
     * 登录失败
     *
     * @param message 错误信息
     * @param type    登录方式
     * @param errCode 错误码
     */
    void onLoginError(String message, int type, int errCode);

    /**
     * 设置密码回调
     *
     * @param token
     * @param traceId
     */
    void onSetPassword(String token, long traceId);
}
