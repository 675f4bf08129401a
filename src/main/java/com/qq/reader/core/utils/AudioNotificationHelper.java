/*
 * Builds and refreshes the audio player notification. makePlayerNotification stores the service
 * actions and component in static fields, gets a silent low-importance builder, attaches a
 * RemoteViews layout and passes a built Notification to updateNotificationContent. That method
 * reads those static fields to make service PendingIntents, fills texts and images from PlayInfo,
 * starts an asynchronous Glide cover load and posts notification 123. Because
 * updateNotificationContent never sets the actions itself, makePlayerNotification has to run
 * first. The remaining builder methods create plain notifications on caller-chosen channels.
 */
package com.qq.reader.core.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import app.widget.AppWidgetNotificationTarget;

import com.qq.reader.baseui.R;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.entity.audio.player.core.PlayInfo;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AudioNotificationHelper {
    /**
     * Used as the channel name for every channel created here; it is read once, when the class is
     * initialised.
     */
    public static final String appName =
            BaseApplication.Companion.getInstanceOrNull().getString(R.string.app_name);
    /**
     * Written by makePlayerNotification and read by updateNotificationContent; they stay null
     * until the first makePlayerNotification call.
     */
    public static String    prevAction;
    public static String    playPauseAction;
    public static String    nextAction;
    public static ComponentName serviceComponent;
    public static String defaultChannelId   = "0";
    public static String secondaryChannelId = "2";
    /**
     * Player channel id made from the package name plus a suffix, e.g. package pkg gives pkgbook.
     */
    public static String bookChannelId      = BaseApplication.Companion.getInstanceOrNull().getPackageName()+"book";

    /**
     * Hold the latest PendingIntents, overwritten on each updateNotificationContent call;
     * makePlayerNotification also overwrites contentPendingIntent.
     */
    public static PendingIntent prevPendingIntent;
    public static PendingIntent nextPendingIntent;
    public static PendingIntent playPausePendingIntent;
    public static PendingIntent contentPendingIntent;


    /**
     * On Android O and later, registers bookChannelId at IMPORTANCE_LOW before building;
     * registering an existing id again keeps the settings the channel already has.
     */
    public static Notification.Builder createBaseBuilder(Context context, NotificationManager notificationManager) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(bookChannelId, appName, NotificationManager.IMPORTANCE_LOW);
            // Sound is cleared on the channel and on the builder, so posts on this channel make no
            // sound.
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, bookChannelId);
            builder.setSound(null);
        } else {
            // Before O there are no channels, so the context-only constructor is used.
            builder = new Notification.Builder(context);
        }
        //定义一个通知时间
        builder.setWhen(System.currentTimeMillis());
        //点击通知时收起
        builder.setAutoCancel(true);
        // 大图标
        builder.setLargeIcon(BitmapFactory.decodeResource(BaseApplication.Companion.getInstanceOrNull().getResources(), R.drawable.x));
        // 小图标
        builder.setSmallIcon(R.drawable.y);

        builder.setContentTitle(context.getResources().getString(R.string.app_name));
        return builder;
    }

    /**
     * Fills the RemoteViews of an already built Notification from playInfo and posts it as id 123.
     * uniqueNumber is the request code for all four PendingIntents. bookType is read with equals,
     * so it must be non-null whenever the PlayInfo cover URL is not used.
     */
    public static void updateNotificationContent(Context context, NotificationManager notificationManager, Notification build, final PlayInfo playInfo, boolean isPlaying, int type, int uniqueNumber,String bookType) {
        Log.e("onStartCommand intent", "disPlayImage coverUrl=" + playInfo.getOnlineBookId());
        String coverUrl;
        RemoteViews contentView = build.contentView;
        // When the notification has no content view, layout d is inflated so the bindings below
        // still have a target.
        if (contentView == null) {
            contentView = new RemoteViews(context.getPackageName(), R.layout.d);
            Log.e("onStartCommand intent", "disPlayImage mContentView==null");
        }

        // The three service intents share one request code, and extras don't count when Android
        // matches PendingIntents. They remain separate PendingIntents only while the three action
        // strings differ; FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        Intent playPauseIntent = new Intent(playPauseAction);
        playPauseIntent.setComponent(serviceComponent);
        playPauseIntent.putExtra("fromService", true);
        playPauseIntent.putExtra("playType", "playPause");
        playPausePendingIntent = PendingIntent.getService(context, uniqueNumber, playPauseIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.E, playPausePendingIntent);

        Intent prevIntent = new Intent(prevAction);
        prevIntent.setComponent(serviceComponent);
        prevIntent.putExtra("fromService", true);
        prevIntent.putExtra("playType", "4");
        prevPendingIntent = PendingIntent.getService(context, uniqueNumber, prevIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

        Intent nextIntent = new Intent(nextAction);
        nextIntent.setComponent(serviceComponent);
        nextIntent.putExtra("fromService", true);
        nextIntent.putExtra("playType", "5");
        nextPendingIntent = PendingIntent.getService(context, uniqueNumber, nextIntent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);

        // Rebuilt here too, so calling this method alone still points the tap target at the
        // current chapter.
        contentPendingIntent = createActivityPendingIntent(context, playInfo, type, uniqueNumber);

        //上一章 下一章
        if (!playInfo.isFirstChapter()) {
            contentView.setOnClickPendingIntent(R.id.C, prevPendingIntent);
            contentView.setImageViewResource(R.id.m0, R.drawable.c);
        } else {
            contentView.setOnClickPendingIntent(R.id.C, null);
            contentView.setImageViewResource(R.id.m0, R.drawable.b);
        }
        if (!playInfo.isLastChapter()) {
            contentView.setOnClickPendingIntent(R.id.D, nextPendingIntent);
            contentView.setImageViewResource(R.id.n0, R.drawable.e);
        } else {
            contentView.setOnClickPendingIntent(R.id.D, null);
            contentView.setImageViewResource(R.id.n0, R.drawable.d);
        }
        Log.e("onStartCommand intent", "通知栏章节名称=chapterName " + playInfo.getChapterName() +
                "  bookName " + playInfo.getBookName() + " type  " + type +
                "播放状态 " +
                isPlaying);
        //设置标题


        if (!TextUtils.isEmpty(playInfo.getChapterName())) {
            // A failure setting the chapter name is only logged, so the rest of the view is still
            // filled and posted.
            try {
                contentView.setTextViewText(R.id.l0, playInfo.getChapterName());

            } catch (RuntimeException e) {
                Log.e("onStartCommand intent", "disPlayImage setTextViewText error" + e.getMessage());
            }

        }
        // type 0 shows the book name, leaving k0 unchanged when the name is empty. Types 1, 2 and
        // 3 show strings R, S and Q; any other type leaves k0 as it was.
        if (type == 0) {
            if (!TextUtils.isEmpty(playInfo.getBookName())) {
                contentView.setTextViewText(R.id.k0, playInfo.getBookName());
            }
        } else if (type == 1) {
            contentView.setTextViewText(R.id.k0, context.getResources().getString(R.string.R));
        } else if (type == 2) {
            contentView.setTextViewText(R.id.k0, context.getResources().getString(R.string.S));
        } else if (type == 3) {
            contentView.setTextViewText(R.id.k0, context.getResources().getString(R.string.Q));
        }

        if (isPlaying) {
            contentView.setImageViewResource(R.id.o0, R.drawable.f);
        } else {
            contentView.setImageViewResource(R.id.o0, R.drawable.g);
        }
        // URL order is: the PlayInfo URL if ChannelChecker allows it and it is non-empty, else the
        // audio cover for tingshu, else the book cover. For example, an empty URL with bookType
        // tingshu gives getAudioBookCoverUrl(id, 11).
        if (ChannelChecker.isCoverUrlEnabled() && !TextUtils.isEmpty(playInfo.getCoverUrl()))
            coverUrl = playInfo.getCoverUrl();
        else if (bookType.equals("tingshu")) {
            coverUrl = CommonUtility
                    .getAudioBookCoverUrl(playInfo.getOnlineBookId(), 11);
        } else
            coverUrl = CommonUtility
                    .getBookCoverUrl(playInfo.getOnlineBookId());


        // Id 0 skips the network and shows drawable m. Otherwise Glide loads asynchronously, so
        // the bitmap arrives after the notify below.
        if (playInfo.getOnlineBookId() == 0) {
            contentView.setImageViewResource(R.id.N, R.drawable.m);
        } else {
            // The target is sized 30 by 40 dp, bound to view N of this contentView and given the
            // same id 123 that notify uses.
            AppWidgetNotificationTarget notificationTarget = new AppWidgetNotificationTarget(
                    context, CommonUtility.dp2px(30), CommonUtility.dp2px(40), R.id.N,
                    contentView, build, 123,null);

            com.bumptech.glide.Glide.with(context).asBitmap()
                    .load(coverUrl)
                    .transform(new RoundedCornersTransformation(CommonUtility.dp2px(4f), 0, RoundedCornersTransformation.CornerType.ALL))
                    .into(notificationTarget);

        }


        // No builder is passed in, so the tap target is written straight onto the Notification
        // field. A notify failure is logged and does not reach the caller.
        try {
            build.contentIntent = contentPendingIntent;
            notificationManager.notify(123, build);
        } catch (Exception e) {
            Log.e("listenNotifyError", String.valueOf(e.getMessage()));
            e.printStackTrace();
        }

    }

    /**
     * Packs playback extras into an Intent with no target; autoPlay is false only for type 0, e.g.
     * type 2 gives true.
     */
    @NonNull
    public static Intent createPlayExtrasIntent(PlayInfo playInfo, int type) {
        Bundle extras = new Bundle();
        extras.putLong("com.qq.reader.mark.bid", playInfo.getOnlineBookId());
        extras.putString("com.qq.reader.mark.bidOrPath", playInfo.getBookIdOrPath());
        extras.putInt("book_chapterid", playInfo.getChapterId());
        extras.putBoolean("autoPlay",  type != 0);
        extras.putBoolean("fromService", true);
        extras.putString("playType", "1");
        extras.putInt("fromPage", 1);
        extras.putBoolean("from_push_click", true);


        Intent intent = new Intent();
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Addresses the player activity by class name in the app package. Because of
     * FLAG_UPDATE_CURRENT, a later call with the same uniqueNumber replaces the extras of the
     * earlier PendingIntent instead of adding a second one.
     */
    public static PendingIntent createActivityPendingIntent(Context context, PlayInfo playInfo, int type, int uniqueNumber) {

        Intent intent = createPlayExtrasIntent(playInfo, type);

        intent.setClassName(BaseApplication.getInstance().getPackageName(),
                "com.qq.reader.audiobook.player.AudioBookPlayActivity");

        return PendingIntent.getActivity(context, uniqueNumber, intent,
                PendingIntent.FLAG_IMMUTABLE| PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * On O and later the default channel is registered at IMPORTANCE_HIGH.
     */
    public static Notification.Builder createDefaultBuilder(Context context, NotificationManager notificationManager) {
        int channelImportance;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelImportance = NotificationManager.IMPORTANCE_HIGH;
        } else {
            channelImportance = NotificationManager.IMPORTANCE_NONE;
        }
        return createBuilderWithChannel(context, defaultChannelId, appName, notificationManager, channelImportance);
    }

    /**
     * Unlike createBaseBuilder, sets no large icon and does not clear sound, so sound follows the
     * channel settings.
     */
    public static Notification.Builder createBuilderWithChannel(Context context, String channelId, String channelName, NotificationManager notificationManager, int channelImportance) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, channelImportance));
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }
        //定义一个通知时间
        builder.setWhen(System.currentTimeMillis());

        //点击通知时收起
        builder.setAutoCancel(true);

        // 小图标
        builder.setSmallIcon(R.drawable.y);

        builder.setContentTitle(context.getResources().getString(R.string.app_name));

        return builder;
    }

    /**
     * Must run before updateNotificationContent is called alone, because it stores the actions and
     * component that method reads. It uses layout d from Android N on and layout e before that.
     * builder.build() runs twice: one Notification is filled and posted by
     * updateNotificationContent, and a second one from the same builder is returned.
     */
    public static Notification makePlayerNotification(Context context, NotificationManager notificationManager, ComponentName serviceComponent, String playPauseAction, String previousAction, String nextAction, int uniqueNumber, @NonNull PlayInfo playInfo, boolean isPlaying, int type,String bookType) {
        AudioNotificationHelper.prevAction = previousAction;
        AudioNotificationHelper.serviceComponent = serviceComponent;
        AudioNotificationHelper.playPauseAction = playPauseAction;
        AudioNotificationHelper.nextAction = nextAction;

        contentPendingIntent = createActivityPendingIntent(context, playInfo, type, uniqueNumber);

        Notification.Builder builder = createBaseBuilder(context, notificationManager);


        RemoteViews mContentView;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mContentView = new RemoteViews(context.getPackageName(), R.layout.d);
        } else {
            mContentView = new RemoteViews(context.getPackageName(), R.layout.e);
        }

        Log.e("onStartCommand intent", "makePlayerNotification activityPendingIntent=" + contentPendingIntent);
        builder.setContent(mContentView);
        builder.setContentIntent(contentPendingIntent);

        updateNotificationContent(context, notificationManager, builder.build(), playInfo, isPlaying, type, uniqueNumber,bookType);

        return builder.build();
    }

    /**
     * Same as createBuilderWithChannel, with appName as the channel name.
     */
    public static Notification.Builder createBuilderForChannel(Context context, NotificationManager notificationManager, String channelId, int channelImportance) {
        return createBuilderWithChannel(context, channelId, appName, notificationManager, channelImportance);
    }

}
