/*
 * Glide target that puts a loaded bitmap into a view of a notification's RemoteViews and updates
 * that notification under the given id and tag, as NotificationTarget does. Any exception thrown
 * while doing so is caught and logged by class name only.
 */
package app.widget;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.Log;

import com.bumptech.glide.request.target.NotificationTarget;

public class AppWidgetNotificationTarget extends NotificationTarget {

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
        try {
            super.onResourceReady(resource, transition);
        } catch (Exception e) {
            Log.d("ReaderAppWidget", " resource err "+e.getClass());
        }
    }

    public AppWidgetNotificationTarget(Context context, int w, int h, int viewId, RemoteViews contentView, Notification notification, int notificationId, String notificationTag) {
        super(context, w, h, viewId, contentView, notification, notificationId, notificationTag);
    }
}
