package com.qq.reader.module.readpage.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The app-download unlock sheet of the reader page. The one on screen is kept in instance (and
 * currentInstance) from its creation to its destruction, so the page can close it when an unlock
 * result arrives.
 */
public class AppDistributeAdUnlockFragment extends DialogFragment {
    public static AppDistributeAdUnlockFragment currentInstance;
    public static AppDistributeAdUnlockFragment instance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        currentInstance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
            currentInstance = null;
        }
    }

    public void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public static boolean isDialogShowing() {
        return currentInstance != null && currentInstance.isAdded() && currentInstance.getDialog() != null
                && currentInstance.getDialog().isShowing();
    }

    public static boolean isShowing() {
        return isDialogShowing();
    }
}
