/*
 * Provides a COUI bottom sheet that dismisses on the system back callback on Android 13 (API 33)
 * and later. It registers one lazily created OnBackInvokedCallback on its dialog in onStart and
 * removes it in onStop. When the view is destroyed, it drops every pending message of its handler.
 */
package com.qq.reader.shortvideo.view;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.coui.appcompat.panel.COUIBottomSheetDialogFragment;
import com.tencent.util.WeakReferenceHandler;

public class ShortVideoCOUIBottomSheetDialogFragment extends COUIBottomSheetDialogFragment {

    /**
     * Anything pending on this handler is removed in onDestroyView.
     */
    public WeakReferenceHandler handler = new WeakReferenceHandler(null);

    public final void registerBackCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // With no dialog, nothing is registered, and unregisterBackCallback likewise does
            // nothing.
            if (getDialog() != null) {
                getDialog().getOnBackInvokedDispatcher()
                        .registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, getBackCallback());
            }
        }
    }

    public final void unregisterBackCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (getDialog() != null) {
                getDialog().getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(getBackCallback());
            }
        }
    }

    public OnBackInvokedCallback backCallback;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            // A null token removes every callback and message, not just those with one token.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerBackCallback();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBackCallback();
    }

    public final OnBackInvokedCallback getBackCallback() {
        // Created once and reused, so unregister removes the same instance that was registered;
        // below API 33 this returns null.
        if (backCallback == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    dismissDialog();
                }
            };
        }
        return backCallback;
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }
}
