/*
 * Keeps one repeating wakeup alarm that broadcasts to LoginReceiver. scheduleAlarm picks an hourly
 * or daily period from the network type, stores it in the shared static field and replaces any
 * earlier alarm, while cancelAlarm removes it. Both methods log any exception and return without
 * rethrowing.
 */
package app.login;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.qq.reader.common.login.LoginReceiver;
import com.tencent.mars.xlog.Log;

/**
 * Alarm调度
 */
public class LoginAlarmScheduler {

    /**
     * Holds the period chosen by the last scheduleAlarm call; it starts at one day and is
     * overwritten on every call, before any scheduling step that could throw.
     */
    public static long repeatInterval =  AlarmManager.INTERVAL_DAY;

    /**
     * 按类型设置重复间隔并开启登录alarm
     * @param immediately true 时2秒后首次触发，否则按重复间隔首次触发
     */
    public static void scheduleAlarm(final Context context, int netType, boolean immediately) {
        try {

            // Types 2, 3, 10 and 50 repeat hourly; type 1 and every other value repeat daily.
            switch (netType) {
                case 1:
                    repeatInterval = AlarmManager.INTERVAL_DAY;
                    break;

                case 2:
                case 3:
                case 10:
                case 50:
                    repeatInterval = AlarmManager.INTERVAL_HOUR;
                    break;

                default:
                    repeatInterval = AlarmManager.INTERVAL_DAY;
                    break;
            }

            // Delay from now in elapsed realtime: for type 2 without immediately the first
            // broadcast comes after one hour, with immediately after 2000 ms, then hourly.
            long triggerAtMillis =  (immediately) ? 2000 : repeatInterval ;
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent intent = new Intent(context, LoginReceiver.class);
            intent.putExtra("type",netType);
            // Request code 0 and the same receiver make every call address one PendingIntent, and
            // FLAG_UPDATE_CURRENT puts the new type extra into it.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // Clearing the previous alarm first leaves a single alarm carrying the new period and
            // start time.
            am.cancel(sender);
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerAtMillis, repeatInterval, sender);
        } catch (Exception e) {
            Log.printErrStackTrace("LoginServiceInternal", e, null, null);
            Log.d("LoginServiceInternal", e.toString(), true);
        }
    }

    public static void cancelAlarm(final Context context) {
        try {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context,LoginReceiver.class);
            // Extras take no part in PendingIntent matching, so this intent without the type extra
            // still finds the alarm set by scheduleAlarm.
            PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE );
            am.cancel(sender);
        } catch (Exception e) {
            Log.printErrStackTrace("LoginServiceInternal", e, null, null);
            Log.d("LoginServiceInternal", e.toString(), true);
        }
    }
}
