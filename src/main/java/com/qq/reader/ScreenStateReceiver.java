/*
 * On screen-on or user-present broadcasts, asks the server for a local push item and shows it as a
 * notification, throttled by two stored limits. The query interval, in minutes, spaces out
 * requests, and the show limit caps notifications per day of the year; a zero for either one
 * disables the request. A successful response is parsed in the task listener, and the display is
 * posted to the main-thread handler, which shows the notification and updates the stored count and
 * date.
 */
package com.qq.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qq.reader.common.readertask.protocol.InternalNotifyTask;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.NotificationUtils;
import com.qq.reader.common.utils.Utility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.push.PushItemBean;

import app.settings.SettingsStore.UserConfig;
import json.JsonParser;

import java.util.Calendar;

import org.json.JSONObject;

public class ScreenStateReceiver extends BroadcastReceiver {

    public final Handler handler = new Handler(Looper.getMainLooper());

    public final void requestPushNotice() {
        int localPushQueryInterval = UserConfig.getLocalPushQueryInterval();
        // An interval of 0 disables querying entirely and leaves the query date unchanged.
        if (localPushQueryInterval == 0) {
            return;
        }
        long localPushQueryDate = UserConfig.getLocalPushQueryDate();
        long currentTimeMillis = System.currentTimeMillis();
        long queryDifference = currentTimeMillis - localPushQueryDate;
        Log.d("ScreenStateReceiver", "queryDifference = " + queryDifference);
        // A stored date of 0 or less means no earlier query, so the check passes; e.g. with
        // interval 30 and the last query 10 minutes ago, 600,000 ms is less than 1,800,000 ms and
        // the method returns early.
        if (localPushQueryDate > 0 && queryDifference < localPushQueryInterval * 60000L) {
            Log.d("ScreenStateReceiver", "时间没到不能请求");
            return;
        }
        // The query date is stamped before the show checks, so even an early return below delays
        // the next request by a full interval.
        UserConfig.setLocalPushQueryDate(currentTimeMillis);
        int localPushShowInterval = UserConfig.getLocalPushShowInterval();
        if (localPushShowInterval == 0) {
            return;
        }
        // Day of the year from the default calendar; a stored show date of 0 means no show has
        // been recorded yet.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int localPushShowDate = UserConfig.getLocalPushShowDate();
        // On a new day the count and date are reset and this call ends without a request; the next
        // trigger after the query interval can request again.
        if (localPushShowDate > 0 && localPushShowDate != today) {
            Log.d("ScreenStateReceiver", "隔天了重置请求次数");
            UserConfig.setLocalPushShowCount(0);
            UserConfig.setLocalPushShowDate(0);
            return;
        }
        int showCount = UserConfig.getLocalPushShowCount();
        // Daily show limit; e.g. a limit of 3 with 3 shows already recorded today stops here.
        if (showCount >= localPushShowInterval) {
            Log.d("ScreenStateReceiver", "请求次数超过了 showCount = " + showCount + " showInterval = " + localPushShowInterval);
            return;
        }
        int num = CommonConfig.getWebUserLike();
        int isBookNoticeOpen = CommonConfig.getBookNoticeState() ? 1 : 0;
        // The user-like number and the notice state (1 or 0) are passed to the task.
        TaskScheduler.getInstance().addTask(new InternalNotifyTask(num, isBookNoticeOpen, new NetTaskListener() {

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception exc) {
            }

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String content, long j) {
                try {
                    Log.d("ScreenStateReceiver", content);
                    JSONObject jSONObject = new JSONObject(content);
                    // A notification appears only for a non-negative code with a data object that
                    // parses to a PushItemBean; parse errors are printed and dropped.
                    if (jSONObject.getInt("code") >= 0) {
                        JSONObject optJSONObject = jSONObject.optJSONObject("data");
                        if (optJSONObject != null) {
                            final PushItemBean bean = JsonParser.fromJson(optJSONObject.toString(), PushItemBean.class);
                            if (bean != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPushItem(bean);
                                        // showCount and today are the values captured when the
                                        // request was made, so this show counts against that day's
                                        // total.
                                        UserConfig.setLocalPushShowCount(showCount + 1);
                                        UserConfig.setLocalPushShowDate(today);
                                    }
                                });
                            }
                        }
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }));
    }

    public final void showPushItem(PushItemBean bean) {
        if (bean != null) {
            // The notification id is 1000 plus getRandom(1, 999), so separate pushes can appear as
            // separate notifications instead of reusing one id.
            int pushNID = 1000 + Utility.getRandom(1, 999); // 随机生成通知id
            NotificationUtils.showPushNotification(BaseApplication.getInstance(), bean, pushNID);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ScreenStateReceiver", "onReceive");
        String action = intent.getAction();
        // Screen-off is only logged. Screen-on and user-present both trigger the request, so
        // unlocking right after the screen turns on can call it twice, and the interval check
        // limits the second call.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            Log.d("ScreenStateReceiver", "ACTION_SCREEN_ON");
            requestPushNotice();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            Log.d("ScreenStateReceiver", "ACTION_SCREEN_OFF");
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            Log.d("ScreenStateReceiver", "ACTION_USER_PRESENT");
            requestPushNotice();
        }
    }
}
