package com.qq.reader.activity;

import android.app.Activity;
import android.os.Handler;

/**
 * 启动页视图：闪屏页用它展示原生或网页启动页，以及开屏广告。
 */
public interface ReaderPageController {

    /** The layout the splash activity sets as its content. */
    int getState();

    void bindActivity(Activity activity, Handler uiHandler);

    /** Shows the splash ad when {@code loading} is true, else goes on without one. */
    void setLoading(boolean loading);

    void setProgress(int pos);

    /** The push payload the splash was started with, if any. */
    void showMessage(String msg);

    void reset();
}
