package app.login2;

/**
 * 登录 SDK 中的用户帐号信息（帐号信息由宿主保存，LoginManager.getAccountInfo 不提供）。
 */
public class AccountInfo {
}
