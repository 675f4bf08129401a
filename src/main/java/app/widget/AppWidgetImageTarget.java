/*
 * Glide target that loads a bitmap into an ImageView inside RemoteViews for the given app widget
 * ids. It behaves like AppWidgetTarget, except that any exception thrown while applying the loaded
 * bitmap is caught and logged with only its class name instead of propagating.
 */
package app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mars.xlog.Log;

public class AppWidgetImageTarget extends AppWidgetTarget {

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        try {
            super.onResourceReady(resource, transition);
        } catch (Exception e) {
            Log.d("ReaderAppWidget", " resource err "+e.getClass());
        }
    }

    public AppWidgetImageTarget(Context context, int w, int h , int imageViewId, RemoteViews remoteViews, int... widgetIds) {
        super(context, w, h , imageViewId, remoteViews, widgetIds);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
    }
}
