package com.qq.reader.common.inkscreen;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.qq.reader.core.BaseApplication;

/**
 * The e-ink reading mode: offered on screens that refresh slowly (e-ink panels report a refresh
 * rate well below an LCD's), and switched on and off by the reader's ink-screen item.
 */
public final class InkScreenManager {

    /** Displays refreshing slower than this are taken for e-ink panels. */
    public static final float EINK_MAX_REFRESH_RATE = 20f;

    private static final InkScreenManager INSTANCE = new InkScreenManager();

    public static InkScreenManager getInstance() {
        return INSTANCE;
    }

    public boolean isSupported() {
        DisplayManager manager = (DisplayManager) BaseApplication.Companion.getInstance()
                .getSystemService(Context.DISPLAY_SERVICE);
        Display display = manager == null ? null : manager.getDisplay(Display.DEFAULT_DISPLAY);
        return display != null && display.getRefreshRate() < EINK_MAX_REFRESH_RATE;
    }

    public boolean isOpen() {
        return InkScreenConfig.isOpenInkScreen();
    }

    /** Turns the mode on; in multi-window mode it waits until the reader has the whole screen. */
    public void open(boolean inMultiWindow) {
        if (!inMultiWindow) {
            InkScreenConfig.setOpenInkScreen(true);
        }
    }

    public void close(boolean inMultiWindow) {
        InkScreenConfig.setOpenInkScreen(false);
    }
}
