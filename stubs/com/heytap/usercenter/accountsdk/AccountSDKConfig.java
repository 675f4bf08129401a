/*
 * Stand-in for the HeyTap account SDK (com.heytap.usercenter.accountsdk), which no registry
 * serves: the configuration the app gives it (which account environment to use).
 */
package com.heytap.usercenter.accountsdk;

public class AccountSDKConfig {

    public enum ENV {
        ENV_TEST_1,
        ENV_RELEASE
    }

    public final ENV env;

    private AccountSDKConfig(ENV env) {
        this.env = env;
    }

    public static class Builder {
        private ENV env = ENV.ENV_RELEASE;

        public Builder env(ENV env) {
            this.env = env;
            return this;
        }

        public AccountSDKConfig create() {
            return new AccountSDKConfig(env);
        }
    }
}
