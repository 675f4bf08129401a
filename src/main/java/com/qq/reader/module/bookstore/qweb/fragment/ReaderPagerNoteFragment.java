package com.qq.reader.module.bookstore.qweb.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.db.handle.NoteDbHandle;
import com.qq.reader.common.login.LoginService;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.moudle.readpage.TabViewBookInfo;
import com.qq.reader.view.EmptyView;

import java.util.List;

import app.model3.BookRecord;

/**
 * The notes tab of the reader: the user's notes in the open book (NoteDbHandle, as the reader's
 * text selection saves them), oldest first, each its quoted passage over its note. A tapped note
 * goes back to the reader at the start of its passage, as a bookmark does.
 */
public class ReaderPagerNoteFragment extends OfflineBaseFragment {
    public TabViewBookInfo bookInfo;
    public Mark onlineMark;
    public ListView listView;
    public EmptyView emptyView;
    public ArrayAdapter<BookRecord> adapter;

    public static ReaderPagerNoteFragment newInstance(Bundle bundle) {
        ReaderPagerNoteFragment fragment = new ReaderPagerNoteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_reader_pager_list, container, false);
        listView = view.findViewById(R.id.online_pager_list);
        emptyView = view.findViewById(R.id.online_pager_empty);
        emptyView.setTitle(getString(R.string.online_no_notes));
        Bundle args = getArguments();
        if (args != null) {
            bookInfo = (TabViewBookInfo) args.getSerializable("resultBook");
            onlineMark = args.getParcelable("resultOnlinetag");
        }
        adapter = new NoteAdapter(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                onNoteClick(adapter.getItem(position));
            }
        });
        refreshNotes();
        return view;
    }

    public void refreshNotes() {
        if (emptyView == null) {
            return;
        }
        adapter.clear();
        if (bookInfo != null) {
            LoginService login = ServiceLocator.getService(LoginService.class);
            String uin = login != null && login.isLogin() ? login.getLoginUIN() : null;
            List<BookRecord> notes = NoteDbHandle.getInstance().getRecords(uin, bookInfo.getBookPath(),
                    bookInfo.getBookNetId(), getNoteReadType());
            adapter.addAll(notes);
        }
        adapter.notifyDataSetChanged();
        listView.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /** The read type notes are filed under: 2 for an EPUB book (read type 3), 1 otherwise. */
    public final int getNoteReadType() {
        String path = bookInfo.getBookPath();
        boolean epub = bookInfo.getReadType() == 3 || (path != null && path.toLowerCase().endsWith(".epub"));
        return epub ? 2 : 1;
    }

    /**
     * Back to the reader at the note's start: an online book's chapter and offset in it, a local
     * book's offset in its file.
     */
    public Intent onNoteClick(BookRecord note) {
        Intent result = new Intent();
        if (onlineMark != null) {
            int chapterId = (int) note.getPageIndex();
            result.putExtra("resultOnlinetag", onlineMark.clone().setCurChapterId(chapterId)
                    .setFetchChapterId(chapterId).setStartPoint(note.getFileLength()));
        } else {
            result.putExtra("resultBookmark", Long.parseLong(note.getChapterId()));
        }
        ReaderPagerBookmarkFragment.returnToReader(getActivity(), result);
        return result;
    }

    /** A note's row: the quoted passage, then the note when one was written. */
    static final class NoteAdapter extends ArrayAdapter<BookRecord> {
        NoteAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            BookRecord note = getItem(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(note.getSubtitle());
            TextView remark = row.findViewById(android.R.id.text2);
            remark.setText(note.getDescription());
            remark.setVisibility(TextUtils.isEmpty(note.getDescription()) ? View.GONE : View.VISIBLE);
            return row;
        }
    }
}
