/*
 * Exposes home-screen widget operations behind AppWidgetService, registered with ARouter under the
 * @Route path so callers can reach it by path. It looks up installed widget ids for the shelf,
 * continue-read and video providers through AppWidgetManager and refreshes each one. When a video
 * item arrives and no video widget exists, it asks the launcher to pin one. Most entry points
 * return early below API 26, the level that added requestPinAppWidget. Pin requests share one
 * persisted value, the last request time in SettingsStore.Prefs, which canRequestVideoWidgetPin
 * reads and requestVideoWidgetPin writes.
 */
package com.qq.reader.appwidget;

import app.settings.SettingsStore;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.common.monitor.v1.StatEventBuilder;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.service.AppWidgetService;
import com.qq.reader.shortvideo.view.ShortVideoActivity;

import java.util.Map;

import jump.router.JumpRouter;

@Route(
        path = "/main/AppWidgetService"
)
public class AppWidgetServiceImpl implements AppWidgetService {
    public AppWidgetServiceImpl() {
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isAlreadyHasWidget() {
        // Video widgets are not counted. The result is true when at least one shelf or
        // continue-read widget is installed; for example, zero shelf ids and two continue-read ids
        // gives true.
        BaseApplication application = BaseApplication.getInstance();
        AppWidgetManager manager = AppWidgetManager.getInstance(application);
        ComponentName continueReadName = new ComponentName(application, ContinueReadAppWidget.class);
        ComponentName shelfName = new ComponentName(application, ShelfAppWidget.class);
        int[] continueReadIds = manager.getAppWidgetIds(continueReadName);
        int[] shelfIds = manager.getAppWidgetIds(shelfName);
        return shelfIds.length > 0 || continueReadIds.length > 0;
    }

    @Override
    public void onVideoItemInserted() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        // An existing video widget is refreshed; otherwise a pin request is attempted, which the
        // throttle in canRequestVideoWidgetPin may still skip.
        if (hasVideoWidget()) {
            tryUpdateVideoWidget();
        } else {
            requestVideoWidgetPin();
        }
    }

