package com.tencent.shadow.dynamic.host;

import android.view.View;

/**
 * Stand-in for the Shadow plugin framework's (Tencent Shadow, not served) callback of entering a
 * plugin: its loading view is shown, then closed, then the plugin is entered.
 */
public interface EnterCallback {
    void onShowLoadingView(View view);

    void onCloseLoadingView();

    void onEnterComplete();
}
