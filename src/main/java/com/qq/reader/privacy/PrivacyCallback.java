package com.qq.reader.privacy;

/**
 * Result of reporting the privacy state.
 */
public interface PrivacyCallback {

    /**
     * The implementations here hand UI work to MainThreadRunner or to the task scheduler.
     */
    void onSuccess();

    void onFailure();
}