    @Override
    public void onVideoItemChanged() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        // Unlike onVideoItemInserted, a change never prompts for a pin; it only refreshes widgets
        // that already exist.
        if (!hasVideoWidget()) {
            return;
        }
        tryUpdateVideoWidget();
    }

    @Override
    public void tryUpdateAppWidget() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        // The ids are fetched and the widgets redrawn inside a ReaderIOTask queued on
        // TaskScheduler, so this call returns before any widget updates. Shelf widgets are
        // refreshed before continue-read ones, and video widgets are not touched.
        com.qq.reader.core.readertask.TaskScheduler.getInstance().addTask(new ReaderIOTask() {
            @Override
            public void run() {
                BaseApplication application = BaseApplication.getInstance();
                AppWidgetManager manager = AppWidgetManager.getInstance(application);
                ComponentName continueReadName = new ComponentName(application, ContinueReadAppWidget.class);
                ComponentName shelfName = new ComponentName(application, ShelfAppWidget.class);
                int[] continueReadIds = manager.getAppWidgetIds(continueReadName);
                int[] shelfIds = manager.getAppWidgetIds(shelfName);
                if (shelfIds.length > 0) {
                    for (int widgetId : shelfIds) {
                        ShelfAppWidget.updateAppWidget(application, manager, widgetId);
                    }
                }
                if (continueReadIds.length > 0) {
                    for (int widgetId : continueReadIds) {
                        ContinueReadAppWidget.refreshWidget(application, manager, widgetId);
                    }
                }
            }
        });
    }

    @Override
    public void tryUpdateContinueReadWidget() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        // Runs on the calling thread, unlike tryUpdateAppWidget, and refreshes only continue-read
        // widgets.
        BaseApplication application = BaseApplication.getInstance();
        AppWidgetManager manager = AppWidgetManager.getInstance(application);
        int[] widgetIds = manager.getAppWidgetIds(new ComponentName(application, ContinueReadAppWidget.class));
        if (widgetIds.length > 0) {
            for (int widgetId : widgetIds) {
                ContinueReadAppWidget.refreshWidget(application, manager, widgetId);
            }
        }
    }

    @Override
    public void tryUpdateVideoWidget() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        BaseApplication application = BaseApplication.getInstance();
        AppWidgetManager manager = AppWidgetManager.getInstance(application);
        int[] widgetIds = manager.getAppWidgetIds(new ComponentName(application, VideoAppWidget.class));
        // An empty id array makes this a no-op, so it does nothing harmful when no video widget is
        // installed.
        for (int widgetId : widgetIds) {
            VideoAppWidget.updateAppWidget(application, manager, widgetId);
        }
    }

    public void requestVideoWidgetPin() {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        if (!canRequestVideoWidgetPin()) {
            return;
        }
        // The timestamp is stored before anything can fail, so a destroyed activity or an
        // exception below still starts a new 30-minute wait.
        SettingsStore.Prefs.setLastVideoWidgetRequestTime(System.currentTimeMillis());
        try {
            Activity currentShowActivity = BaseApplication.getInstance().getCurrentShowActivity();
            // The foreground activity supplies the context for both the PendingIntent and the stat
            // source flag, so a destroyed one aborts the request.
            if (ActivityUtils2.isDestroyed(currentShowActivity)) {
                return;
            }
            ComponentName name = new ComponentName(BaseApplication.getInstance(), VideoAppWidget.class);
            // AppWidgetManager sends this broadcast, with the given action, to
            // ReaderAppWidgetReceiver once the user pins the widget.
            Intent intent = new Intent(currentShowActivity, ReaderAppWidgetReceiver.class);
            intent.setAction("com.qq.reader.adddeskwidget");
            AppWidgetManager.getInstance(BaseApplication.getInstance())
                    .requestPinAppWidget(name, new Bundle(),
                    PendingIntent.getBroadcast(currentShowActivity, 0, intent, 67108864));
            // The stat event is reported right after the request is issued, whether or not the
            // user accepts it. Its extra info is "1" from MainActivity and null from any other
            // activity.
            new StatEventBuilder.Builder("broadcasting")
                    .setItemId("addtable")
                    .setColumnId("pop")
                    .setExtraInfo(getSourceFlag(currentShowActivity))
                    .build()
                    .report();
        } catch (Exception e) {
            // Failures are logged and swallowed, and the stored timestamp is not rolled back.
            Log.e("QuickReadFlow", " request app widget err " + e.getMessage());
        }
    }

    /**
     * Static and without an API-level check, so onVideoItemInserted and onVideoItemChanged can
     * branch on it directly.
     */
    public static boolean hasVideoWidget() {
        BaseApplication application = BaseApplication.getInstance();
        return AppWidgetManager.getInstance(application)
                .getAppWidgetIds(new ComponentName(application, VideoAppWidget.class)).length > 0;
    }

    // The pin request is shown at most once every 30 minutes.
    public final boolean canRequestVideoWidgetPin() {
        Activity currentShowActivity = BaseApplication.getInstance().getCurrentShowActivity();
        if (currentShowActivity instanceof ShortVideoActivity
                && ((ShortVideoActivity) currentShowActivity).isBottomSheetShowing()) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // A stored value of 0 is treated as no prior request. Otherwise the gap must strictly
        // exceed 1,800,000 ms: a request at t=0 blocks another at 1,800,000 but allows one at
        // 1,800,001.
        return SettingsStore.Prefs.getLastVideoWidgetRequestTime() == 0L
                || currentTimeMillis - SettingsStore.Prefs.getLastVideoWidgetRequestTime() > 1800000L;
    }

    public final String getSourceFlag(Activity activity) {
        if (activity instanceof MainActivity) {
            return "1";
        }
        return null;
    }

    @Override
    public void routeContinueRead(Activity activity, Map<String, String> params, JumpActivityParameter parameter) {
        JumpRouter.continueReading(activity, params, parameter);
    }
}
