/*
 * Callback contract that delivers one loaded ad item or an error message.
 */
package com.qq.reader.adv;

public interface AdvLoadCallback {
    void onSuccess(AdvItem adv);
    void onFailure(String error);
}
