/*
 * Book detail fragment that sends the detail-to-chapter action to its host reading activity as a
 * handler message carrying the current book mark. Every other action goes to the parent fragment's
 * handling.
 */
package com.qq.reader.module.bookstore.qnative.fragment;

import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;

import com.qq.reader.activity.ReaderBaseActivity;

public class BookDetailWithDirDrawerFragment extends BookDetailFragment {
    /**
     * Creates the fragment and attaches the given arguments, which may be null.
     */
    public static BookDetailFragment newInstance(@Nullable Bundle arguments) {
        BookDetailWithDirDrawerFragment fragment = new BookDetailWithDirDrawerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * 详情页跳入阅读页
     */
    @Override
    public void handleAction(Bundle bundle) {
        if ("detail_2_chapter".equals(bundle.getString("KEY_ACTION"))) {
            // A host other than ReaderBaseActivity makes the action a silent no-op; it is not
            // passed to the parent.
            if (!(getActivity() instanceof ReaderBaseActivity)) {
                return;
            }
            Message msg = new Message();
            msg.what = 202241801;
            Bundle data = new Bundle();
            // The mark from the detail book handler travels in the message bundle under
            // resultOnlinetag.
            data.putParcelable("resultOnlinetag", getDetailBookHandler().getMark());
            msg.obj = data;
            // Without a host handler the message is dropped.
            if (((ReaderBaseActivity) getActivity()).getHandler() == null) {
                return;
            }
            ((ReaderBaseActivity) getActivity()).getHandler().sendMessage(msg);
        } else {
            super.handleAction(bundle);
        }
    }
}
