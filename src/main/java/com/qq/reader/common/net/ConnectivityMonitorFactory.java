/*
 * Glide factory that builds the app's ConnectivityMonitor for each listener Glide supplies; the
 * context is passed along, but that constructor does not use it.
 */
package com.qq.reader.common.net;

import android.content.Context;

import androidx.annotation.NonNull;

public class ConnectivityMonitorFactory implements com.bumptech.glide.manager.ConnectivityMonitorFactory {
    @NonNull
    @Override
    public com.bumptech.glide.manager.ConnectivityMonitor build(@NonNull Context context, @NonNull com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener listener) {
        return new ConnectivityMonitor(context, listener);
    }
}
