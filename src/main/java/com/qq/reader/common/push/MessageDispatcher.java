/*
 * Turns a push MessageEntity into a system notification and a launcher badge update. dispatch
 * parses the entity's content JSON and reads its "action" URI. A just_show_badge=1 parameter only
 * shows the badge; otherwise buildNotification sets the title and text and attaches a
 * PendingIntent from buildIntent that opens the splash activity with that URI. Once the
 * notification is posted, a badge parameter other than "0" registers the notify id and action with
 * the badge manager. Exceptions are caught and printed, so a bad message ends dispatch without
 * being rethrown.
 */
package com.qq.reader.common.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.qq.reader.core.config.AppConstant;
import com.qq.reader.core.utils.AudioNotificationHelper;
import com.qq.reader.core.utils.SysDeviceUtils;
import com.qq.reader.push.R;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

import badge.BadgeManager;

public class MessageDispatcher
{
    public static void dispatch(Context context, MessageEntity entity)
    {
        // A null entity or an empty page type returns with no notification and no badge change.
        if (entity != null)
        {
            String pageType = entity.getPageType();
            if (!TextUtils.isEmpty(pageType))
            {
                try
                {
                    String contentJson = entity.getContentJson();
                    String action = new JSONObject(contentJson).optString("action");
                    Uri uri = Uri.parse(action);
                    Log.d("MessageDispatcher", " content: " + contentJson);
                    String just_show_badge = uri.getQueryParameter("just_show_badge");
                    if (just_show_badge != null && just_show_badge.equals("1"))
                    {
                        BadgeManager.getInstance().showBadge();
                        return;
                    }
                    // This id is the notification id here, the PendingIntent request code in
                    // buildNotification and the badge key, so a later message with the same id
                    // replaces the earlier notification.
                    int notifyId = entity.getNotifyId();
                    NotificationManager nmr = NotificationHelper.getNotificationManager(context);
                    Notification notification = buildNotification(context, entity, nmr);
                    if (notification != null)
                    {
                        NotificationHelper.showNotification(context, notifyId, null, notification, nmr);
                        String badge = uri.getQueryParameter("badge");
                        Log.d("MessageDispatcher", " badge: " + badge);
                        // The badge entry is added only after a notification was built and posted;
                        // a missing or "0" badge parameter skips it, while any other value such as
                        // "3" adds it.
                        if (badge != null && !badge.equals("0"))
                        {
                            BadgeManager.getInstance().addBadge(notifyId, action);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Always returns an intent aimed at the splash activity. If the content JSON cannot be parsed,
     * the exception is logged and that bare intent is returned with no data, flags or red-dot
     * extra.
     */
    public static Intent buildIntent(Context context, MessageEntity entity)
    {
        String contentJson = entity.getContentJson();
        Intent get_intent = null;
        Intent intent = new Intent(context, AppConstant.SplashActivityClass);
        try
        {
            String action = new JSONObject(contentJson).optString("action");
            Uri myUri = Uri.parse(action);
            intent.setData(myUri);
            if (SysDeviceUtils.isAppInBackground())
            {
                // When the app is in the background CLEAR_TOP is added as well, so activities
                // above an existing splash instance in its task are cleared; NEW_TASK is set in
                // both branches.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            else
            {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The extra is the inverse of the badge test: badge "2" gives
            // FromNotificationForRedDot 0, while a missing or "0" badge gives 1.
            String badge = myUri.getQueryParameter("badge");
            if (badge != null && !badge.equals("0"))
            {
                intent.putExtra("FromNotificationForRedDot", 0);
            }
            else
            {
                intent.putExtra("FromNotificationForRedDot", 1);
            }
            get_intent = intent;
        }
        catch (Exception e)
        {
            Log.printErrStackTrace("getActivityIntent", e, null, null);
            e.printStackTrace();
            get_intent = intent;
        }
        return get_intent;
    }

    /**
     * Returns null only for a null entity. A content JSON that fails to parse is logged and leaves
     * the text empty, but the notification is still built with its title, icon and intent.
     */
    public static Notification buildNotification(Context context, MessageEntity entity, NotificationManager nmr)
    {
        Notification notification = null;
        if (entity != null)
        {
            Notification.Builder builder = AudioNotificationHelper.createDefaultBuilder(context, nmr);
            builder.setContentTitle(entity.getTitle());
            String contentJson = entity.getContentJson();
            try
            {
                builder.setContentText(new JSONObject(contentJson).optString("text"));
            }
            catch (JSONException e)
            {
                Log.printErrStackTrace("KeKeRemoteMessageReceiver", e, null, null);
                e.printStackTrace();
            }
            builder.setSmallIcon(R.drawable.push_small_icon);
            Intent intent = buildIntent(context, entity);
            int flag = PendingIntent.FLAG_UPDATE_CURRENT;
            // On API 23 and above an existing PendingIntent with the same request code is
            // cancelled and replaced by an immutable one; below that the existing one is updated
            // with the new intent's extras.
            if (Build.VERSION.SDK_INT >= 23)
            {
                flag = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pendingIntent =
                PendingIntent.getActivity(context, entity.getNotifyId(), intent, flag);
            builder.setContentIntent(pendingIntent);
            // -1 is Notification.DEFAULT_ALL, so the default sound, vibration and lights all
            // apply.
            builder.setDefaults(-1);
            // Tapping removes the notification; only-alert-once keeps a repost under the same id
            // from sounding or vibrating again while it is still shown.
            builder.setAutoCancel(true);
            builder.setOnlyAlertOnce(true);
            notification = builder.build();
        }
        return notification;
    }
}
