package com.qq.reader.module.readpage.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentTransaction;

public class BaseReadPageDialogFragment {
    public Object activity;
    public Bundle arguments;
    public Object context;
    public Object dialog;
    public Object resources;
    public boolean added;
    public boolean dialogShowing;
    public void onCreate(Bundle arg0) {}
    public Dialog onCreateDialog(Bundle arg0) { return null; }
    public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) { return null; }
    public void onDismiss(DialogInterface arg0) {}
    public void onResume() {}
    public void refreshView() {}
    public int show(FragmentTransaction arg0, String arg1) { return 0; }
    public void dismissAllowingStateLoss() {}
    public Object getActivity() {
        return activity;
    }
    public Bundle getArguments() {
        return arguments;
    }
    public Object getContext() {
        return context;
    }
    public Object getDialog() {
        return dialog;
    }
    public Object getResources() {
        return resources;
    }
    public boolean isAdded() {
        return added;
    }
    public static boolean isDialogShowing() {
        return false;
    }
}
