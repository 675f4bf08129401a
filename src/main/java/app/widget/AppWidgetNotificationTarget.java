package app.widget;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mars.xlog.Log;

import r0.i_2;

public class AppWidgetNotificationTarget extends i_2 {

    /**
     * Any exception from the superclass update is swallowed and only its class is logged at debug
     * level, so it never propagates from this callback.
     */
    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable s0.b_2<? super Bitmap> transition) {
        try {
            super.onResourceReady(resource, transition);
        } catch (Exception e) {
            Log.d("ReaderAppWidget", " resource err "+e.getClass());
        }
    }

    /**
     * All arguments, including the notification id and tag, go to the superclass unchanged.
     */
    public AppWidgetNotificationTarget(Context context, int w, int h, int viewId, RemoteViews contentView, Notification notification, int notificationId, String notificationTag) {
        super(context, w, h, viewId, contentView, notification, notificationId, notificationTag);
    }
}
