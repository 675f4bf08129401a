package com.qq.reader.common.multiprocess.binderpool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast from any thread (the book-detail actions run on task threads): the toast is
 * posted to the main thread. duration 0 is short, any other value long.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(final Context context, final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(context.getApplicationContext(), text,
                        duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show());
    }
}
