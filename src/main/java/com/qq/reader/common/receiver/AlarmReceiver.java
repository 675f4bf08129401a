package com.qq.reader.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.reader.ScreenStateReceiver;

/**
 * The reminder alarm (NotificationUtils.scheduleDailyAlarm) went off: asks for the app's own
 * reminder, within its daily cap.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new ScreenStateReceiver().requestPushNotice();
    }
}
