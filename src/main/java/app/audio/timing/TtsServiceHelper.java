/*
 * Binds to the TTS player service and keeps one static handle to its remote interface for the
 * whole process. bindService starts the service and binds it through a ConnectionWrapper, which
 * stores the handle on connect and clears it on disconnect, forwarding each event to the caller's
 * own connection. Wrappers are kept per Context so that unbindService and clearService can unbind
 * them later. notifyStateChanged and updatePlayingInfo forward to the remote side only while a
 * handle is held, and print RemoteException instead of passing it on.
 */
package app.audio.timing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.qq.reader.audiobook.tts.ITtsPlayerService;
import com.qq.reader.audiobook.tts.TtsPlayerService;
import com.qq.reader.entity.audio.player.core.PlayInfo;
import com.tencent.mars.xlog.Log;

import java.util.HashMap;
import java.util.Map;

public class TtsServiceHelper {
    /**
     * One wrapper per Context. Binding again from the same Context unbinds and replaces the
     * stored wrapper.
     */
    public static final HashMap<Context, ConnectionWrapper> connections = new HashMap();
    /**
     * Null until a wrapper connects, and null again after a disconnect or clearService.
     */
    public static ITtsPlayerService ttsService = null;
    
    public static class ConnectionWrapper implements ServiceConnection {
        public ServiceConnection delegate;
        
        public ConnectionWrapper(ServiceConnection delegate) {
            this.delegate = delegate;
        }
        
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The handle is stored before the delegate runs, so the caller's callback can already
            // use getService.
            TtsServiceHelper.setService(ITtsPlayerService.Stub.asInterface(iBinder));
            if (this.delegate != null) {
                this.delegate.onServiceConnected(componentName, iBinder);
            }
        }
        
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (this.delegate != null) {
                this.delegate.onServiceDisconnected(componentName);
            }
            // The handle is cleared only after the delegate runs, so the callback still sees it
            // during disconnect handling.
            TtsServiceHelper.setService(null);
        }
    }
    
    public static boolean bindService(Context context, ServiceConnection conn) {
        try {
            // Starting before binding means the Android service stays alive as a started service
            // even after every binding is removed.
            startService(context);
            Log.e("TtsServiceHelper", "bindToService: TtsPlayerService");
            ConnectionWrapper cw = new ConnectionWrapper(conn);
            // The new wrapper is stored before the old one is unbound, and a failure to unbind is
            // logged without stopping the new bind.
            ConnectionWrapper old = connections.put(context, cw);
            if (old != null) {
                try {
                    context.unbindService(old);
                } catch (Exception e) {
                    Log.printErrStackTrace("TtsServiceHelper", e, null, null);
                }
            }
            // Flag value 1 is Context.BIND_AUTO_CREATE. The result of bindService is returned, and
            // any exception thrown along the way yields false.
            return context.bindService(new Intent().setClass(context, TtsPlayerService.class), cw, 1);
        } catch (Exception e) {
            Log.printErrStackTrace("TtsServiceHelper", e, null, null);
            return false;
        }
    }
    
    public static void exitService() {
        try {
            if (ttsService != null) {
                // Asks the remote service to exit before its local bindings are dropped.
                ttsService.exit();
            }
            // Unbinds and drops the stored wrappers. This is skipped if exit() throws.
            clearService();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void notifyStateChanged(int i) {
        if (ttsService == null) {
            return;
        }

        try {
            ttsService.onStateChanged(i);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public static void clearService() {
        // Each unbind failure is logged separately so the remaining contexts are still unbound;
        // afterwards the map and the handle are always reset.
        for (Map.Entry<Context, ConnectionWrapper> entry : connections.entrySet()) {
            try {
                entry.getKey().unbindService(entry.getValue());
            } catch (Exception e) {
                Log.printErrStackTrace("TtsServiceHelper", e, null, null);
            }
        }
        connections.clear();
        ttsService = null;
    }
    
    public static void updatePlayingInfo(PlayInfo info) {
        if (ttsService == null) {
            return;
        }
        
        try {
            ttsService.setPlayingInfo(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    public static void unbindService(Context context) {
        if (context == null) {
            return;
        }

        try {
            // The wrapper is removed before unbinding, so a failed unbind still forgets it; a
            // Context that was never bound is a no-op.
            ConnectionWrapper cw = connections.remove(context);
            if (cw == null) {
                return;
            }

            context.unbindService(cw);
        } catch (Exception e) {
            Log.printErrStackTrace("QQMusicServiceHelper", e, null, null);
        }
    }
    
    public static void startService(Context context) {
        context.startService(new Intent(context, TtsPlayerService.class));
    }

    public static ITtsPlayerService setService(ITtsPlayerService service) {
        ttsService = service;
        return service;
    }
    
    public static ITtsPlayerService getService() {
        if (ttsService != null) {
            return ttsService;
        }
        
        return null;
    }
}
