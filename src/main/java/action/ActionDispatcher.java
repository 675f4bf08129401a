package action;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.reader.core.BaseApplication;

/**
 * Hands a player action (a button of the player notification: play/pause, next, previous, exit)
 * to the players of this process, which listen for it as a local broadcast.
 */
public class ActionDispatcher {

    public static void dispatch(String action, Bundle extras) {
        if (action == null) {
            return;
        }
        Intent intent = new Intent(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).sendBroadcast(intent);
    }
}
