/*
 * Profile service found by route path. It stores the startup time in a static field and hands
 * queryAccountExpireRemind off to MelsaZaRefresher.refreshIfLoggedIn.
 */
package com.qq.reader;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import melsaza.MelsaZaRefresher;

@Route(path = "/profilemodule/ProfileService")
public class ProfileServiceImpl implements ProfileService {
    /**
     * Static, so the last value set through any instance is seen process-wide; it stays null until
     * setStartupTime runs.
     */
    public static String startupTime;

    @Override
    public void init(Context context) {
    }

    @Override
    public void setStartupTime(String time) {
        startupTime = time;
    }

    @Override
    public void queryAccountExpireRemind() {
        MelsaZaRefresher.refreshIfLoggedIn();
    }

    @Override
    public void dismissPopupW(Activity activity) {
    }
}
