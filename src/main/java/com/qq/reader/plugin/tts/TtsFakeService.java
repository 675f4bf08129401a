/*
 * Service that puts the app in the foreground while speech plays, with a notification built from
 * the tts_playing_notification string. Each start request rebuilds the notification and reports a
 * push exposure statistic. onCreate looks up startForeground and stopForeground by reflection.
 * When they are missing, the notification is only posted and cancelled through
 * NotificationManager. The binder it returns for bind requests adds no methods.
 */
package com.qq.reader.plugin.tts;

import playinfo.ExtraKeys;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.core.utils.AudioNotificationHelper;
import com.qq.reader.talmero.R;
import com.tencent.mars.xlog.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class TtsFakeService extends Service {

    private static final String TAG = TtsFakeService.class.getName();
    /**
     * Parameter types of startForeground(int, Notification) and stopForeground(boolean), used by
     * onCreate to find those methods by reflection.
     */
    private static final Class[] mStartForegroundSignature = new Class[]{
            int.class, Notification.class};
    private static final Class[] mStopForegroundSignature = new Class[]{
            boolean.class};
    /**
     * One empty stub shared by every instance and returned from onBind, so bind requests get a
     * non-null binder.
     */
    private static final ITtsFakeService.Stub mBinder = new ITtsFakeService.Stub() {

    };
    /**
     * Argument arrays reused across calls and refilled before each reflective invoke.
     */
    private final Object[] mStartForegroundArgs = new Object[2];
    private final Object[] mStopForegroundArgs = new Object[1];
    private NotificationManager mNM;
    private Method mStartForeground;
    private Method mStopForeground;

    /**
     * Reports a "push" statistic event with the first argument as push_id. handleForeground passes
     * the push bid as the item id and an empty column id.
     */
    private static void exposurePush(String pushNotifyParams, String pushBid, String pushmsgid) {
        HashMap<String, String> p = new HashMap<>();
        p.put("push_id", pushNotifyParams);
        new StatEventBuilder.Builder("push")
                .setColumnId(pushBid)
                .setItemId(pushmsgid)
                .setPosition("inside").
                setStatus("0")
                .setExtraParams(p)
                .build()
                .report();
    }

    private void handleForeground() {
        // The target activity is named by string. The extras carry the notification tag and the
        // current push bid.
        Intent nfIntent = new Intent();
        nfIntent.setClassName(this.getPackageName(),
                "com.qq.reader.activity.SwitchViewActivity");
        nfIntent.putExtra("notification_tag", (byte) 24);
        nfIntent.putExtra("push_bid", ExtraKeys.pushBid);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code. FLAG_IMMUTABLE supplies the explicit mutability flag that newer Android
        // versions require.
        PendingIntent fPendingIntent = PendingIntent.getActivity(this, 24, nfIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder notBuilder = AudioNotificationHelper.createDefaultBuilder(
                this.getApplicationContext(), mNM);
        notBuilder.setTicker(getResources().getString(R.string.app_name));
        // ExtraKeys.notifyContent is read again on every start request, so each request refreshes
        // the text.
        String notifyMsg = String.format(getResources().getString(R.string.tts_playing_notification),
                ExtraKeys.notifyContent);
        notBuilder.setContentText(notifyMsg);
        notBuilder.setContentIntent(fPendingIntent);

        // The app_name resource id doubles as the notification id. stopForegroundCompat receives
        // the same id, so onDestroy removes this notification.
        startForegroundCompat(R.string.app_name, notBuilder.build());
        exposurePush("105", "",
                ExtraKeys.pushBid);
    }

    /**
     * 这个方法通过反射启动前台service，使用native方法么有的情况下使用老的方法
     */
    private void startForegroundCompat(int id, Notification notification) {
        // If we have the new startForeground API, then use it.
        if (mStartForeground != null) {
            mStartForegroundArgs[0] = Integer.valueOf(id);
            mStartForegroundArgs[1] = notification;
            try {
                // A failed reflective call is only logged; the NotificationManager fallback is not
                // tried.
                mStartForeground.invoke(this, mStartForegroundArgs);
            } catch (InvocationTargetException e) {
                // Should not happen.
                Log.printErrStackTrace("TtsFakeService", e, null, null);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                // Should not happen.
                Log.printErrStackTrace("TtsFakeService", e, null, null);
                e.printStackTrace();
            }
            return;
        }

        // Fall back on the old API.
        mNM.notify(id, notification);
    }

    /**
     * This is a wrapper around the new stopForeground method, if it's present.
     * Otherwise the notification is cancelled.
     */
    private void stopForegroundCompat(int id) {
        // If we have the new stopForeground API, then use it.
        if (mStopForeground != null) {
            // TRUE makes stopForeground remove the notification as well.
            mStopForegroundArgs[0] = Boolean.TRUE;
            try {
                mStopForeground.invoke(this, mStopForegroundArgs);
            } catch (IllegalArgumentException e) {
                // Should not happen.
                Log.printErrStackTrace("TtsFakeService", e, null, null);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                // Should not happen.
                Log.printErrStackTrace("TtsFakeService", e, null, null);
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                // Should not happen.
                Log.printErrStackTrace("TtsFakeService", e, null, null);
                e.printStackTrace();
            }
            return;
        }

        // Fall back on the old API.
        mNM.cancel(id);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // getMethod searches the public methods of the runtime class and its superclasses. If
            // either lookup fails, both fields are cleared, so start and stop always take the same
            // path.
            mStartForeground = getClass().getMethod("startForeground",
                    mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground",
                    mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            Log.printErrStackTrace("TtsFakeService", e, null, null);
            mStartForeground = mStopForeground = null;
        }
    }

    @Override
    public void onDestroy() {
        // 取消前台进程
        stopForegroundCompat(R.string.app_name);
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The older callback does the same work, so whichever start callback the platform delivers
        // shows the notification.
        handleForeground();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleForeground();
        // The return value does not depend on the intent; handleForeground reads only static
        // values.
        return Service.START_REDELIVER_INTENT;
        // START_REDELIVER_INTENT:表示一旦Service被杀死后系统会重启它，并传递最后的intent来重新初始化。
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

}
