/*
 * Stand-in for the OPLUS account centre SDK (com.platform.sdk.center.sdk), which no registry
 * serves: the account a card's data request answers with.
 */
package com.platform.sdk.center.sdk.mvvm.model.data;

public class AcAccount {

    public boolean isLogin;
}
