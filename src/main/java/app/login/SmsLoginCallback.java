package app.login;

/**
 * 短信验证码登录的结果回调（帐号 SDK 渠道不使用短信登录）。
 */
public interface SmsLoginCallback {
}
