/*
 * Puts a dialog behind DialogInterface. Callers reach the underlying Dialog and its views, set the
 * title, message, buttons, custom view and listeners, and control showing, cancelling and
 * dismissing through one interface. DialogOptions bundles three display flags with their defaults.
 */
package com.qq.reader.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

/**
 * 对话框接口。
 */
public interface DialogWrapper extends DialogInterface {

    /**
     * Defaults to a dialog that can be cancelled, is not cancelled by a touch outside, and shows
     * its divider.
     */
    public static class DialogOptions {
        /**
         * 是否可取消。
         */
        public boolean cancelable = true;
        /**
         * 点击外部是否可取消。
         */
        public boolean canceledOnTouch = false;
        /**
         * 是否显示分割线。
         */
        public boolean hasDivider = true;
    }

    @Override
    void cancel();

    @Override
    void dismiss();

    Dialog getDialog();

    View findViewById(int id);

    /**
     * Looks a view up by id and returns it typed as a TextView, so callers skip the cast.
     */
    TextView findTextView(int id);

    boolean isShowing();

    void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener);

    void setCancelable(boolean cancelable);

    void setCanceledOnTouchOutside(boolean cancel);

    void setMessage(CharSequence message);

    void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);

    void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener);

    void setTitle(int titleId);

    void setTitle(CharSequence title);

    void setView(View view);

    /**
     * The four spacing values pad the custom view on its left, top, right and bottom sides.
     */
    void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom);

    void show();
}
