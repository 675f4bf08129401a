package com.qq.reader.module.bookstore.qweb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qq.reader.talmero.R;
import com.qq.reader.view.EmptyView;

/**
 * The notes tab of the reader. The app keeps no notes of a book on this device (its note store,
 * NoteDbHandle, holds none), so the tab shows that there are none.
 */
public class ReaderPagerNoteFragment extends OfflineBaseFragment {
    public EmptyView emptyView;

    public static ReaderPagerNoteFragment newInstance(Bundle bundle) {
        ReaderPagerNoteFragment fragment = new ReaderPagerNoteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.p5_reader_pager_list, container, false);
        view.findViewById(R.id.p5_pager_list).setVisibility(View.GONE);
        emptyView = view.findViewById(R.id.p5_pager_empty);
        refreshNotes();
        return view;
    }

    public void refreshNotes() {
        if (emptyView == null) {
            return;
        }
        emptyView.setTitle(getString(R.string.p5_no_notes));
        emptyView.setVisibility(View.VISIBLE);
    }
}
