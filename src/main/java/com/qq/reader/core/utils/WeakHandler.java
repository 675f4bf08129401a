/*
 * A Handler that holds its Handler.Callback only through a weak reference, so queued messages do
 * not keep the callback's owner alive. Messages that arrive after the callback has been collected
 * are dropped, and the callback's return value is ignored.
 */
package com.qq.reader.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    public final WeakReference<Callback> callbackRef;

    public WeakHandler(Callback callback) {
        super();
        callbackRef = new WeakReference<>(callback);
    }

    public WeakHandler(Looper looper, Callback callback) {
        super(looper);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
