package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.qq.reader.pluginmodule.widgets.ProgressButton;

/**
 * The download button of a plugin row: its fill shows the download progress and its text the
 * state. States: 0 idle, 1 downloading, 3 downloaded and ready to install; only while downloading
 * does the fill follow the progress, otherwise the button is full.
 */
public class ReaderInstallLoadProgress extends ProgressButton {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_INSTALL = 3;
    private int state = STATE_IDLE;

    public ReaderInstallLoadProgress(Context context) {
        super(context);
    }

    public ReaderInstallLoadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(int state) {
        this.state = state;
        if (state != STATE_LOADING) {
            setComplete();
        }
    }

    public void setProgress(int percent) {
        if (state == STATE_LOADING) {
            super.setProgress((float) percent);
        }
    }
}
