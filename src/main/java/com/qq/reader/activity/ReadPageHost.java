/*
 * Contract for a host of a reading page. It exposes the content view, fragment and widget, and
 * drives reloads, bar visibility, busy state, messages, title and tabs. It reports readiness and
 * progress through the nested listener given to setPageListener.
 */
package com.qq.reader.activity;

import android.view.View;

import com.qq.reader.fragment.BaseFragment;
import com.qq.reader.widget.ReadPageWidget;

public interface ReadPageHost {

    public static interface ReadPageListener {

        public void onPageReady();
        public void onProgress(int progress);
    }
    public View getContentView();
    public void reloadPage();
    public void setBarsVisible(boolean barsVisible);
    public boolean isPageReady();
    public void setPageListener(ReadPageListener readPageListener);

    void setBusy(boolean busy);

    void showMessage(String errorMsg);

    /** The id of the main tab shown (e.g. "main_tab_recommend"). */
    String getCurrentTabTag();

    void clearState();

    void resetTabs();

    void setTitle(String title);

    String getTitle();

    BaseFragment getFragment();

    ReadPageWidget getWidget();

    void release();
}
