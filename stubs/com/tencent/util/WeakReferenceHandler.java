package com.tencent.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Stand-in for Tencent's util library {@code WeakReferenceHandler} (not served by any public
 * registry): a Handler that passes its messages to a callback it holds weakly, so a finished page
 * can be collected while messages are still queued.
 */
public class WeakReferenceHandler extends Handler {
    private final WeakReference<Handler.Callback> callbackRef;

    /** On the calling thread's looper (the main looper when the thread has none). */
    public WeakReferenceHandler(Handler.Callback callback) {
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), callback);
    }

    public WeakReferenceHandler(Looper looper, Handler.Callback callback) {
        super(looper);
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
