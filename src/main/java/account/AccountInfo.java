package account;

import com.qq.reader.ServiceLocator;
import com.qq.reader.common.login.LoginService;

import app.account.LoginUser;

/**
 * The account that is logged in now.
 */
public class AccountInfo {
    /**
     * The uin of the logged-in user, or null when no one is logged in.
     */
    public static String getUin() {
        LoginService loginService = ServiceLocator.getService(LoginService.class);
        LoginUser user = loginService == null ? null : loginService.getLoginUser();
        return user == null ? null : user.getLoginUin();
    }
}
