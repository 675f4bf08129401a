/*
 * Offers a home-screen widget when the conditions allow, and otherwise falls back to a
 * continue-reading prompt. onShow2 checks the API level and canShowWidget, then uses a background
 * task to ask AppWidgetManager whether pinning is supported. requestAddWidget picks the shelf or
 * the continue-read widget when neither is placed yet. scheduleWidgetRequest then calls
 * requestPinWidget after 1.5 seconds, which re-checks the activity, records the reminder time and
 * sends the pin request. If no request is scheduled, continueReadOrSkip advances the queue and
 * shows the continue-reading event on MainActivity. onConfig may change the minimum interval
 * between reminders.
 */
package com.qq.reader.common.dialogflow;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.Lifecycle;

import app.config6.SexSelectionPrefs;
import app.settings.SettingsStore;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReadPageHost;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.appwidget.ContinueReadAppWidget;
import com.qq.reader.appwidget.ReaderAppWidgetReceiver;
import com.qq.reader.appwidget.ShelfAppWidget;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.core.utils.ActivityUtils2;
import com.qq.reader.history.HistoryBookmarkService;

import jump.router.ConfigSwitch;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;

public class QuickReadDialogFlow implements DialogFlowManager.DialogFlow {
    @Override
    public void onShow2(int cur, ReaderBaseActivity act) {
        DialogFlowDefaults.logShow(this, cur, act);
        // Widget pinning through AppWidgetManager requires Android O. Below that, or when
        // canShowWidget fails, only the continue-read path runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !canShowWidget()) {
            if ((DialogFlowManager.getInstance().getShowType() & 1) != 0) {
                continueReadOrSkip(cur, act);
            } else {
                continueReadOrSkip(cur, act);
            }
            return;
        }

