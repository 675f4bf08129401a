/*
 * Initialises the reading engine and registers reader callbacks built with the two AppPaths cover
 * sizes. It then turns the stored page-turn preferences into one animation mode in CommonConfig.
 * It is created on the main thread, and the main thread waits for it.
 */
package com.qq.reader.startup.node.business;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config6.AppPaths;
import app.reader.setup.ReaderSetup;
import app.settings.SettingsStore;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.startup.node.BaseAndroidStartup;

import engine.EngineManager;

public class TalmeRoStartup extends BaseAndroidStartup {

    @Override
    public boolean callCreateOnMainThread() {
        return true;
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }

    @Nullable
    @Override
    public Object run(@NonNull Context context) {
        EngineManager.getInstance().init(context);
        // downloadCount and pendingCount are the cover width and height that
        // BusinessConfigStartup's initDefaultCover fills from dimens when either is not positive.
        new ReaderSetup(context, AppPaths.downloadCount, AppPaths.pendingCount).registerCallbacks();
        // Example: scroll flag 1 and mode 3 becomes mode 4. Scroll flag 0 with up-down flag 1
        // gives mode 3, and with up-down flag 0 gives mode 1. The current-scroll setting is
        // cleared on every path except scroll flag 1 with scroll already off.
        if (SettingsStore.UserConfig.getScrollTurnPageFlag() == 1) {
            if (CommonConfig.getAnimMode() == 3) {
                CommonConfig.setAnimMode(4);
            }
            if (SettingsStore.UserConfig.isCurReadScroll()) {
                SettingsStore.UserConfig.setCurReadScroll(false);
                CommonConfig.setAnimMode(4);
            }
        } else {
            SettingsStore.UserConfig.setCurReadScroll(false);
            if (SettingsStore.UserConfig.getUpDownTurnPageFlag() == 1) {
                CommonConfig.setAnimMode(3);
            } else {
                CommonConfig.setAnimMode(1);
            }
        }
        return null;
    }
}
