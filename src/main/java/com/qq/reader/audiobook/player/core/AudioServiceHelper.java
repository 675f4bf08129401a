/*
 * Binds callers to QQPlayerService and caches the service interface in a static field.
 * connectionMap keeps at most one ServiceConnectionProxy per Context. The proxy publishes the
 * IQQPlayerService on connect and clears it on disconnect, so getService returns null until some
 * binding has connected. All state is static and shared by every caller.
 */
package com.qq.reader.audiobook.player.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qq.reader.audiobook.player.BookInfo;
import com.qq.reader.core.BaseApplication;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;

public class AudioServiceHelper {
    public static final HashMap<Context, ServiceConnectionProxy> connectionMap = new HashMap<>();
    public static IQQPlayerService service = null;

    public static boolean bindToService(Context context, ServiceConnection callback, BookInfo bookInfo, int scene) {
        boolean result = false;
        try {
            Log.e("AudioServiceHelper", "bindToService: QQPlayerService");
            Intent intent = new Intent(context, QQPlayerService.class);
            // These extras travel only on the startService intent; the bind intent below is a
            // fresh one without them.
            if (bookInfo != null) {
                intent.putExtra("play_book_allow_play", bookInfo.getAllowMonthPay());
                intent.putExtra("play_book_name", bookInfo.getBookName());
                intent.putExtra("play_scene", scene);
            }
            context.startService(intent);
            // A second bind from the same Context first unbinds the stored proxy, so only the
            // newest one stays bound.
            unbindService(context);
            ServiceConnectionProxy proxy = new ServiceConnectionProxy(callback);
            connectionMap.put(context, proxy);
            // Flags 0 bind without BIND_AUTO_CREATE, so the service must be created by the
            // startService call above. The result tells whether the bind request was accepted; an
            // exception gives false.
            return context.bindService(new Intent().setClass(context, QQPlayerService.class), proxy, 0);
        } catch (Exception e) {
            Log.printErrStackTrace("AudioServiceHelper", e, null, null);
            return result;
        }
    }

    /**
     * Starts the service from the application context with its own start intent. It then forgets
     * every stored proxy and the cached service without unbinding them, so a later unbindService
     * for those contexts finds nothing to unbind.
     */
    public static void startService2() {
        try {
            BaseApplication.getInstance().startService(QQPlayerService.newStartIntent());
            reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reset() {
        connectionMap.clear();
        service = null;
    }

    public static void unbindService(Context context) {
        ServiceConnectionProxy conn;
        try {
            // Removing before unbinding means a repeated call for the same Context is a no-op.
            conn = connectionMap.remove(context);
            if (conn != null) {
                context.unbindService(conn);
            }
        } catch (Exception e) {
            Log.printErrStackTrace("QQMusicServiceHelper", e, null, null);
        }
    }

    public static IQQPlayerService getService() {
        return service;
    }

    public static class ServiceConnectionProxy implements ServiceConnection {
        public ServiceConnection delegate;

        public ServiceConnectionProxy(ServiceConnection delegate) {
            this.delegate = delegate;
        }

        /**
         * The static service is set before the delegate runs, so the delegate can already call
         * getService. On disconnect the delegate runs first and still sees the old value.
         */
        public void onServiceConnected(ComponentName className, IBinder obj) {
            AudioServiceHelper.service = IQQPlayerService.Stub.asInterface(obj);
            if (this.delegate != null) {
                this.delegate.onServiceConnected(className, obj);
            }
        }

        public void onServiceDisconnected(ComponentName className) {
            if (this.delegate != null) {
                this.delegate.onServiceDisconnected(className);
            }
            AudioServiceHelper.service = null;
        }
    }
}
