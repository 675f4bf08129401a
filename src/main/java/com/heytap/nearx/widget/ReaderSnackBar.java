/*
 * Extends COUISnackBar so that every dismiss() call first notifies an optional listener and only
 * then runs the base dismissal.
 */
package com.heytap.nearx.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.coui.appcompat.snackbar.COUISnackBar;

/**
 * 类：ReaderSnackBar
 * 描述：dismiss 时通知监听的 SnackBar
 */
public class ReaderSnackBar extends COUISnackBar {
    private DismissListener onDismissListener;

    public ReaderSnackBar(Context context) {
        super(context);
    }

    public ReaderSnackBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public void setOnDismissListener(DismissListener listener) {

        this.onDismissListener = listener;

    }

    @Override
    public void dismiss() {

        // The listener fires on each call, repeated ones included, before the base class starts
        // dismissing.
        if (onDismissListener != null)
        {
            onDismissListener.onDismiss();

        }

        super.dismiss();

    }

    public interface DismissListener {

        void onDismiss();

    }

}
