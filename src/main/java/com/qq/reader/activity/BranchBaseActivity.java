package com.qq.reader.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.qq.reader.common.utils.ScreenModeUtils;
import com.qq.reader.core.utils.WeakHandler;

/**
 * Below {@link ReaderBaseActivity}: the page's message handler, the system navigation mode and
 * dialogs by id ({@link #showFragmentDialog} / {@link #createDialog}).
 */
public class BranchBaseActivity extends AppCompatActivity {

    private static final String FRAGMENT_DIALOG_TAG = "reader_fragment_dialog";

    public WeakHandler mHandler;

    /** The dialog {@link #showFragmentDialog} shows last. */
    public IdDialogFragment mDialog;

    /**
     * The system navigation: 0 three buttons, 1 two buttons, {@link ScreenModeUtils#NAV_MODE_GESTURE}
     * gestures, {@link ScreenModeUtils#NAV_MODE_IMMERSIVE} when this page hides the navigation bar.
     */
    public int getNavMode() {
        if (getWindow() != null
                && (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            return ScreenModeUtils.NAV_MODE_IMMERSIVE;
        }
        return Settings.Secure.getInt(getContentResolver(), "navigation_mode", 0);
    }

    /** Makes the dialog shown by {@link #showFragmentDialog}; null shows nothing. */
    public Dialog createDialog(int id, Bundle args) {
        return null;
    }

    /** A dialog of {@link #createDialog} was cancelled (back key or outside tap). */
    public void onFragmentDialgoCancel(DialogInterface dialog) {
    }

    public void showFragmentDialog(int id) {
        showFragmentDialog(id, null);
    }

    public void showFragmentDialog(int id, Bundle args) {
        if (isFinishing() || isDestroyed() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        Fragment old = getSupportFragmentManager().findFragmentByTag(FRAGMENT_DIALOG_TAG);
        if (old instanceof DialogFragment) {
            ((DialogFragment) old).dismissAllowingStateLoss();
        }
        IdDialogFragment fragment = new IdDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(IdDialogFragment.KEY_ID, id);
        arguments.putBundle(IdDialogFragment.KEY_ARGS, args);
        fragment.setArguments(arguments);
        mDialog = fragment;
        fragment.show(getSupportFragmentManager(), FRAGMENT_DIALOG_TAG);
    }

    public boolean isFragmentDialogShowing() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_DIALOG_TAG);
        return fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                && ((DialogFragment) fragment).getDialog().isShowing();
    }

    /** Holds a dialog of {@link #createDialog} so it survives rotation. */
    public static class IdDialogFragment extends DialogFragment {
        static final String KEY_ID = "dialog_id";
        static final String KEY_ARGS = "dialog_args";

        /** Told when the dialog goes away, however it is closed. */
        public interface OnCloseListener {
            void onClose();
        }

        private OnCloseListener onCloseListener;

        public void setOnCloseListener(OnCloseListener listener) {
            onCloseListener = listener;
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            if (onCloseListener != null) {
                onCloseListener.onClose();
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Dialog dialog = null;
            if (getActivity() instanceof BranchBaseActivity) {
                dialog = ((BranchBaseActivity) getActivity()).createDialog(
                        requireArguments().getInt(KEY_ID), requireArguments().getBundle(KEY_ARGS));
            }
            if (dialog == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }
            return dialog;
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialog) {
            super.onCancel(dialog);
            if (getActivity() instanceof BranchBaseActivity) {
                ((BranchBaseActivity) getActivity()).onFragmentDialgoCancel(dialog);
            }
        }
    }
}
