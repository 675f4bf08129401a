/*
 * Stand-in for the HeyTap account SDK (com.heytap.usercenter.accountsdk.http): the callback of
 * an account request.
 */
package com.heytap.usercenter.accountsdk.http;

public class AccountNameTask {

    public interface onReqAccountCallback<T> {
        default void onReqStart() {
        }

        default void onReqLoading() {
        }

        void onReqFinish(T result);
    }
}
