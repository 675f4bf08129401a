/*
 * Switches the claim button to its claimed, disabled state after a claim succeeds;
 * ReceiveTaskListener posts it to the UI thread.
 */
package com.qq.reader.module.bookstore.dataprovider.dataitem;

public class ReceiveSuccessRunnable implements Runnable {
    public final ReceiveTaskListener listener;

    @Override
    public void run() {
        listener.style.updateReceiveButton(listener.button,true);
    }

    public ReceiveSuccessRunnable(ReceiveTaskListener listener) {
        this.listener = listener;
    }
}
