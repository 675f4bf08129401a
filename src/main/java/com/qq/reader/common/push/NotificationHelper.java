/*
 * Static helpers that fetch the system NotificationManager and post a notification through it.
 * Each quietly does nothing, or returns null, when its manager or context is null.
 */
package com.qq.reader.common.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public abstract class NotificationHelper
{
    /**
     * The context is not used; a null tag posts the notification under the id alone.
     */
    public static void showNotification(Context context, int id, String tag, Notification notification, NotificationManager mNotificationManager)
    {
        if (mNotificationManager != null)
        {
            mNotificationManager.notify(tag, id, notification);
        }
    }

    public static NotificationManager getNotificationManager(Context context)
    {
        if (context != null)
        {
            return (NotificationManager)context.getSystemService("notification");
        }
        return null;
    }
}
