/*
 * Shows a ReaderToast with the given text. Every overload funnels into showToast(Context,
 * CharSequence, int), apart from showAtPosition, which builds its own toast. Resource ids become
 * strings through text(), which falls back to the application context. Work already on the main
 * thread shows at once, and calls from other threads are queued on one shared main-thread Handler.
 * isInBackground is a separate lifecycle check on an Activity.
 */
package com.qq.reader.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.ui.toast.ReaderToast;

import com.qq.reader.core.BaseApplication;

/**
 * 弹出应用样式的 Toast（ReaderToast）。可在任意线程调用，显示总在主线程进行。
 * 代码里的多个名字（show / showToast / showText ...）都是同一件事：给一个页面或应用弹一条文字。
 */
public class ToastUtil {

    /**
     * Bound to the main looper when the class loads, so runnables posted from any thread run on
     * the main thread in posting order.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * 弹出文字。context 为 null 时用应用 context；duration 为 Toast.LENGTH_SHORT / LENGTH_LONG，
     * 或以毫秒给出的时长（超过 2 秒按长时间显示）。
     */
    public static void showToast(final Context context, final CharSequence text, final int duration) {
        // Null or empty text shows nothing, for every overload that reaches this method.
        if (text == null || text.length() == 0) {
            return;
        }
        // LENGTH_SHORT (0) and LENGTH_LONG (1) pass through unchanged, so 0 or 1 ms counts as
        // those constants. Other values are milliseconds: 3000 gives LONG, while 2000 gives SHORT
        // because it is not over 2000, and so does any negative value.
        final int toastDuration = duration == Toast.LENGTH_SHORT || duration == Toast.LENGTH_LONG
                ? duration : (duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, so an activity that finishes while the post is
                // queued is skipped. A non-Activity context, null included, skips the check.
                if (context instanceof Activity && ActivityUtils2.isActivityFinishing((Activity) context)) {
                    return;
                }
                ReaderToast.makeCharText(context, text, toastDuration).show();
            }
        };
        // On the main thread the toast is shown before this method returns. From other threads the
        // call returns at once and the toast appears later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    private static String text(Context context, int resId) {
        Context c = context != null ? context : BaseApplication.getInstance();
        // getString throws Resources.NotFoundException for an unknown id, on the calling thread
        // and before any post.
        return c.getString(resId);
    }

    // ---- 只给文字 / 资源 id：用应用 context ----

    public static void showToast(CharSequence text) {
        // The null context goes straight to ReaderToast.makeCharText. Only the resource lookup in
        // text() substitutes the application context.
        showToast(null, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        showToast(null, text(null, resId), Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text) {
        showToast(text);
    }

    public static void show(int resId) {
        showToast(resId);
    }

    public static void showRes(int resId) {
        showToast(resId);
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showShort(int resId) {
        showToast(resId);
    }

    public static void showShortRes(int resId) {
        showToast(resId);
    }

    public static void showAppResToast(int resId) {
        showToast(resId);
    }

    public static void showToastText(CharSequence text) {
        showToast(text);
    }

    public static void showText(CharSequence text) {
        showToast(text);
    }

    public static void showShortText(CharSequence text) {
        showToast(text);
    }

    public static void showShortToast(CharSequence text) {
        showToast(text);
    }

    // ---- 给定页面 ----

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, text(context, resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void show(Context context, int resId) {
        showToast(context, resId);
    }

    public static void show(Context context, CharSequence text, int duration) {
        showToast(context, text, duration);
    }

    public static void showRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showResToast(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showTextRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showWithContext(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showWithContext(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showTip(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showTip(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showToastText(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showText(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showTextToast(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showMessage(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showToastMessage(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showOnActivity(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showToastInContext(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void showLong(Context context, CharSequence text) {
        // LENGTH_LONG passes the duration normalisation unchanged.
        showToast(context, text, Toast.LENGTH_LONG);
    }

    public static void showToastLong(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_LONG);
    }

    /** 在指定位置弹出，gravity 与偏移同 Toast.setGravity */
    public static void showAtPosition(final Context context, final CharSequence text, final int gravity,
                                      final int xOffset, final int yOffset) {
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Always short. Unlike showToast, this runnable does not check whether an Activity
                // context is finishing.
                ReaderToast toast = ReaderToast.makeCharText(context, text, Toast.LENGTH_SHORT);
                toast.setGravity(gravity, xOffset, yOffset);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }

    /** 页面不在前台（未处于 resumed 状态，或已结束）时为 true */
    public static boolean isInBackground(Activity activity) {
        // A null or finishing activity counts as background.
        if (activity == null || ActivityUtils2.isActivityFinishing(activity)) {
            return true;
        }
        if (activity instanceof LifecycleOwner) {
            // Only the RESUMED state counts as foreground, so an activity that is started but
            // paused, such as one behind a transparent page, reports true.
            return !((LifecycleOwner) activity).getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
        }
        // Activities without a Lifecycle fall back to window focus, so a dialog that takes focus
        // makes this return true.
        return !activity.hasWindowFocus();
    }
}
