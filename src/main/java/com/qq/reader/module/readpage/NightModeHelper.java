/*
 * Keeps the app's stored night flag in step with the system dark setting. It compares the system
 * setting against the last system value recorded in ReaderConfig, so the flag is only overwritten
 * when the system setting itself has changed since the previous check.
 */
package com.qq.reader.module.readpage;

import android.util.Log;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.utils.ChannelChecker;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.utils.DeviceUtils;
import com.qq.reader.core.utils.DarkModeUtils;

import app.config7.ReaderConfig;

import java.lang.ref.WeakReference;

public class NightModeHelper {

    public static void followSystemNightMode(ReaderPageActivity activity) {
        ReaderPageActivity nightActivity;

        // The reference wraps a live parameter, so get() is null only when activity itself is
        // null, which is the early return below.
        WeakReference<ReaderPageActivity> activityWeakReference = new WeakReference<>(activity);

        ReaderPageActivity tgtActivity = null;

        if (null != (nightActivity = activityWeakReference.get())) {
            tgtActivity = nightActivity;
        } else {
            return;
        }
        if (DeviceUtils.supportsSystemNightMode() || ChannelChecker.isRestrictedChannel()) {
            // For example, if the last recorded value is false and the system is now dark, the
            // flag becomes true and the activity restyles; the next call finds both true and does
            // nothing.
            if (ReaderConfig.getLastSystemNightMode() != DarkModeUtils.isNightMode(tgtActivity)) {
                Log.i("NightModeUtils", "跟随系统切换夜间模式");
                CommonConfig.isNightMode = DarkModeUtils.isNightMode(tgtActivity);
                CommonConfig.setNightMode(tgtActivity, CommonConfig.isNightMode);
                tgtActivity.onStyleChanged();
            }
            // Recorded even when nothing changed, so the next call compares against this value.
            ReaderConfig.setLastSystemNightMode(DarkModeUtils.isNightMode(tgtActivity));
        }
    }

    /**
     * Syncs the night flag without restyling and without recording the system value, so a later
     * call to followSystemNightMode() still sees the change and restyles.
     */
    public static void syncNightModeFlag(ReaderPageActivity activity) {
        ReaderPageActivity nightActivity;

        WeakReference<ReaderPageActivity> activityWeakReference = new WeakReference<>(activity);

        ReaderPageActivity tgtActivity = null;

        if (null != (nightActivity = activityWeakReference.get())) {
            tgtActivity = nightActivity;
        } else {
            return;
        }
        // Unlike followSystemNightMode, a restricted channel alone does not enable this check.
        if (DeviceUtils.supportsSystemNightMode()) {
            if (ReaderConfig.getLastSystemNightMode() != DarkModeUtils.isNightMode(tgtActivity)) {
                CommonConfig.isNightMode = DarkModeUtils.isNightMode(tgtActivity);
                CommonConfig.setNightMode(tgtActivity, CommonConfig.isNightMode);
            }
        }
    }

}
