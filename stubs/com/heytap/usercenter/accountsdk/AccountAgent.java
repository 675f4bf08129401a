/*
 * Stand-in for the HeyTap account SDK (com.heytap.usercenter.accountsdk), which no registry
 * serves: the agent the app configures and asks about the signed-in account.
 */
package com.heytap.usercenter.accountsdk;

public class AccountAgent {

    private static volatile AccountSDKConfig sConfig;

    /** Takes the account environment the app runs against. */
    public static void config(AccountSDKConfig.Builder builder) {
        sConfig = builder.create();
    }
}
