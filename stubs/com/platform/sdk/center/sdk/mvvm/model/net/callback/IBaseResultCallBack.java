/*
 * Stand-in for the OPLUS account centre SDK (com.platform.sdk.center.sdk), which no registry
 * serves: the answer to an account request. On a failure the SDK passes its request (a retrofit
 * call; retrofit is not in this build) as an Object.
 */
package com.platform.sdk.center.sdk.mvvm.model.net.callback;

import com.platform.sdk.center.sdk.mvvm.model.data.AcAccount;

public interface IBaseResultCallBack {

    void onAccountResult(AcAccount account);

    void onError(Object call, Throwable throwable, String message);
}
