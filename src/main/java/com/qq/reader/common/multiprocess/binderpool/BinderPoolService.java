package com.qq.reader.common.multiprocess.binderpool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qq.reader.common.aidl.IBinderPool;
import com.qq.reader.common.aidl.ICallbackHandle;

/**
 * The main process's end of the {@link BinderPool}: it keeps the other process's callback handle
 * (login, dialogs, toasts, allow-list updates asked from the main process).
 */
public class BinderPoolService extends Service {
    static volatile ICallbackHandle callbackHandle;

    private final IBinderPool.Stub pool = new IBinderPool.Stub() {
        @Override
        public IBinder queryBinder(String binderName) {
            return null;
        }

        @Override
        public void registerListener(ICallbackHandle listener) {
            callbackHandle = listener;
        }

        @Override
        public void unregisterListener() {
            callbackHandle = null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return pool;
    }
}
