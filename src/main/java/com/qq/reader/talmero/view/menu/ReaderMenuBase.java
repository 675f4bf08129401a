package com.qq.reader.talmero.view.menu;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.common.monitor.RdmServiceHelper;

/**
 * A panel of the reader menu (the settings panel, the more-settings panel), shown inside the
 * menu's content view.
 */
public class ReaderMenuBase {

    public final MenuContainer host;
    public final MenuContainer menuContainer;
    public final Context context;

    public ReaderMenuBase(MenuContainer menuContainer) {
        this.host = menuContainer;
        this.menuContainer = menuContainer;
        this.context = menuContainer.context;
    }

    public Activity getActivity() {
        return host.getActivity();
    }

    public Context getContext() {
        return context;
    }

    /** The page-turn animation in use (the anim mode). */
    public int getPageIndex() {
        return CommonConfig.getAnimMode();
    }

    public void hide() {
        host.hideMenu();
    }

    public void onMenuShown() {
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void reportEvent(String event) {
        RdmServiceHelper.stat(event, null);
    }
}
