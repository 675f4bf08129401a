/*
 * Service that, when started or bound, builds a notification pointing at MainActivity and enters
 * the foreground with it. It then cancels that notification, leaves the foreground and stops
 * itself. The handler created in onCreate uses this class as its callback, which handles no
 * messages, and onDestroy clears that handler's queue.
 */
package com.qq.reader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.e.R;
import com.qq.reader.core.utils.AudioNotificationHelper;

public class ScreenStateService extends Service implements Handler.Callback {

    public Handler handler;

    public NotificationManager notificationManager;

    public final void showResidentNotification() {
        // The intent targets MainActivity by class name within this package, and the pending
        // intent is immutable with request code 0.
        Intent notificationIntent = new Intent();
        notificationIntent.setClassName(getPackageName(), "com.qq.reader.activity.MainActivity");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = AudioNotificationHelper.createDefaultBuilder(getApplicationContext(),notificationManager);
        builder.setTicker(getResources().getString(R.string.app_name));
        builder.setContentText("书城常驻Service");
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        try {
            // The steps run in order: startForeground, cancel, stopForeground(true), stopSelf. If
            // one throws, e.g. startForeground is refused, the exception is printed, the later
            // steps are skipped and the service keeps running.
            startForeground(9000, notification);
            notificationManager.cancel(9000);
            stopForeground(true);
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.d("ScreenStateService", "onBind");
        showResidentNotification();
        // Returns null, so binding gives no interface; the bind only triggers the notification
        // sequence.
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("ScreenStateService", "onCreate");
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        handler = new Handler(this);
    }

    @Override
    public void onDestroy() {
        Log.d("ScreenStateService", "onDestroy");
        stopForeground(true);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ScreenStateService", "onStartCommand");
        showResidentNotification();
        // Returns the Service default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Returning false means no message is handled here.
        return false;
    }
}
