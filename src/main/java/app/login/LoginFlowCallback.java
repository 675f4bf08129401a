package app.login;

import org.json.JSONObject;

/**
 * Adds what a provider asks of its caller: whether the flow is automatic, and how to handle a
 * switch to another account.
 */
public interface LoginFlowCallback extends LoginCallback {

    boolean isAutoLogin();

    /**
     * 切换登录用户回调
     *
     * @param type       登录方式
     * @param result     登录成功返回
     * @param oauthToken 返回需要使用的token
     */
    void onLoginUserChange(int type, JSONObject result, String oauthToken);
}