        // Set before the task is queued, so canShowWidget rejects another attempt while this one
        // is pending.
        pinning = true;
        TaskScheduler.getInstance().addTask(new ReaderShortTask() {
            @Override
            public void run() {
                boolean requestSucceed = false;
                try {
                    // Runs on a TaskScheduler task, not the main thread. An exception leaves
                    // requestSucceed false, which leads to the fallback.
                    boolean isRequestPinSupported = AppWidgetManager.getInstance(BaseApplication.getInstance()).isRequestPinAppWidgetSupported();
                    if (!isRequestPinSupported) {
                        proceedWithFallback(QuickReadDialogFlow.this, cur, act);
                        return;
                    }
                    //是读上次 还是加小部件
                    requestSucceed = tryRequestAddWidget(QuickReadDialogFlow.this, act);
                } catch (Exception e) {
                    Log.d(QuickReadDialogFlow.class.getName(), "request AppWidget err" + e.getMessage());
                }
                // True only means a pin request was scheduled. In that case the reminder time is
                // recorded and the flow finishes through onCancel instead of advancing to the next
                // flow.
                if (!requestSucceed) {
                    proceedWithFallback(QuickReadDialogFlow.this, cur, act);
                } else {
                    DialogFlowManager.lastShowTime = System.currentTimeMillis();
                    QuickReadDialogFlow.this.onCancel();
                }
            }
        });
    }

    public static void proceedWithFallback(QuickReadDialogFlow quickReadDialogFlow, int index,
                                            ReaderBaseActivity activity) {
        quickReadDialogFlow.continueReadOrSkip(index, activity);
    }

    public static boolean tryRequestAddWidget(QuickReadDialogFlow quickReadDialogFlow,
                                               ReaderBaseActivity activity) {
        boolean requestSucceed;
        requestSucceed = quickReadDialogFlow.requestAddWidget(activity);
        return requestSucceed;
    }

    /**
     * Read by canShowWidget so that one widget request runs at a time.
     */
    public boolean pinning = false;
    /**
     * Minimum gap between widget reminders, in milliseconds. The default of five days is
     * 432,000,000 ms, which fits in an int.
     */
    public static long appWidgetDuration = 5 * 24 * 60 * 60 * 1000;
    public boolean appWidgetDurationSet = false;

    @Override
    public void onConfig(JSONObject pushConfig) {
        DialogFlowDefaults.onConfig(this, pushConfig);
        if (pushConfig == null) {
            return;
        }
        try {
            // The value is in days and is converted with long arithmetic, so 3 becomes 259,200,000
            // ms. A non-positive value clears the set flag but keeps the old duration. A missing
            // key leaves both fields unchanged.
            long appWidgetDuration2 = pushConfig.getInt("appWidgetDuration");
            if (appWidgetDuration2 > 0) {
                //单位天
                appWidgetDuration = appWidgetDuration2 * 24 * 60 * 60 * 1000L;
                appWidgetDurationSet = true;
            } else {
                appWidgetDurationSet = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public boolean requestAddWidget(ReaderBaseActivity activity) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(BaseApplication.getInstance());
        ComponentName continueReadComponentName = new ComponentName(activity, ContinueReadAppWidget.class);
        ComponentName bookshelfComponentName = new ComponentName(activity, ShelfAppWidget.class);

        int[] cIds = appWidgetManager.getAppWidgetIds(continueReadComponentName);
        int[] bIds = appWidgetManager.getAppWidgetIds(bookshelfComponentName);

        ComponentName componentName;
        if (cIds.length == 0 && bIds.length == 0){
            Intent pinnedIntent = new Intent(activity, ReaderAppWidgetReceiver.class);
            pinnedIntent.setAction("com.qq.reader.adddeskwidget");
            if (SexSelectionPrefs.isSexGuideShown || SexSelectionPrefs.isUnknownSexSelected) {
                componentName = bookshelfComponentName;
                scheduleWidgetRequest(activity, componentName, pinnedIntent);
                return true;
            }
            BookHandleService bookHandleService = ServiceLocator.getService(BookHandleService.class);
            int bookCount = 0;
            // Counts online books and stops at 4. With 5 online books the count reaches 4, so the
            // shelf widget is chosen. With 3, the continue-read widget is chosen.
            for (Mark mark: bookHandleService.getBookmarkHandle().getAllMarks()){
                if (mark != null && mark.isOnlineBook()){
                    bookCount++;
                    if (bookCount >= 4) {
                        break;
                    }
                }
            }
            if (bookCount >= 4){
                componentName = bookshelfComponentName;
            } else {
                componentName = continueReadComponentName;
            }
            if (ActivityUtils2.isActivityFinishing(activity)) {
                return false;
            }
            // The request is scheduled only while the activity is started or resumed. Otherwise
            // this returns false, so the caller falls back.
            if (activity.getLifecycle().getCurrentState() == Lifecycle.State.STARTED || activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                scheduleWidgetRequest(activity, componentName, pinnedIntent);
                return true;
            }
            return false;
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void scheduleWidgetRequest(ReaderBaseActivity activity, ComponentName componentName, Intent pinnedIntent) {
        // The delay operator runs its timer on RxJava's computation scheduler by default. The
        // Disposable is not kept, so this request cannot be cancelled from here.
        Observable.just("")
                .delay(1500L, TimeUnit.MILLISECONDS)
                .subscribe(s ->
                        requestPinWidget(activity, componentName, pinnedIntent, s), QuickReadDialogFlow::onPinError
                );
    }

    /**
     * Repeats the finishing and lifecycle checks, because the activity may have gone to the
     * background during the 1.5-second delay.
     */
    public static void requestPinWidget(ReaderBaseActivity activity, ComponentName componentName, Intent pinnedIntent, String s) throws Exception {
        if (ActivityUtils2.isActivityFinishing(activity)) {
            return;
        }
        if ((activity.getLifecycle().getCurrentState() != Lifecycle.State.STARTED) &&
                !(activity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED)) {
            return;
        }
        if (ConfigSwitch.isRestricted())
            return;
        // Recorded before the pin call, so the reminder interval restarts even if
        // requestPinAppWidget throws.
        SettingsStore.UserConfig.setUserAppWidgetRemindTime(System.currentTimeMillis());
        try {
            // The broadcast PendingIntent targets ReaderAppWidgetReceiver with the add-widget
            // action. FLAG_IMMUTABLE satisfies newer Android versions, which require a mutability
            // flag.
            AppWidgetManager.getInstance(BaseApplication.getInstance())
                    .requestPinAppWidget(componentName, new Bundle(), PendingIntent.getBroadcast(activity, 0, pinnedIntent,
                            PendingIntent.FLAG_IMMUTABLE));
        } catch (Exception e) {
            Log.e("QuickReadFlow", " request app widget err " + e.getMessage());
        }
    }

    public static void onPinError(Throwable e) throws Exception {
        com.tencent.mars.xlog.Log.e("QuickReadDialog", "doRelease()...update widget ", e);
    }

    /**
     * All conditions must hold, including show-type bit 0x40 and at least appWidgetDuration since
     * the last reminder. Without server config (appWidgetDurationSet false), it passes only when
     * no reminder time has been stored, so the widget is offered once.
     */
    public boolean canShowWidget() {
        return (DialogFlowManager.getInstance().getShowType() & 0x40) != 0
                //自动出书没有
                && !ServiceLocator.getService(HistoryBookmarkService.class).directGuideReadOrListen()
                && SettingsStore.UserConfig.isAgreeStatementOlderThan(7)
                //没有快捷方式
                && SettingsStore.UserConfig.getShortCutNum() == 0
                //没有正在引导
                && !pinning
                //对上次引导的时间进行判断, 默认5天, 可配置
                && System.currentTimeMillis() - SettingsStore.UserConfig.getUserAppWidgetRemindTime() >= appWidgetDuration
                //服务端未配置时只引导一次
                && (appWidgetDurationSet || SettingsStore.UserConfig.getUserAppWidgetRemindTime() == 0);
    }

    @Override
    public void onCancel() {
        DialogFlowDefaults.finishFlow(this);
    }

    @Override
    public void onDestroy() {
        DialogFlowDefaults.onDestroy(this);
    }

    /**
     * Advances the queue first and then, on a MainActivity that is started or resumed, shows the
     * continue-reading event in its content view. The cast assumes MainActivity is a ReadPageHost
     * and throws ClassCastException otherwise.
     */
    public void continueReadOrSkip(int cur, ReaderBaseActivity act) {
        proceedToNext(cur, act);
        if (!(act instanceof MainActivity)) {
            return;
        }

        if (ActivityUtils2.isActivityFinishing(act)) {
            return;
        }

        if (act.getLifecycle().getCurrentState() == Lifecycle.State.STARTED || act.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
            showContinueReadEvent(act, ((ReadPageHost) act).getContentView());
        }
    }

    @Override
    public String getTag() {
        return "quickRead";
    }

    @Override
    public int getWeight(JSONObject pushConfig) {
        return DialogFlowDefaults.getWeight(this, pushConfig);
    }

    @Override
    public int getShowTypeMask() {
        // Bits 0x1 and 0x40.
        return 65;
    }

    public void showContinueReadEvent(ReaderBaseActivity act2, View root) {
        ServiceLocator.getService(HistoryBookmarkService.class).handleContinueReadEvent(act2, root);
    }

    public void proceedToNext(int c, ReaderBaseActivity act) {
        DialogFlowDefaults.proceedToNext(this, c, act);
    }
}
