/*
 * Implements the history service as a thin wrapper over the HistoryBookmarkHandle singleton. Every
 * method first checks that HistoryBookmarkHandle.Companion.getInstance() is non-null and does
 * nothing, or returns false or null, when it is missing. Opening a bookmark runs on a scheduled DB
 * task. Guide preparation runs on an IO task when it is called from the main thread. A user-config
 * flag allows the continue-reading guide to be requested at most once.
 */
package com.qq.reader.history;

import app.settings.SettingsStore.UserConfig;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.BottomTabGuideTip;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderIOTask;
import com.qq.reader.qurl.JumpActivityParameter;
import com.qq.reader.utils.AndroidUiUtils;

import java.util.Map;

/**
 * ARouter registers the class under this path so it can be looked up by path string.
 */
@Route(path = "/main/HistoryBookmarkService")
public class HistoryBookmarkServiceImpl implements HistoryBookmarkService {
    /**
     * Empty because this class holds no state; everything goes through the HistoryBookmarkHandle
     * singleton.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void continueReadMark(final Context context, final Map<String, String> parameterMap, JumpActivityParameter parameter) {
        HistoryBookmarkHandle bookmarkHandle = HistoryBookmarkHandle.Companion.getInstance();
        if (bookmarkHandle == null) {
            return;
        }
        // The open is deferred to a DB task, so the caller's thread is not blocked. The instance
        // is fetched again inside run() rather than reusing bookmarkHandle.
        TaskScheduler.getInstance().addTask(new ReaderDBTask() {
            @Override
            public void run() {
                // The choice is made by back_main_config. Args {back_main_config:"1"} take the
                // openCurrentReading path with both keys copied into a Bundle; show_welfare_dialog
                // may be absent and is then stored as null. A null map, a missing key or an empty
                // value falls back to openLastMark.
                if (parameterMap != null && !TextUtils.isEmpty((String) parameterMap.get("back_main_config"))) {
                    Bundle extras = new Bundle();
                    extras.putString("back_main_config", (String) parameterMap.get("back_main_config"));
                    extras.putString("show_welfare_dialog", (String) parameterMap.get("show_welfare_dialog"));
                    HistoryBookmarkHandle.Companion.getInstance().openCurrentReading(context, extras);
                } else {
                    HistoryBookmarkHandle.Companion.getInstance().openLastMark(context);
                }
            }
        });
    }

    @Override
    public boolean directGuideReadOrListen() {
        if (HistoryBookmarkHandle.Companion.getInstance() == null) {
            return false;
        }
        return HistoryBookmarkHandle.Companion.getInstance().isContinueReadAvailable();
    }

    @Override
    public Mark getContinueReadMark() {
        if (HistoryBookmarkHandle.Companion.getInstance() == null) {
            return null;
        }
        // Both getters call findCurrentMark, so getContinueReadMark and getRecentContinueReadMark
        // currently return the same mark.
        return HistoryBookmarkHandle.Companion.getInstance().findCurrentMark();
    }

    @Override
    public Mark getRecentContinueReadMark() {
        if (HistoryBookmarkHandle.Companion.getInstance() == null) {
            return null;
        }
        return HistoryBookmarkHandle.Companion.getInstance().findCurrentMark();
    }

    @Override
    public void handleContinueReadEvent(final ReaderBaseActivity activity, final View container) {
        // Once the flag below has been set, every later call returns here, so the guide is
        // requested only once per stored config.
        if (UserConfig.isReadRecentBookGuide()) {
            return;
        }
        HistoryBookmarkHandle bookmarkHandle = HistoryBookmarkHandle.Companion.getInstance();
        if (bookmarkHandle != null) {
            final AndroidUiUtils.ResultCallback callback;
            BottomTabGuideTip.Holder holder = BottomTabGuideTip.holder;
            // A tab-guide callback is built only when a tip exists and the activity is
            // MainActivity, anchored on its main tab view. Otherwise showGuideDelayed receives
            // null.
            if (holder.getTip() != null && (activity instanceof MainActivity)) {
                callback = holder.getTip()
                        .createGuideTipCallback(((MainActivity) activity).getMainTabView(), activity);
            } else {
                callback = null;
            }
            // The flag is set before the guide is shown, or even queued. A second call that
            // arrives before the IO task runs still exits early and cannot schedule a duplicate
            // guide.
            UserConfig.setReadRecentBookGuide(true);
            // On the main thread the guide is prepared on an IO task instead
            if (Looper.getMainLooper() == Looper.myLooper()) {
                TaskScheduler.getInstance().addTask(new ReaderIOTask() {
                    @Override
                    public void run() {
                        HistoryBookmarkHandle.Companion.getInstance().showGuideDelayed(activity, container, callback);
                    }
                });
                return;
            }
            // Off the main thread the guide is prepared synchronously on the calling thread.
            HistoryBookmarkHandle.Companion.getInstance().showGuideDelayed(activity, container, callback);
        }
    }

    @Override
    public void syncRecentRecord() {
        HistoryBookmarkHandle bookmarkHandle = HistoryBookmarkHandle.Companion.getInstance();
        if (bookmarkHandle == null) {
            return;
        }
        Mark mark = HistoryBookmarkHandle.Companion.getInstance().findCurrentMark();
        if (mark == null) {
            return;
        }
        // The mark is skipped when the bookmark store already holds an entry with the same id, so
        // repeated syncs do not add duplicates.
        if (ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkById(mark.getId()) != null) {
            return;
        }
        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(mark, true);
    }

    @Override
    public void tryRemindVideoGuideBar(View container, ReaderBaseActivity activity) {
        HistoryBookmarkHandle bookmarkHandle = HistoryBookmarkHandle.Companion.getInstance();
        if (bookmarkHandle == null) {
            return;
        }
        HistoryBookmarkHandle.Companion.getInstance().refreshGuideBarIfRead(container, activity);
    }
}
