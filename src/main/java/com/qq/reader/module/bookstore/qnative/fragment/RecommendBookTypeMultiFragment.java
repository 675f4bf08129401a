package com.qq.reader.module.bookstore.qnative.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.entity.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.qnative.dialog.ReaderBookChannelTypeListDialog;

import json.JsonParser;

/**
 * The recommend-book popup as a fragment (form 1): its books, from the "recommendBook" argument
 * (the bean as JSON, so the popup comes back after the activity is recreated), in the list sheet.
 */
public class RecommendBookTypeMultiFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String json = getArguments() == null ? null : getArguments().getString("recommendBook");
        DataItemBean bean = json == null ? null : JsonParser.fromJson(json, DataItemBean.class);
        if (bean == null || !(getActivity() instanceof ReaderBaseActivity)) {
            return super.onCreateDialog(savedInstanceState);
        }
        ReaderBaseActivity activity = (ReaderBaseActivity) getActivity();
        ReaderBookChannelTypeListDialog dialog = new ReaderBookChannelTypeListDialog(activity);
        dialog.initContent(activity, bean, null);
        return dialog;
    }
}
