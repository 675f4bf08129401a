package com.qq.ttsengine.aitts;

import account.AccountUtils;

/**
 * The account the AI read-aloud engine signs its requests with: the login key and UIN of the user
 * logged in, or none.
 */
public class AiTtsLoginHelper {

    public static class LoginInfo {
        public final String ywKey;
        public final String loginUin;

        LoginInfo(String ywKey, String loginUin) {
            this.ywKey = ywKey;
            this.loginUin = loginUin;
        }
    }

    /** Null when no one is logged in. */
    public static LoginInfo getLoginInfo() {
        if (!AccountUtils.isLoginFlag()) {
            return null;
        }
        return new LoginInfo(AccountUtils.getLoginKey(), AccountUtils.getLoginUIN());
    }
}
