/*
 * Shows the failure message from a claim reply as a toast; ReceiveTaskListener posts it to the UI
 * thread.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

import com.qq.reader.core.utils.ToastUtil;

public class ReceiveFailRunnable implements Runnable {
    public final ReceiveTaskListener listener;

    public final String message;

    @Override
    public void run() {
        ToastUtil.showToast(message);
    }

    public ReceiveFailRunnable(ReceiveTaskListener listener, String message) {
        this.listener = listener;
        this.message = message;
    }
}
