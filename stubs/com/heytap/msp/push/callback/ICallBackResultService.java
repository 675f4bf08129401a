package com.heytap.msp.push.callback;

/**
 * Stand-in for the HeyTap push SDK's {@code ICallBackResultService} (see
 * com.heytap.msp.push.HeytapPushManager): the result of registering for pushes.
 */
public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID);
}
