/*
 * Binds a non-main process to BinderPoolService and keeps the remote interface it returns. init
 * does nothing in the main process; elsewhere it builds the lazily created singleton and binds
 * with auto-create. The connection callback stores the interface and sets the shared static flag,
 * which makes later bind calls return early. unbindService undoes this: it asks the remote side to
 * drop its listener, unbinds, then clears both.
 */
package com.qq.reader.common.multiprocess.binderpool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.qq.reader.common.aidl.IBinderPool;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.tencent.mars.xlog.Log;

/**
 * A process other than the main one (the web pages' ":web") reaches the main process through the
 * pool bound from {@link BinderPoolService}; {@link #connected} tells that the binding stands. The
 * main process needs no pool.
 */
public class BinderPool {
    private static final String TAG = "BinderPool";
    public static volatile boolean connected = false;
    /**
     * volatile is what makes the double-checked locking in getInstance work, since threads that
     * skip the lock still see a fully built instance.
     */
    private static volatile BinderPool sInstance;

    private final Context context;
    private IBinderPool pool;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            pool = IBinderPool.Stub.asInterface(service);
            connected = true;
            Log.i(TAG, "connected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            pool = null;
            connected = false;
        }
    };

    private BinderPool(Context context) {
        // The application context is kept because the singleton outlives any activity or service
        // that might have been passed in.
        this.context = context.getApplicationContext();
    }

    public static BinderPool getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BinderPool.class) {
                if (sInstance == null) {
                    sInstance = new BinderPool(context);
                }
            }
        }
        return sInstance;
    }

    public static void init(Context context) {
        if (SysDeviceUtils.isMainProcess2()) {
            return;
        }
        getInstance(context).bindService();
    }

    private void bindService() {
        if (connected) {
            return;
        }
        context.bindService(new Intent(context, BinderPoolService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unbindService() {
        if (pool != null) {
            try {
                pool.unregisterListener();
            } catch (RemoteException e) {
                Log.e(TAG, "unregister: " + e);
            }
        }
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "not bound");
        }
        pool = null;
        connected = false;
    }
}
