/*
 * Base fragment that shows numbered dialogs through a child DialogFragment and keeps a weak
 * reference to its host activity. showDialog packs the id and an optional bundle into the child's
 * arguments. When the child is created, it reads them back and asks the parent fragment's
 * createDialog for the Dialog, using the DialogFragment default when that returns null. Cancel
 * events go back to onDialogCancel. In this class createDialog returns null and onDialogCancel
 * does nothing.
 */
package com.qq.reader.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qq.reader.activity.ReaderBaseActivity;
import com.tencent.mars.xlog.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AbsBaseFragment extends Fragment {
    public WeakReference<FragmentActivity> activityRef;
    public boolean startVisible = true;
    public boolean resumeVisible = true;

    public void setFragmentHidden(boolean paramBoolean) {
        // The transaction is committed allowing state loss, so a hide or show issued after state
        // is saved is not restored later.
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (paramBoolean) {
            ft.hide(this);
        } else {
            ft.show(this);
        }
        ft.commitAllowingStateLoss();
    }

    public void showDialog(int paramInt, Bundle paramBundle) {
        // The host must be a ReaderBaseActivity for this cast; a detached fragment shows nothing.
        ReaderBaseActivity localReaderBaseActivity = (ReaderBaseActivity)getActivity();
        if (localReaderBaseActivity == null) {
            return;
        } else {
            try {
                // Failures while showing are logged and swallowed, so the caller gets no signal.
                new MyAlertDialogFragment(paramInt, paramBundle).show(getChildFragmentManager(), "dialog");
            } catch (Exception e){
                Log.printErrStackTrace("BaseFragment", e, null, null);
                Log.e("ReaderBaseActivity", e.getMessage());
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activityRef = new WeakReference<>((FragmentActivity) activity);
    }

    public Dialog createDialog(int paramInt, Bundle paramBundle) {
        // The base version supplies no dialog, so the child falls back to the DialogFragment
        // default.
        getActivity();
        return null;
    }

    public FragmentActivity getHostActivity() {
        // activityRef is set only in onAttach, and the weak reference lets this return null after
        // the activity is collected.
        return this.activityRef.get();
    }

    public void onDialogCancel(DialogInterface paramDialogInterface) {
    }

    public void showSimpleDialog(int paramInt) {
        showDialog(paramInt, null);
    }

    /**
     * Shown in the fragment's child manager: create and cancel calls are routed to the parent
     * fragment, also when the fragment manager recreates this dialog on restore.
     */
    public static class MyAlertDialogFragment extends DialogFragment {
        public MyAlertDialogFragment() {
        }

        public MyAlertDialogFragment(int paramInt, Bundle paramBundle) {
            // The id and bundle are kept in arguments so they are still there when the framework
            // recreates the dialog with the no-argument constructor.
            Bundle localBundle = new Bundle();
            localBundle.putInt("BUNDLE_DIALOG_TYPE", paramInt);
            if (paramBundle != null) {
                localBundle.putBundle("BUNDLE_DIALOG_BUNDLE", paramBundle);
            }
            setArguments(localBundle);
        }

        // 通过反射标记对话框已显示，使 show() 可直接提交事务
        public final void markShown() {
            try {
                Field field = DialogFragment.class.getDeclaredField("mDismissed");
                field.setAccessible(true);
                field.setBoolean(this, false);
                field = DialogFragment.class.getDeclaredField("mShownByMe");
                field.setAccessible(true);
                field.setBoolean(this, true);
            } catch (Exception e) {
                Log.printErrStackTrace("MyAlertDialogFragment", e, null, null);
                e.printStackTrace();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle paramBundle) {
            if (getActivity() != null) {
                int i = getArguments().getInt("BUNDLE_DIALOG_TYPE");
                Bundle localBundle = getArguments().getBundle("BUNDLE_DIALOG_BUNDLE");
                // The parent fragment must be an AbsBaseFragment, which holds when the dialog is
                // shown through showDialog's child manager.
                Dialog localDialog = ((AbsBaseFragment) getParentFragment()).createDialog(i, localBundle);
                if (localDialog == null) {
                    return super.onCreateDialog(paramBundle);
                }
                return localDialog;
            } else
                return super.onCreateDialog(paramBundle);
        }

        @Override
        public void show(FragmentManager fm, String tag) {
            // The flags are set before the add transaction. The commit allows state loss, which
            // avoids an exception after onSaveInstanceState.
            markShown();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }

        @Override
        public void onCancel(DialogInterface paramDialogInterface) {
            ((AbsBaseFragment) getParentFragment()).onDialogCancel(paramDialogInterface);
        }
    }
}
