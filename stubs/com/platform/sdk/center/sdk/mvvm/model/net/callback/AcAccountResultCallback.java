package com.platform.sdk.center.sdk.mvvm.model.net.callback;

/**
 * Stand-in for the HeyTap account SDK's callback of an account card operation. The app only
 * passes it on; no member of it is called.
 */
public interface AcAccountResultCallback {
}
