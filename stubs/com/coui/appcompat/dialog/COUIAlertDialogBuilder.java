package com.coui.appcompat.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the COUI (ColorOS UI) library's {@code COUIAlertDialogBuilder} (not served by any public
 * registry): AppCompat's alert dialog builder, with a positive button that may keep the dialog
 * open, a window gravity and animation, and a window width applied once the dialog shows.
 */
public class COUIAlertDialogBuilder extends AlertDialog.Builder {

    private AlertDialog dialog;
    private int windowWidthPercent;
    private DialogInterface.OnClickListener keepOpenListener;
    private boolean keepOpen;
    private int windowGravity;
    private int windowAnimStyle;

    public COUIAlertDialogBuilder(Context context) {
        super(context);
    }

    public COUIAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** A positive button; with {@code dismissOnClick} false a tap leaves the dialog open. */
    public COUIAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener, boolean dismissOnClick) {
        setPositiveButton(textId, listener);
        keepOpen = !dismissOnClick;
        keepOpenListener = listener;
        return this;
    }

    /** The dialog's window width in percent of the screen's, applied by {@link #updateViewAfterShown()}. */
    public COUIAlertDialogBuilder setWindowWidth(int widthPercent) {
        windowWidthPercent = widthPercent;
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setTitle(int titleId) {
        super.setTitle(titleId);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setMessage(int messageId) {
        super.setMessage(messageId);
        return this;
    }

    /** Where the dialog's window sits (a {@link android.view.Gravity} value, e.g. bottom). */
    public COUIAlertDialogBuilder setWindowGravity(int gravity) {
        windowGravity = gravity;
        return this;
    }

    /** The window's enter/exit animation style. */
    public COUIAlertDialogBuilder setWindowAnimStyle(int styleResId) {
        windowAnimStyle = styleResId;
        return this;
    }

    @Override
    public AlertDialog create() {
        dialog = super.create();
        Window window = dialog.getWindow();
        if (window != null && windowGravity != 0) {
            window.setGravity(windowGravity);
        }
        if (window != null && windowAnimStyle != 0) {
            window.setWindowAnimations(windowAnimStyle);
        }
        return dialog;
    }

    /** Applies what needs the shown window: the width and a positive button that keeps it open. */
    public void updateViewAfterShown() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null && windowWidthPercent > 0) {
            int screenWidth = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
            window.setLayout(screenWidth * windowWidthPercent / 100, window.getAttributes().height);
        }
        if (keepOpen && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keepOpenListener != null) {
                        keepOpenListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        }
    }
}
