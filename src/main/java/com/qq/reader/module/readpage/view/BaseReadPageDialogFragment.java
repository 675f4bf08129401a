package com.qq.reader.module.readpage.view;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the dialogs the reader page opens as fragments. The one created last is kept until it
 * is dismissed, so the page can ask whether it is on screen; refreshView() redraws a dialog after
 * a theme change.
 */
public class BaseReadPageDialogFragment extends DialogFragment {

    private static BaseReadPageDialogFragment showingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showingDialog = this;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (showingDialog == this) {
            showingDialog = null;
        }
    }

    public void refreshView() {
    }

    public static boolean isDialogShowing() {
        BaseReadPageDialogFragment fragment = showingDialog;
        return fragment != null && fragment.isAdded() && fragment.getDialog() != null
                && fragment.getDialog().isShowing();
    }
}
