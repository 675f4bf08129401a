/*
 * Starts, then binds, the read-aloud service for a Context, and keeps the connection in a static
 * map keyed by that Context. unbindFromService takes it out again to unbind and stop the service,
 * so a Context never bound is skipped.
 */
package com.qq.reader.plugin.tts;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.tencent.mars.xlog.Log;

import java.util.HashMap;

/**
 * Keeps the read-aloud foreground service up while reading aloud: started, then bound, once per
 * Context.
 */
public class TtsFakeServiceHelper {
    private static final HashMap<Context, ServiceConnection> connections = new HashMap<>();

    public static boolean bindToService(Context context, ServiceConnection callback) {
        try {
            Intent intent = new Intent(context, TtsFakeService.class);
            // The bind uses flags 0, without BIND_AUTO_CREATE, so it connects only because
            // startService has already created the service.
            context.startService(intent);
            // This is stored before binding so that unbinding can find it. A second call for the
            // same Context replaces the earlier connection.
            connections.put(context, callback);
            return context.bindService(new Intent(context, TtsFakeService.class), callback, 0);
        } catch (Exception e) {
            Log.printErrStackTrace("TtsFakeServiceHelper", e, null, null);
            return false;
        }
    }

    public static void unbindFromService(Context context) {
        ServiceConnection connection = connections.remove(context);
        if (connection == null) {
            return;
        }
        try {
            context.unbindService(connection);
            context.stopService(new Intent(context, TtsFakeService.class));
        } catch (Exception e) {
            Log.printErrStackTrace("TtsFakeServiceHelper", e, null, null);
        }
    }
}
