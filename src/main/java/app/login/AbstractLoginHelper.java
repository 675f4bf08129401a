/*
 * Subclasses supply logout and getLoginAgent, and their login flows end in handleLoginSuccess or
 * handleLoginError. Both read the public fields, so appContext must be set before either runs,
 * while loginCallback may stay null.
 */
package app.login;

import android.content.Context;
import android.content.Intent;

import account.AccountUtils;
import app.account.LoginUser;
import com.qq.reader.common.utils.CommonConstant;

/**
 * 登录辅助类的公共部分：持有当前帐号和登录结果回调，统一处理登录成功与失败。
 */
public abstract class AbstractLoginHelper {

    /**
     * Must be set before handleLoginSuccess, which passes it to the alarm scheduler and, when
     * manual is true, reads its package name.
     */
    public Context appContext;
    public LoginUser currentUser;
    public LoginCallback loginCallback;

    /**
     * 注销当前帐号
     */
    public abstract void logout();

    /**
     * 当前帐号，没有时创建
     */
    public abstract LoginUser getLoginAgent();

    /**
     * 设置登录结果回调（只保留最后设置的一个）
     */
    public void setLoginCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    /**
     * 登录成功：记下登录态，开启登录续期 alarm，通知回调并发送 com.qq.reader.loginok 广播（loginSuccess=true，
     * 只发给持有 BROADCAST_PERMISSION 的接收者，与各接收处注册时一致）。
     *
     * @param loginType 登录方式
     * @param manual    是否需要通知界面（广播）
     * @param isNewUser 是否新用户
     */
    public void handleLoginSuccess(int loginType, boolean manual, boolean isNewUser) {
        currentUser = getLoginAgent();
        AccountUtils.setLoginFlag(true);
        LoginAlarmScheduler.scheduleAlarm(appContext, loginType, false);
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(loginType, isNewUser);
        }
        if (manual) {
            Intent intent = new Intent("com.qq.reader.loginok");
            intent.putExtra("loginSuccess", true);
            // Restricts delivery to this app's own receivers, on top of the permission check.
            intent.setPackage(appContext.getPackageName());
            appContext.sendBroadcast(intent, CommonConstant.BROADCAST_PERMISSION);
        }
    }

    /**
     * 登录失败：通知回调
     *
     * @param loginType 登录方式
     * @param errCode   错误码
     * @param message   错误信息
     * @param extra     附加数据，可为空
     */
    public void handleLoginError(int loginType, int errCode, String message, Object extra) {
        if (loginCallback != null) {
            // extra is not passed on, and the callback takes the message first, then the login
            // type and the code.
            loginCallback.onLoginError(message, loginType, errCode);
        }
    }
}
