/*
 * Tests LimitTimeAppDownloadAdManager and the download confirm dialog. The first test checks how
 * refreshAppList orders the cached apps, and writes and reads the manager's cachedAppList and
 * openedAppCount fields directly. The second checks the show window, which AdLogicSetting holds as
 * a start time plus a countdown. It uses the main looper's fake clock, so SystemClock.uptimeMillis
 * moves forward with idleFor. The third checks that DownloadDialogUtils shows its dialog instead
 * of calling back at once.
 */
package com.qq.reader.module.readpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import ad.helper.DownloadDialogUtils;
import com.ixlefen.adsdk.constant.AdLogicSetting;
import com.ixlefen.cooperate.adsdk.model.AppDownloadAdBean;
import com.ixlefen.cooperate.adsdk.model.AppDownloadStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The limited-time app-download welfare on the reader page: which apps the dialog offers
 * and how long its show window lasts.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitTimeWelfareRulesTest {

    /**
     * Only the package, status and time are set. Time is what orders the apps that are neither
     * opened nor installed.
     */
    private static AppDownloadAdBean app(String pkg, AppDownloadStatus status, long time) {
        AppDownloadAdBean bean = new AppDownloadAdBean();
        bean.setYwAppPkg(pkg);
        bean.setAppStatus(status);
        bean.setTime(time);
        return bean;
    }

    @Test
    public void openedAppsComeFirstThenInstalledThenTheNewestOthers() {
        LimitTimeAppDownloadAdManager manager = new LimitTimeAppDownloadAdManager();
        // The expected order is opened (70), then installed (50), then other-new (80). The
        // UNINITIALIZED entry "new" is not shown even though its time, 90, is the highest. The
        // list is cut to MIN_APP_COUNT entries.
        manager.cachedAppList.addAll(Arrays.asList(
                app("new", AppDownloadStatus.UNINITIALIZED, 90),
                app("other-old", AppDownloadStatus.DOWNLOAD_PAUSED, 10),
                app("installed", AppDownloadStatus.INSTALLED, 50),
                app("other-new", AppDownloadStatus.DOWNLOADING, 80),
                app("opened", AppDownloadStatus.OPENED, 70)));

        List<AppDownloadAdBean> shown = manager.refreshAppList();

        assertEquals(LimitTimeAppDownloadAdManager.MIN_APP_COUNT, shown.size());
        assertEquals("opened", shown.get(0).getYwAppPkg());
        assertEquals("installed", shown.get(1).getYwAppPkg());
        assertEquals("other-new", shown.get(2).getYwAppPkg());
        // One entry has the OPENED status, so the count is 1.
        assertEquals(1, manager.openedAppCount);
    }

    @Test
    public void theShowWindowLastsTheCountdownAndIsClearedAfterwards() {
        LimitTimeAppDownloadAdManager manager = new LimitTimeAppDownloadAdManager();
        // A 60,000 ms countdown that starts now on the uptime clock. At 30 s the dialog is inside
        // the window.
        AdLogicSetting.setWelfareDialogCountDownTime(60_000L);
        AdLogicSetting.setClientWelfareDialog(SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(manager.isInShowWindow());

        // Another 31 s makes 61 s since the start, past the 60 s countdown, so the window has
        // closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(manager.isInShowWindow());
        // a passed window is forgotten, so the next chapter end may ask for apps again
        assertEquals(-1L, AdLogicSetting.getWelfareDialogStartTime());
    }

    @Test
    public void onMobileDataTheDownloadAsksBeforeItStarts() {
        // the emulated device is on mobile data
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array records, from inside the callback, whether onAgree ran.
        final boolean[] agreed = new boolean[1];
        // The callback is not called straight away: agreed stays false while the static dialog
        // shows. The dialog is then dismissed and the activity finished, so no window is left
        // open.
        DownloadDialogUtils.showDownloadDialog(activity, "1", new HashMap<>(), new DownloadDialogUtils.ConfirmCallback() {
            @Override
            public void onAgree() {
                agreed[0] = true;
            }

            @Override
            public void onCancel() {
            }
        });
        assertFalse(agreed[0]);
        assertTrue(DownloadDialogUtils.dialog.isShowing());
        DownloadDialogUtils.dialog.dismiss();
        activity.finish();
    }
}
