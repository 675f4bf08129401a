/*
 * Builds and posts the reader's system notifications for push messages, download progress and
 * chapter-download results, and adds helpers to cancel them, open the notification settings
 * screen, and set or cancel a reminder alarm. Each show method gets a builder from
 * AudioNotificationHelper, fills in text and a PendingIntent, then posts through
 * NotificationManager with an id that the cancel calls reuse. Push and chapter-download
 * notifications are reported through reportPushShown after posting. All three show methods return
 * early when the sell-mode feature check is on, and download results also respect the user's
 * download push switch.
 */
package com.qq.reader.common.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.appcommon.R;
import com.qq.reader.common.download.DownloadBookTask;
import com.qq.reader.common.download.DownloadTask;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.common.receiver.AlarmReceiver;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.utils.AudioNotificationHelper;
import com.qq.reader.module.push.PushItemBean;
import com.tencent.mars.xlog.Log;
import com.ixlefen.push.proxy.YWPushProxyActivity;
import app.config6.AppPaths;
import helpers.OplusFeatureUtils;
import com.bumptech.glide.request.target.NotificationTarget;
import app.settings.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 阅读器通知展示工具类
 */
public class NotificationUtils {

    /**
     * 显示推送通知
     *
     * @param context    上下文
     * @param data       推送数据
     * @param notifyFlag 通知标识
     */
    public static void showPushNotification(Context context, PushItemBean data, int notifyFlag) {
        if (data == null) {
            return;
        }
        // Devices where the sell-mode feature check returns true get no push notification from
        // this method.
        if (OplusFeatureUtils.hasOplusSellModeFeature()) {
            return;
        }

        Intent notifyIntent = new Intent();
        Bundle params = new Bundle();

        //获取通知管理类，参看：android.app.NotificationManager
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        data.getPushType();

        Notification.Builder notBuilder;
        // Style 2 draws a custom RemoteViews layout with an optional button and image, and style 1
        // uses the standard title and text; any other style posts nothing.
        switch (data.getPushStyle()){
            case 2:
                notBuilder = AudioNotificationHelper.createDefaultBuilder(context,
                        notificationManager);
                Notification notification;
                // Taps go through the push proxy activity with a fixed action; the JSON built
                // below reaches it under the extra pushmsg.
                notifyIntent.setClass(BaseApplication.getInstance(),
                        YWPushProxyActivity.class);
                notifyIntent.setAction("com.qq.reader.oppo.push");
                String qurl = data.getDeeplink();
                String title = data.getTitle();
                String msg = data.getContent();
                // Without a deeplink nothing is shown, because the tap target comes from that URL.
                if (!TextUtils.isEmpty(qurl)) {
                    try {
                        Uri uri = Uri.parse(qurl);
                        // The tracking ids are read from the deeplink's query string, so a link
                        // without them puts null values into the payload and the report.
                        String messageId = uri.getQueryParameter
                                ("message_id");
                        String pushBid = uri.getQueryParameter("push_bid");
                        String pushId = uri.getQueryParameter("push_id");
                        // Push id 102 gets an extra flag appended, for example ...?push_id=102
                        // becomes ...?push_id=102&show_update_toast=1.
                        if (pushId != null && pushId.equals("102")) {
                            qurl = qurl + "&show_update_toast=1";
                        }
                        // The qurl stored here may be the extended link, while the ids were parsed
                        // from the link before the extension.
                        JSONObject object = new JSONObject();
                        object.put("qqaction", "bookqurl");
                        object.put("qurl", qurl);
                        object.put("title", title);
                        object.put("message", msg);
                        object.put("push_id", pushId);
                        object.put("message_id", messageId);
                        object.put("push_bid", pushBid);
                        object.put("inside", true);
                        notifyIntent.putExtra("pushmsg", object.toString());
                        notifyIntent.putExtras(params);
                        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_tint);
                        // Using notifyFlag as the request code gives each notification id its own
                        // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras when the same id
                        // is reused, and FLAG_IMMUTABLE is required on newer Android releases.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                                notifyFlag, notifyIntent, PendingIntent
                                        .FLAG_UPDATE_CURRENT | PendingIntent
                                        .FLAG_IMMUTABLE);
                        notBuilder.setContent(contentView);
                        notBuilder.setContentIntent(pendingIntent);
                        // The notification must be built before bindPushViews, because the image
                        // target needs the Notification object to post it again once the bitmap
                        // arrives.
                        notification = notBuilder.build();
                        NotificationUtils.bindPushViews(context, contentView, data, notifyFlag, notification);
                        Log.d("ScreenStateReceiver", "show notifyId = " +
                                notifyFlag);
                        // The notify id is the caller's notifyFlag, so a later push with the same
                        // flag replaces this one.
                        notificationManager.notify(notifyFlag, notification);
                        NotificationUtils.reportPushShown(pushId, messageId, pushBid, "inside");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            break;
            // Uses the same proxy intent and payload as style 2, but without the push id 102
            // extension and with plain title and text instead of a custom layout.
            case 1:
                notBuilder = AudioNotificationHelper.createDefaultBuilder(context,
                        notificationManager);

                Notification notification1;

                notifyIntent.setClass(BaseApplication.getInstance(),
                        YWPushProxyActivity.class);
                notifyIntent.setAction("com.qq.reader.oppo.push");
                String qurl1 = data.getDeeplink();
                String title1 = data.getTitle();
                String msg1 = data.getContent();
                if (!TextUtils.isEmpty(qurl1)) {
                    try {
                        Uri uri = Uri.parse(qurl1);
                        String pushId = uri.getQueryParameter("push_id");
                        String messageId = uri.getQueryParameter
                                ("message_id");
                        String pushBid = uri.getQueryParameter("push_bid");
                        JSONObject object = new JSONObject();
                        object.put("qqaction", "bookqurl");
                        object.put("qurl", qurl1);
                        object.put("title", title1);
                        object.put("message", msg1);
                        object.put("push_id", pushId);
                        object.put("message_id", messageId);
                        object.put("push_bid", pushBid);
                        object.put("inside", true);
                        notifyIntent.putExtra("pushmsg", object.toString());
                        notifyIntent.putExtras(params);
                        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                                notifyFlag, notifyIntent, PendingIntent
                                        .FLAG_UPDATE_CURRENT | PendingIntent
                                        .FLAG_IMMUTABLE);
                        // The button text serves as the ticker text in this style.
                        notBuilder.setTicker(data.getButtonText());
                        notBuilder.setContentTitle(title1);
                        notBuilder.setContentText(msg1);
                        notBuilder.setContentIntent(pendingIntent);
                        Log.d("ScreenStateReceiver", "show notifyId = " +
                                notifyFlag);
                        notification1 = notBuilder.build();
                        notificationManager.notify(notifyFlag, notification1);
                        NotificationUtils.reportPushShown(pushId, messageId, pushBid, "inside");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示下载通知
     *
     * @param context 上下文
     * @param type    通知类型
     * @param result  下载结果
     * @param obj     下载任务
     */
    public static void showDownloadNotification(Context context, byte type, int result,
                                                DownloadTask obj) {
        // With result 1 a task is needed for the book name, so a missing task ends the call.
        if (result == 1 && obj == null) {
            return;
        }
        if (OplusFeatureUtils.hasOplusSellModeFeature()) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notifyIntent = new Intent();
        Bundle params = new Bundle();

        PendingIntent pendingIntent;
        String actionStr;
        StringBuffer sb = new StringBuffer();

        Notification.Builder notificationBuilder = AudioNotificationHelper.createDefaultBuilder
                (context, notificationManager);
        // type doubles as the notification id, so type 0 and type 1 each occupy a single slot.
        switch (type) {
            case 0:
                if (result == 1 && obj != null) {
                    notificationManager.cancel(0);
                    //通知标题
                    actionStr = sb.append("《").append(truncateTitle(obj.getName())).
                            append("》").append(CommonUtility.getStringById(R.string.download_notify_status)).toString();

                    pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent
                            .FLAG_IMMUTABLE);
                    notificationBuilder.setTicker(actionStr);
                    notificationBuilder.setContentTitle(actionStr);
                    notificationBuilder.setContentText(CommonUtility.getStringById(R.string.download_notify_status));
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationManager.notify(type, notificationBuilder.build());
                    notificationManager.cancel(0);
                }
                break;
            case 1:
                // 只显示一个通知
                notificationManager.cancel(1);
                // Result 1 opens the book: for a book task, the bookmark looked up by the task id
                // as a string is attached under com.qq.reader.mark, and the tag is 2. Any other
                // result shows that number as a chapter count between the prefix and suffix
                // strings, with tag 3.
                if (result == 1 && obj != null) {
                    actionStr = "《" + truncateTitle(obj.getName()) + "》";

                    notifyIntent.setClassName(BaseApplication.getInstance().getPackageName()
                            , "com.qq.reader.activity.SwitchViewActivity");
                    if (obj instanceof DownloadBookTask) {
                        notifyIntent.putExtra("com.qq.reader.mark",
                                ServiceLocator.getService(BookHandleService.class)
                                        .getBookmarkHandle().queryBookMark(
                                                ((DownloadBookTask) obj).getId() + ""));
                    }

                    notifyIntent.putExtras(params);
                    notifyIntent.putExtra("notification_tag", (byte) 2);
                } else {
                    actionStr = sb.append("《").append(truncateTitle(obj.getName())).
                            append("》").append(CommonUtility.getStringById(R.string.download_chapter_count_prefix)).
                            append(result).append(CommonUtility.getStringById(R.string.download_chapter_count_suffix)).
                            toString();
                    notifyIntent.setClassName(BaseApplication.getInstance().getPackageName()
                            , "com.qq.reader.activity.SwitchViewActivity");
                    notifyIntent.putExtra("notification_tag", (byte) 3);
                }
                // NEW_TASK lets the activity start from a notification, outside any activity task;
                // CLEAR_TOP finishes activities above an existing SwitchViewActivity instead of
                // stacking a new copy.
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                        .FLAG_ACTIVITY_CLEAR_TOP);

                // The fixed request code 1 with FLAG_UPDATE_CURRENT means each new notification
                // replaces the extras of the previous PendingIntent.
                pendingIntent = PendingIntent.getActivity(context, 1, notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setTicker(actionStr);
                notificationBuilder.setContentTitle(actionStr);
                notificationBuilder.setContentText(CommonUtility.getStringById(R.string.download_notify_content));
                notificationBuilder.setContentIntent(pendingIntent);
                notificationManager.notify(type, notificationBuilder.build());

                break;
            default:
                break;
        }

    }

    /**
     * 显示下载结果通知
     *
     * @param context 上下文
     * @param type    通知类型
     * @param mark    书籍标记
     * @param result  下载结果
     */
    public static void showDownloadResultNotification(Context context, byte type, Mark mark,
                                                      List<Integer> result) {
        // When the user's local download push switch is 0, any notification already shown for this
        // type is also removed before returning.
        if (SettingsStore.UserConfig.getLocalPushDownloadSwitch() == 0) {
            cancelNotification(context, type);
            return;
        }
        if (OplusFeatureUtils.hasOplusSellModeFeature()) {
            return;
        }
        Intent notifyIntent = new Intent();
        Bundle params = new Bundle();

        //书籍标题
        PendingIntent pendingIntent;
        String actionStr;
        // mark and its book name must be non-null, because both are read before the type is
        // checked.
        final String bookTitle = "《" + truncateTitle(mark.getBookName()) + "》";

        //获取通知管理类，参看：android.app.NotificationManager
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder notificationBuilder = AudioNotificationHelper.createDefaultBuilder(context, notificationManager);

        switch (type) {
            // Types 25 and 26 share one place on screen: each first cancels both ids, so only the
            // latest result stays visible.
            case 25:
                notificationManager.cancel(25);
                notificationManager.cancel(26);

                //通知标题
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                        .FLAG_ACTIVITY_CLEAR_TOP);
                notifyIntent.setClassName(BaseApplication.getInstance().getPackageName()
                        , "com.qq.reader.activity.SwitchViewActivity");
                // Type 25 opens SwitchViewActivity with the mark attached, tagged 25 through
                // notification_tag.
                notifyIntent.putExtra("notification_tag", (byte) 25);
                notifyIntent.putExtra("com.qq.reader.mark", mark);

                pendingIntent = PendingIntent.getActivity(context, 25, notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                actionStr = CommonUtility.getStringById(R.string.chapter_download_title);
                notificationBuilder.setTicker(actionStr);
                notificationBuilder.setContentTitle(actionStr);
                notificationBuilder.setContentText(actionStr);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationManager.notify(type, notificationBuilder.build());
                // Both outcomes are reported with push id 106, an empty message id and the book id
                // as bid.
                reportPushShown("106", "", mark.getId(), "inside");
                break;
            case 26:
                notificationManager.cancel(25);
                notificationManager.cancel(26);

                //通知标题
                actionStr = CommonUtility.getStringById(R.string.chapter_download_ticker);
                // Type 26 sends a broadcast instead of opening an activity; the intent carries the
                // chapter download action, a false result flag, the mark and a copy of the result
                // list.
                notifyIntent.setAction(AppPaths.chapterDownloadAction);
                params.putBoolean("com.qq.reader.chapter.downloadresult",
                        false);
                params.putParcelable("com.qq.reader.mark", mark);
                // The copy is needed because putIntegerArrayList takes an ArrayList rather than
                // any List; a null result list would throw at addAll.
                ArrayList<Integer> downloadResult = new ArrayList<Integer>();
                downloadResult.addAll(result);
                params.putIntegerArrayList("com.qq.reader.chapter.DownloadResult", downloadResult);
                notifyIntent.putExtras(params);
                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent for request
                // code 26.
                pendingIntent = PendingIntent.getBroadcast(context, 26,
                        notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setTicker(actionStr);
                notificationBuilder.setSmallIcon(R.drawable.notification_icon);
                notificationBuilder.setContentTitle(bookTitle);
                notificationBuilder.setContentText(CommonUtility.getStringById(R.string.chapter_download_content));
                notificationBuilder.setContentIntent(pendingIntent);
                notificationManager.notify(type, notificationBuilder.build());
                reportPushShown("106", "", mark.getId(), "inside");

            default:
                break;
        }
    }

    /**
     * 取消通知
     *
     * @param context 上下文
     * @param type    通知类型
     */
    public static void cancelNotification(Context context, byte type) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The byte type widens to the same int id the show methods pass to notify, so passing the
        // same type removes that notification.
        nm.cancel(type);
    }

    /**
     * 截断通知标题，超过13个字符时保留前12个字符并加"…"
     *
     * @param title 原始标题
     * @return 截断后的标题
     */
    public static String truncateTitle(String title) {
        // Titles longer than 13 characters keep the first 12 plus an ellipsis, so a 15-character
        // name becomes 13 characters, while a 13-character name is returned unchanged. A null
        // title throws.
        if (title.length() > 13) {
            return title.substring(0, 12) + "…";
        }
        return title;
    }

    /**
     * 跳到系统通知设置页
     */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent();
        try {
            // The app notification settings screen is tried first; if starting it throws, the
            // catch reuses the same intent for the app details screen.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (Build.VERSION.SDK_INT >= 26) { // android 8.0引导
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
                // On API 26 and above the package and a channel-id extra are passed, while older
                // releases get package and uid extras instead.
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.getApplicationInfo().uid);
            } else {
                intent.putExtra("package", context.getPackageName());
                intent.putExtra("uid", context.getApplicationInfo().uid);
            }
            context.startActivity(intent);
        } catch (Exception e) { // 抛出异常就直接打开设置页面
            Log.e("NotificationUtils", "goToNoficationSetting()...");
            // The flags and earlier extras stay on the intent for the fallback; if this start also
            // fails, the exception reaches the caller.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    /**
     * 上报推送展示埋点
     *
     * @param pushId     推送ID
     * @param messageId  消息ID
     * @param pushBid    推送Bid
     * @param insideFlag 推送来源标识
     */
    public static void reportPushShown(String pushId, String messageId, String pushBid, String insideFlag) {
        // push_id is the only extra field, the data id is always "0", and the source flag becomes
        // the data type.
        HashMap<String, String> extMap = new HashMap<String, String>();
        extMap.put("push_id", pushId);

        new StatEventBuilder.Builder("push")
                .setMessageId(messageId)
                .setBid(pushBid)
                .setDataType(insideFlag)
                .setDataId("0")
                .setExtMap(extMap)
                .build().report();
    }

    /**
     * 绑定推送通知视图
     *
     * @param context   上下文
     * @param view      远程视图
     * @param data      推送数据
     * @param notifyId  通知ID
     * @param not       通知对象
     */
    public static void bindPushViews(Context context, RemoteViews view, PushItemBean data, int notifyId, Notification not) {
        String ticker = data.getTitle();
        String message = data.getContent();
        view.setTextViewText(R.id.sub_title, ticker);
        view.setTextViewText(R.id.message, message);

        String button = data.getButtonText();
        // An empty or null button text hides the button view instead of showing a blank button.
        if (!TextUtils.isEmpty(button)) {
            view.setTextViewText(R.id.btn_push, button);
            view.setViewVisibility(R.id.btn_push, View.VISIBLE);
        } else {
            view.setViewVisibility(R.id.btn_push, View.GONE);
        }

        loadPushImage(context, view, data, notifyId, not);
    }

    /**
     * 加载推送图片
     *
     * @param context   上下文
     * @param view      远程视图
     * @param data      推送数据
     * @param notifyId  通知ID
     * @param not       通知对象
     */
    public static void loadPushImage(Context context, RemoteViews view, PushItemBean data, int notifyId, Notification not) {
        String url = data.getImageUrl();
        if (!TextUtils.isEmpty(url)) {
            // The icon is made visible before the image loads; NotificationTarget updates the
            // RemoteViews and posts the notification again under notifyId when Glide delivers the
            // bitmap.
            view.setViewVisibility(R.id.icon, View.VISIBLE);
            //使用Glide加载图片到通知视图
            NotificationTarget target = new NotificationTarget(context, R.id.icon, view, not, notifyId);
            Glide.with(context).asBitmap()
                    .load(Uri.parse(url))
                    .into(target);
        } else {
            // Without an image URL the icon slot is hidden.
            view.setViewVisibility(R.id.icon, View.GONE);
        }
    }

    /**
     * 闹钟
     */
    public static void scheduleDailyAlarm(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 0 and the same explicit intent make this PendingIntent equal to the one in
        // cancelDailyAlarm, which is how that method finds it; scheduling again replaces the
        // earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);

        // A one-shot RTC alarm fires AlarmReceiver at the time given by getFifteenDaysLater; RTC
        // does not wake the device, so delivery waits until the device is awake.
        alarmManager.set(AlarmManager.RTC, SettingsStore.UserConfig.getFifteenDaysLater().getTimeInMillis(), pendingIntent); //设置执行时间和意图
    }

    /**
     * 取消提醒闹钟
     */
    public static void cancelDailyAlarm(Context context){
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        // Cancels only an alarm set with an equal PendingIntent, which means the one from
        // scheduleDailyAlarm.
        alarmManager.cancel(pendingIntent);
    }

}
