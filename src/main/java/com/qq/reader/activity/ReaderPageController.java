package com.qq.reader.activity;

import android.app.Activity;
import android.os.Handler;

/**
 * Binds a page to an activity and handler, then drives its loading state.
 */
public interface ReaderPageController {
    void bindActivity(Activity activity, Handler handler);

    void setLoading(boolean show);

    void setProgress(int progress);

    void showMessage(String ok);

    void reset();

    int getState();
}
