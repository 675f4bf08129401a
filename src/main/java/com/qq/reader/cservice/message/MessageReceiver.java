/*
 * Responds to a broadcast by asking the server whether the notice, interaction and activity
 * message red dots should be shown, and stores the answer. onReceive first saves the Context that
 * requestMessageRedDot later uses to read per-user start times. The listener writes the three
 * returned flags back to settings and shows the app badge when any flag is true.
 */
package com.qq.reader.cservice.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.reddot.RedDotSettings;
import app.settings.SettingsStore;

import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.module.qmessage.data.CheckMessageRedDotTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

import badge.BadgeManager;

public class MessageReceiver extends BroadcastReceiver {
    /**
     * Set on every broadcast and read by requestMessageRedDot; it stays null until onReceive first
     * runs.
     */
    public Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Log.i("MessageReceiver", "onReceive->context:" + this.context);
        // 拉取消息相关红点
        requestMessageRedDot();
    }

    /**
     * 请求消息相关的红点
     */
    public final void requestMessageRedDot(){
        // Excluded channels send no request and leave the stored red-dot flags as they are.
        if (ChannelChecker.isExcludedChannel()) return;
        boolean isShowNotificationMessageRedDot = CommonConfig.isShowNotificationMessageRedDot();
        boolean isShowInteractionMessageRedDot = CommonConfig.isShowInteractionMessageRedDot();
        boolean isShowActivityMessageRedDot = RedDotSettings.isMessageActivityRedDot();

        // A request goes out only when all three dots are off; if any one is already showing,
        // nothing is fetched and the stored flags stay as they are.
        if(!isShowNotificationMessageRedDot && !isShowInteractionMessageRedDot && !isShowActivityMessageRedDot){
            // Each stored start time is raised by 100 before sending, e.g. a stored 5000 is sent
            // as 5100.
            long noticePublishTime = SettingsStore.UserConfig.getNoticeStartTime(context) + 100L;
            long interactionPublishTime = SettingsStore.UserConfig.getInteractionStartTime(context) + 100L;
            long activityPublishTime = SettingsStore.UserConfig.getActivityStartTime(context) + 100L;
            ReaderProtocolJSONTask task = new CheckMessageRedDotTask(noticePublishTime, interactionPublishTime,activityPublishTime);
            task.registerNetTaskListener(new NetTaskListener() {
                @Override
                public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e) {
                    e.printStackTrace();
                    Log.e("MessageReceiver", e.toString());
                }
            
                @Override
                public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String data, long l) {
                    // Data that is not valid JSON throws on the next line and goes to the catch
                    // below, so all three stored flags stay unchanged.
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Missing keys read as false, so a reply that leaves out a key turns that
                        // dot off in settings.
                        boolean displayNoticeRed = jsonObject.optBoolean("displayNoticeRed", false);
                        boolean displayInteractionRed = jsonObject.optBoolean("displayInteractionRed", false);
                        boolean displayActivityRed = jsonObject.optBoolean("displayActivityRed", false);
                        RedDotSettings.setMessageActivityRedDot(displayActivityRed);
                        CommonConfig.setShowInteractionMessageRedDot(displayInteractionRed);
                        CommonConfig.setShowNotificationMessageRedDot(displayNoticeRed);
                        // The badge is only ever shown here, never hidden; when all three flags
                        // are false the badge is left as it was.
                        if(displayNoticeRed || displayInteractionRed || displayActivityRed){
                            Log.i("MessageRedDot", "showBadge by MessageReceiver");
                            BadgeManager.getInstance().showBadge();
                        }
                        Log.d("Message red dot", "displayNoticeRed:" + displayNoticeRed + "\n" +
                                "displayInteractionRed:" + displayInteractionRed);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("MessageReceiver", e.toString());
                    }
                }
            });
            TaskScheduler.getInstance().submit(task);
        }
    }
}
