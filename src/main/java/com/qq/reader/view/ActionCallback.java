/*
 * Callback for an action's result and pay order, its progress, messages and completion, plus an
 * availability check.
 */
package com.qq.reader.view;

import pay.PayOrder;

public interface ActionCallback {

    void onResult(final String action, PayOrder payOrder);

    void onFinished();

    void onProgress(int progress);

    boolean isAvailable();

    void onMessage(String msg);
}
