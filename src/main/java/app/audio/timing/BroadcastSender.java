/*
 * Publishes audio player events as broadcasts through LocalBroadcastManager, using the application
 * instance as the context. Each public send method picks an action and optional extras and passes
 * them to sendBroadcast2, which builds and sends the Intent, so all events share one delivery
 * path.
 */
package app.audio.timing;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.reader.audiobook.player.core.PlayerManager;
import com.qq.reader.bookhandle.download.audio.AudioBroadcastConstants;
import com.qq.reader.core.BaseApplication;

public class BroadcastSender {
    public static void sendAuthorizeResult(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("authorize_result", result);
        sendBroadcast2(AudioBroadcastConstants.ACTION_AUTHORIZE_RESULT, bundle);
    }
    
    public static void sendPlayingBroadcast() {
        // Only fires while the player reports that it is playing; otherwise the call does nothing.
        if (PlayerManager.getInstance().isPlaying()) {
            sendBroadcast2(AudioBroadcastConstants.ACTION_PLAYING, null);
        }
    }
    
    public static void sendIndexBroadcast(int idx) {
        Bundle bundle = new Bundle();
        bundle.putInt(AudioBroadcastConstants.EXTRA_INDEX, idx);
        sendBroadcast2(AudioBroadcastConstants.ACTION_INDEX, bundle);
    }
    
    public static void sendBroadcast2(String action, Bundle bundle) {
        // The stop, resume, error and playing senders pass null, so an empty Bundle stands in and
        // every Intent still gets putExtras with a real Bundle.
        if (bundle == null) {
            bundle = new Bundle();
        }
        
        Intent intent = new Intent(action);
        intent.putExtras(bundle);
        // Local broadcasts reach only receivers registered in this process with the same manager
        // instance.
        LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(BaseApplication.getInstance());
        mgr.sendBroadcast(intent);
    }
    
    public static void sendStopBroadcast() {
        sendBroadcast2(AudioBroadcastConstants.ACTION_STOP, null);
    }

    public static void sendResumeBroadcast() {
        sendBroadcast2(AudioBroadcastConstants.ACTION_RESUME, null);
    }

    public static void sendErrorBroadcast() {
        sendBroadcast2(AudioBroadcastConstants.ACTION_ERROR, null);
    }
}
