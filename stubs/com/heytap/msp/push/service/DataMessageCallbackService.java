package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

/**
 * Stand-in for the HeyTap push SDK's {@code DataMessageCallbackService} (see
 * com.heytap.msp.push.HeytapPushManager): the service the push service starts to hand the app a
 * data message. The stand-in reads the message from the starting intent's extras ("notifyID",
 * "description", "content") and passes it to processMessage.
 */
public class DataMessageCallbackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("content")) {
            processMessage(this, new DataMessage(intent.getIntExtra("notifyID", 0),
                    intent.getStringExtra("description"), intent.getStringExtra("content")));
        }
        return START_NOT_STICKY;
    }

    public void processMessage(Context context, DataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
