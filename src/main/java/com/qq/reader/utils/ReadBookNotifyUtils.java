/*
 * Decides from a server strategy whether to post a custom "continue" notification bar, picks a
 * book mark for it and posts it under notification id 99. requestReadBarNotification fetches the
 * strategy, or falls back to the cached copy, and hands it to showBarFromStrategy. That method
 * checks the strategy's status and time windows through isBarAllowed and isNowInTimeRanges, then
 * builds the bar through showReadBarNotification. State is shared through
 * SettingsStore.UserConfig: the cached strategy, the close-button flag, the bar-shown flag and the
 * on/off switch. showMarkNotification does nothing until showBarFromStrategy has set the bar-shown
 * flag, and cancel calls clear the same id 99.
 */
package com.qq.reader.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.qq.reader.BookShelfService;
import com.qq.reader.appcommon.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.v1.StatEvent;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.AudioNotificationHelper;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.history.HistoryBookmarkService;
import com.qq.reader.protocal.GetReadBookBarStrategyTask;
import com.qq.reader.service.AppWidgetService;
import com.qq.reader.ServiceLocator;
import app.settings.SettingsStore;
import app.widget.AppWidgetNotificationTarget;
import helpers.OplusFeatureUtils;
import com.tencent.mars.xlog.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadBookNotifyUtils {

    /**
     * Special channels skip all checks and always get the bar. Otherwise the response must parse
     * as JSON, have code 0 and contain a "body" object. Any JSON parse failure yields false. An
     * empty or missing "showTime" also leaves the result false.
     */
    public static boolean isBarAllowed(String response) {
        if (ChannelChecker.isSpecialChannel()) {
            return true;
        }
        if (TextUtils.isEmpty(response)) {
            return false;
        }

        boolean isShow = false;
        try {
            JSONObject root = new JSONObject(response);
            int code = root.optInt("code");
            if (0 != code) {
                String message = root.optString("message");
                Log.e("ReadBookNotifyUtils", " server response err " + code +
                        ", msg " + message);
                return false;
            }
            JSONObject result = root.optJSONObject("body");
            if (null == result) {
                Log.e("ReadBookNotifyUtils", " server response err === no body ===");
                return false;
            }
            String buttonInfo = result.optString("showTime");
            // The close-button setting is stored as a side effect before the time check, so it is
            // updated even when the bar ends up hidden. A missing key defaults to "1", which means
            // the close button is shown.
            String closeBtnShow = result.optString("closeButtonShow", "1");
            SettingsStore.UserConfig.setReadBookBarCloseBtn("1".equals(closeBtnShow));

            if (!TextUtils.isEmpty(buttonInfo)) {
                isShow = isNowInTimeRanges(buttonInfo);
            }
        } catch (JSONException e) {
            return false;
        }
        return isShow;
    }

    /**
     * Type 1 marks get the bundled default cover and no network load. Every other type loads a
     * bitmap through Glide into a target that holds the RemoteViews, the built notification and id
     * 99, the id under which showReadBarNotification posts it. The notification must therefore
     * already be built when this runs.
     */
    public static void loadCoverIntoNotification(Mark mark, Context context,
                                                 RemoteViews remoteViews, Notification notification) {
        if (1 == mark.getType()) {
            int imgId = R.drawable.default_book_cover;
            remoteViews.setImageViewResource(R.id.iv_book_cover1, imgId);
        } else {
            String bookIcon;
            if (ChannelChecker.isSpecialChannel()) {
                bookIcon = mark.getCoverPath();
            } else {
                // Outside special channels, type 4 marks build their cover URL from the book id
                // with argument 11, and other types use the mark's image URI.
                bookIcon = mark.getType() == 4 ? CommonUtility.getCoverUrl(mark.getBookId(), 11) : mark.getImageURI();
            }
            AppWidgetNotificationTarget target = new AppWidgetNotificationTarget(context,
                    CommonUtility.dip2px(30), CommonUtility.dip2px(40),
                    R.id.iv_book_cover1, remoteViews, notification, 99, null);

            Glide.with(context).asBitmap()
                    .load(bookIcon)
                    .transform(new RoundedCornersTransformation(CommonUtility.dip2px(4), 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(target);
        }
    }

    /**
     * The push id is chosen from the mark's own type, not the bar type: 4 gives "107" and anything
     * else gives "103".
     */
    public static void reportPushStat(String bid, int type) {
        HashMap<String, String> extraInfo = new HashMap<>();
        extraInfo.put("push_id", type == 4 ? "107" : "103");
        new StatEvent.Builder("push")
                .setItemId(bid)
                .setSource("inside")
                .setExtraInfo(extraInfo)
                .setPosition("0")
                .build()
                .report();
    }

    /**
     * Each comma-separated entry is read as "start-end" in HH:mm and placed on today's date. For
     * "08:00-10:00,20:00-22:30" at 09:15 the first pair matches and the method returns true. At
     * 10:00 exactly it returns false, because both bounds are exclusive.
     */
    public static boolean isNowInTimeRanges(String buttonInfo) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added. A single-digit month or day still parses
        // under the MM and dd patterns.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String[] strings = buttonInfo.split(",");
        if (strings == null || strings.length == 0) {
            return false;
        }

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Long> timesList = new ArrayList<>();
        for (String str : strings) {
            if (!TextUtils.isEmpty(str)) {
                String[] timeRanges = str.split("-");
                // Entries without a "-" are skipped. Any parts after the second are ignored.
                if (timeRanges == null || timeRanges.length < 2) {
                    continue;
                }
                // Each accepted entry always adds exactly two values, so the pairs below stay
                // aligned and j + 1 is never out of bounds.
                for (int j = 0; j < 2; j++) {
                    try {
                        String timeString = year + "-" + month + "-" + day + " " + timeRanges[j];
                        Date date = dateFormat.parse(timeString);
                        timesList.add(date.getTime());
                    } catch (Exception e) {
                        // A time that fails to parse is stored as 0. That marks the whole pair as
                        // unusable, and the check below skips it.
                        timesList.add(Long.valueOf(0));
                    }
                }
            }
        }
        long current = System.currentTimeMillis();
        for (int j = 0; j < timesList.size(); j += 2) {
            if (timesList.get(j) != null && timesList.get(j) != 0
                    && timesList.get(j + 1) != null && timesList.get(j + 1) != 0
                    && current > timesList.get(j) && current < timesList.get(j + 1)) {
                return true;
            }
        }
        return false;

    }

    @SuppressWarnings("deprecation")
    public static void showReadBarNotification(NotificationManager manager,
                                               Mark mark, int type) {
        // A switch value of 0 means the user has turned the bar off, so any bar already posted
        // under id 99 is removed as well.
        if (SettingsStore.UserConfig.getLocalPushContinueReadSwitch() == 0) {
            try {
                manager.cancel(99);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (null == mark || TextUtils.isEmpty(mark.getId())) {
            return;
        }
        if (OplusFeatureUtils.hasOplusSellModeFeature()) {
            return;
        }
        BaseApplication context = BaseApplication.getInstance();
        Notification.Builder notificationBuilder;
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and above the bar uses the secondary channel at low importance, so posting
            // it makes no sound.
            notificationBuilder = AudioNotificationHelper.createBuilderForChannel(context, manager, AudioNotificationHelper.secondaryChannelId, NotificationManager.IMPORTANCE_LOW);
        } else {
            notificationBuilder = AudioNotificationHelper.createDefaultBuilder(context, manager);
        }
        notificationBuilder.setAutoCancel(false);
        Intent intent = new Intent();
        String id = mark.getId();
        intent.putExtra("com.qq.reader.mark", mark);
        intent.putExtra("type", type);
        intent.putExtra("bid", mark.getId());
        intent.setAction("com.qq.reader.appwidget.ClickNotificationBar");
        // The book id is set as the intent data. Intent equality includes the data, so with
        // request code 0 and FLAG_UPDATE_CURRENT, bars for different books do not share one
        // PendingIntent.
        intent.setData(Uri.parse(id));
        RemoteViews remoteViews = new RemoteViews(BaseApplication.getInstance().getPackageName(), R.layout.read_book_notification);
        int sdkInt = Build.VERSION.SDK_INT;
        boolean isOriginDefaultVisible = 26 <= sdkInt && sdkInt <= 30;
        // Outside Android 8.0 - 11 the custom parts of the layout are shown instead of the default ones
        if (!isOriginDefaultVisible) {
            remoteViews.setViewVisibility(R.id.default_style_header, View.GONE);
            remoteViews.setViewVisibility(R.id.default_style_body, View.GONE);
            remoteViews.setViewVisibility(R.id.custom_style_header, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.custom_style_body, View.VISIBLE);
        }

        // The notification is its own group summary, and setOnlyAlertOnce keeps later reposts
        // under id 99 from alerting again.
        notificationBuilder.setGroup("BookBar");
        notificationBuilder.setGroupSummary(true);
        notificationBuilder.setOnlyAlertOnce(true);
        Intent closeIntent = new Intent();
        closeIntent.setAction("com.qq.reader.appwidget.CloseNotificationBar");
        closeIntent.setClassName(context, "com.qq.reader.appwidget.ReaderAppWidgetReceiver");
        // The short book name only replaces the layout's text when it is non-empty.
        String bid = mark.getBookShortName();
        if (!TextUtils.isEmpty(bid)) {
            remoteViews.setTextViewText(R.id.tv_book_name, bid);
        }

        final boolean isReadBookBarCloseBtn = SettingsStore.UserConfig.isReadBookBarCloseBtn();
        //是否有桌面插件
        boolean isAlreadyHasWidget = ServiceLocator.getService(AppWidgetService.class) != null
                && ServiceLocator.getService(AppWidgetService.class).isAlreadyHasWidget();
        if (isAlreadyHasWidget) {
            //桌面插件上存在
            intent.putExtra("hasWidget", true);
            // Close taps that come from a widget-owning user carry "ext1" of "2" and the data
            // "widget", so the receiver gets a distinct intent for that case.
            closeIntent.putExtra("ext1", "2");
            closeIntent.setData(Uri.parse("widget"));
        }
        PendingIntent appIntent;
        // On API 30 and below, outside special channels, a tap is sent as a broadcast to the
        // widget receiver. Otherwise the tap opens the deep-link activity directly, and the hint
        // icon and text are hidden unless the channel is special.
        if (Build.VERSION.SDK_INT <= 30 && !ChannelChecker.isSpecialChannel()) {
            intent.setClassName(context, "com.qq.reader.appwidget.ReaderAppWidgetReceiver");
            appIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            intent.setClassName(context, "com.qq.reader.activity.BpBusinessDeepLinkActivity");
            appIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            if (!ChannelChecker.isSpecialChannel()) {
                remoteViews.setViewVisibility(R.id.bar_hint_icon, View.GONE);
                remoteViews.setViewVisibility(R.id.bar_hint_text, View.GONE);
            }
        }
        notificationBuilder.setContentIntent(appIntent);
        // The close button appears when a widget exists or the server strategy allowed it.
        remoteViews.setViewVisibility(R.id.iv_close, (isAlreadyHasWidget || isReadBookBarCloseBtn) ? View.VISIBLE : View.GONE);

        String chapterName;
        // Type 3, the recommended book, shows a fixed action label and the raw last-read chapter
        // name. Other types prefix the progress text. Type 4 falls back to the episode number when
        // no chapter name exists, type 2 falls back to the chapter number, and any other type
        // shows the percentage string.
        if (type == 3) {
            remoteViews.setTextViewText(R.id.tv_action, "\u9605\u8bfb");
            chapterName = mark.getLastReadChapterName();
            remoteViews.setTextViewText(R.id.tv_read_progress, chapterName);
        } else {
            chapterName = mark.getLastReadChapterName();
            if (mark.getType() == 4) {
                if (!TextUtils.isEmpty(chapterName)) {
                    chapterName = "听至 " + chapterName;
                } else {
                    chapterName = "听至第 " + mark.getCurChapterId() + " 集";
                }
                remoteViews.setTextViewText(R.id.tv_action, "继续听");
            } else if (mark.getType() == 2) {
                if (!TextUtils.isEmpty(chapterName)) {
                    chapterName = "阅读至： " + chapterName;
                } else {
                    chapterName = "阅读至第 " + mark.getCurChapterId() + " 章";
                }
                remoteViews.setTextViewText(R.id.tv_action, "继续阅读");
            } else {
                chapterName = "阅读至：" + mark.getPercentStr();
                remoteViews.setTextViewText(R.id.tv_action, "继续阅读");
            }
            remoteViews.setTextViewText(R.id.tv_read_progress, chapterName);
        }
        notificationBuilder.setContent(remoteViews);
        // On API 24 and above the heads-up view is taken from the builder's own content, so a
        // heads-up shows the same custom layout.
        if (Build.VERSION.SDK_INT >= 24) {
            RemoteViews hunRemoteViews = notificationBuilder.createHeadsUpContentView();
            notificationBuilder.setCustomHeadsUpContentView(hunRemoteViews);
        }
        remoteViews.setOnClickPendingIntent(R.id.iv_close, PendingIntent.getBroadcast(context, 0, closeIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        Notification notification = notificationBuilder.build();
        // Without a widget the bar cannot be swiped away. With a widget it stays clearable, and
        // the close button is shown.
        if (!isAlreadyHasWidget) {
            notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        }
        // The cover is requested only after build(), because the Glide target needs the finished
        // Notification to refresh it once the bitmap arrives.
        loadCoverIntoNotification(mark, context, remoteViews, notification);
        try {
            manager.notify(99, notification);
        } catch (Exception e) {
            // A failed notify is only logged, and the push statistic below is still reported.
            Log.e("ReadBookNotifyUtils", "" + e.getMessage());
        }
        reportPushStat(mark.getId(), mark.getType());
    }
    /**
     * When the network is not allowed, no request is made and the cached strategy is used. Both
     * paths run on a task and stop early on API 24 and above if the app's notifications are
     * disabled.
     */
    public static void requestReadBarNotification() {
        if (!network.NetworkRegistry.isNetworkAllowed()) {
            TaskScheduler.getInstance().addTask(new ReaderShortTask() {
                @Override
                public void run() {
                    NotificationManager notificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.areNotificationsEnabled()) {
                        return;
                    }
                    showBarFromStrategy(notificationManager, SettingsStore.UserConfig.getReadBookBarConfig());
                }
            });
            return;
        }

        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                NotificationManager notificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.areNotificationsEnabled()) {
                    return;
                }

                // A successful response is cached before it is used, so a later failure or offline
                // start reuses it. A connection error falls back to the last cached strategy,
                // which may be empty, and then isBarAllowed returns false.
                TaskScheduler.getInstance().addTask(new GetReadBookBarStrategyTask(new NetTaskListener() {
                    @Override
                    public void onConnectionRecieveData(ReaderProtocolTask protocolTask, String response, long msg) {
                        // 更新缓存
                        SettingsStore.UserConfig.setReadBookBarConfig(response);

                        showBarFromStrategy(notificationManager, response);
                    }

                    @Override
                    public void onConnectionError(ReaderProtocolTask protocolTask, Exception exception) {
                        // 提取缓存数据
                        String response = SettingsStore.UserConfig.getReadBookBarConfig();
                        // 展示缓存
                        showBarFromStrategy(notificationManager, response);
                    }
                }));
            }
        });
    }

    public static void showBarFromStrategy(final NotificationManager notificationManager, String bkStrategy) {
        boolean isAllow = isBarAllowed(bkStrategy);
        if (!isAllow) {
            return;
        }
        // The bar-shown flag set here is what allows showMarkNotification to post bars later.
        SettingsStore.UserConfig.setReadBookBarShow(true);

        // The most recent continue-read mark is preferred and posted as type 1. Only when the
        // service or that mark is missing does the recommended book get posted as type 3, from an
        // async callback. A null recommendation posts nothing.
        HistoryBookmarkService service = ServiceLocator.getService(HistoryBookmarkService.class);
        if (service != null) {
            Mark recentContinueReadMark = service.getRecentContinueReadMark();
            if (recentContinueReadMark != null) {
                showReadBarNotification(notificationManager, recentContinueReadMark, 1);
                return;
            }
        }
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                ServiceLocator.getService(BookShelfService.class).getRecommendBookMark(mark -> {
                    if (mark == null) {
                        return;
                    }
                    postBookBar(notificationManager, mark, 3);
                });
            }
        });
    }

    /**
     * This does nothing until showBarFromStrategy has allowed the bar at least once. It reposts id
     * 99 as type 1 for the given mark, which replaces the current bar.
     */
    public static void showMarkNotification(final Mark mark) {
        if (!SettingsStore.UserConfig.isReadBookBarShow()) {
            return;
        }
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                NotificationManager notificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.areNotificationsEnabled()) {
                    return;
                }
                postBookBar(notificationManager, mark, 1);
            }
        });
    }

    public static void postBookBar(final NotificationManager notificationManager, final Mark mark, final int type
    ) {
        showReadBarNotification(notificationManager, mark, type);
    }

    /**
     * The cancel runs on a task and clears the same id 99 used by every post, and any failure is
     * only logged.
     */
    public static void cancelReadBarNotification() {
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                try {
                    NotificationManager manager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(99);
                } catch (Exception e) {
                    Log.e("ReadBookNotifyUtils", "" + e.getMessage());
                }
            }
        });
    }
}
