/*
 * Bottom-tab web page fragment built on WebBrowserFragment. It reports a page exposure in onCreate
 * and hands its handler to webViewManager once the view exists. It loads the page only on the
 * first onPageShown. Back presses are always consumed and redirected to the bookshelf tab through
 * the host activity, and one message code turns off pull-to-refresh.
 */
package com.qq.reader.module.bookstore.qweb.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.activity.ReadPageHost;
import com.qq.reader.activity.WebBrowserFragment;
import com.qq.reader.common.monitor.v1.StatEventBuilder;

public class MainBottoomTabH5Fragment extends WebBrowserFragment {

    // 页面只加载一次
    public boolean helperContainer = false;

    @Override
    public void onPageShown() {
        super.onPageShown();
        // The flag is never reset, so later calls run only super.onPageShown.
        if (!helperContainer) {
            helperContainer = true;
            loadWebPage();
        }
    }

    public final void reportPageExposure() {
        new StatEventBuilder.Builder("H5")
                .setPageType("wholePage").build().report();
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        switch (msg.what) {
            // This code is consumed here after turning off refresh on refreshLayout. All other
            // codes go to the superclass.
            case 4600701:
                refreshLayout.setRefreshEnabled(false);
                return true;
            default:
                return super.dispatchMessage(msg);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The host activity is cast to ReadPageHost, so any other host throws here. Returning true
        // marks the press as handled even when no activity is attached.
        if (getActivity() != null) {
            ((ReadPageHost) getActivity()).showMessage("main_tab_bookshelf");
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportPageExposure();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView and is skipped while webViewManager is null.
        if (webViewManager != null)
            webViewManager.setLoginTask(handler);
        return ret;
    }

    public boolean onMenuKeyPressed(int keyCode, KeyEvent event) {
        // True only for the menu key, and no other action is taken.
        return keyCode == KeyEvent.KEYCODE_MENU;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReaderRelease() {
        super.onReaderRelease();
    }

}
