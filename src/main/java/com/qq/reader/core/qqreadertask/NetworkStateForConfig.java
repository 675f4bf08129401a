package com.qq.reader.core.qqreadertask;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.content.ContextCompat;

import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's connection state, read from ConnectivityManager and kept up to date by the
 * connectivity broadcast. Listeners hear of every change between connected and not connected, on
 * the main thread.
 */
public class NetworkStateForConfig {

    private static final String TAG = "NetworkStateForConfig";

    public interface NetworkStateCallback {
        void onNetworkStateChanged(boolean isConnected);
    }

    /**
     * The same callback under the name some callers give it.
     */
    public interface NetworkStateListener extends NetworkStateCallback {
    }

    private final List<NetworkStateCallback> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean connected;
    private volatile int networkType = -1;
    private volatile String networkName = "none";

    public NetworkStateForConfig() {
        refresh();
        Context context = getContext();
        if (context != null) {
            ContextCompat.registerReceiver(context, new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    boolean was = connected;
                    refresh();
                    if (was != connected) {
                        for (NetworkStateCallback callback : listeners) {
                            callback.onNetworkStateChanged(connected);
                        }
                    }
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    private static Context getContext() {
        BaseApplication app = BaseApplication.Companion.getInstanceOrNull();
        return app != null ? app.getApplicationContext() : null;
    }

    public void addListener(NetworkStateCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeListener(NetworkStateCallback callback) {
        listeners.remove(callback);
    }

    /**
     * Reads the active network again.
     */
    public void refresh() {
        NetworkInfo info = null;
        try {
            Context context = getContext();
            ConnectivityManager manager = context == null ? null
                    : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            Log.printErrStackTrace(TAG, e, null, null);
        }
        connected = info != null && info.isConnected();
        networkType = connected ? info.getType() : -1;
        networkName = connected ? info.getTypeName() : "none";
    }

    /**
     * The ConnectivityManager type of the active network, or -1 without one.
     */
    public int getNetworkType() {
        return networkType;
    }

    public String getNetworkName() {
        return networkName;
    }

    /**
     * 0 for Wi-Fi, 1 for mobile data, -1 for none or another kind.
     */
    public int getConnectionType() {
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return 0;
        }
        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        return -1;
    }

    /**
     * True while requests can go out, that is while a network is connected.
     */
    public boolean isNetReqInterceptEnabled() {
        return connected;
    }

    public boolean isNetworkAvailable() {
        return connected;
    }
}
