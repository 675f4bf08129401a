/*
 * Adapts the app's network-state callbacks to Glide's connectivity monitor interface, so Glide's
 * listener hears about connectivity changes. Glide drives the lifecycle: onStart registers one
 * lazily created callback with NetworkInterceptUtils after seeding the current state, and onStop
 * removes it. onDestroy drops both the callback and the listener. The listener is told only when a
 * reported state differs from the last known one.
 */
package com.qq.reader.common.net;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.qq.reader.core.qqreadertask.NetworkStateForConfig;
import com.qq.reader.core.utils.NetworkInterceptUtils;

/**
 * A {@link com.bumptech.glide.manager.ConnectivityMonitor} that listens to the app's network state callbacks for connectivity events.
 */
public class ConnectivityMonitor implements com.bumptech.glide.manager.ConnectivityMonitor {
    public boolean connected;
    public boolean registered;
    public   com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener listener;
    public NetworkStateForConfig.NetworkStateListener stateCallback;

    public ConnectivityMonitor(
            @NonNull Context context, @NonNull com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener listener) {
        this.listener = listener;
    }

    /**
     * The new state is stored before the null check, so it stays current even after onDestroy
     * clears the listener. Example: connected is false and a callback reports true, so the
     * listener gets true; a second true is dropped.
     */
    private void onConnectivityChanged(boolean isConnected) {
        boolean wasConnected = connected;
        connected = isConnected;
        if (listener == null){
            return;
        }
        if (wasConnected != isConnected) {
            if (Log.isLoggable("ConnectivityMonitor", Log.DEBUG)) {
                Log.d("ConnectivityMonitor", "connectivity changed, isConnected: " + connected);
            }
            listener.onConnectivityChanged(connected);
        }
    }

    public final NetworkStateForConfig.NetworkStateListener getStateCallback() {
        // One callback is created and reused, so the instance added in register is the same one
        // removed in unregister.
        if (stateCallback != null) return stateCallback;
        stateCallback = isOnline -> onConnectivityChanged(isOnline);
        return stateCallback;
    }

    public final void register()  {
        if (registered) return;
        // Seeds the real current state before listening, so the first callback is compared against
        // it and not against a stale value.
        connected = NetworkInterceptUtils.isNetworkAvailable();
        registered = true;
        NetworkInterceptUtils.addNetworkStateListener(getStateCallback());
    }

    public final void unregister() {
        if (!registered) return;
        NetworkInterceptUtils.removeNetworkStateListener(stateCallback);
        registered = false;
    }

    @Override
    public void onDestroy() {
        stateCallback = null;
        listener = null;
    }

    @Override
    public void onStart() {
        register();
    }

    @Override
    public void onStop() {
        unregister();
    }
}
