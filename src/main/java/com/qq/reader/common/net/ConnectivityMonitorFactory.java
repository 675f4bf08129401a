package com.qq.reader.common.net;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Gives Glide connectivity monitors driven by the app's network state listeners.
 */
public class ConnectivityMonitorFactory implements o0.d_2 {
    @NonNull
    @Override
    public o0.c a(@NonNull Context context, @NonNull o0.c.a_2 listener) {
        return new ConnectivityMonitor(context, listener);
    }
}
