/*
 * AlertDialogWrapper themed with R.style.m; the one-argument constructor makes the dialog
 * non-cancelable, while the two-argument one applies the given flag.
 */
package com.qq.reader.view;

import android.content.Context;

import com.qq.reader.baseui.R;

public class CancelableAlertDialog extends AlertDialogWrapper {
    public CancelableAlertDialog(Context context) {
        this(context, false);
    }

    public CancelableAlertDialog(Context context, boolean flag) {
        super(context, R.style.m);
        if (getDialog() != null) {
            setCancelable(flag);
        }
    }
}
