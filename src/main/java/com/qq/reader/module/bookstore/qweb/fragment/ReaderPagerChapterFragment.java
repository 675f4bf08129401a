/*
 * Lists either an online book's chapters or a local book's chapter marks, chosen once by whether
 * the arguments hold an online mark, and highlights the chapter being read. createContentView
 * reads the arguments, picks the adapter and calls reloadChapters. A local list is shown at once.
 * An online list comes through the chapter handle and reaches showChapters via dispatchMessage.
 * showChapters replaces the rows, sets chapterListReady and locates the current chapter. A tap
 * builds the result intent and passes it to ReaderPagerBookmarkFragment.returnToReader.
 */
package com.qq.reader.module.bookstore.qweb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.bookhandle.module.bookchapter.online.OnlineChapterHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.OnlineChapter;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.module.bookchapter.online.OnlineChapterAdapter;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.moudle.readpage.TabViewBookInfo;
import com.qq.reader.view.EmptyView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.mark.ChapterListAdapter;
import app.mark.adapter.BaseSelectableAdapter;

/**
 * The contents tab of the reader. An online book ("resultOnlinetag") lists the chapters its chapter
 * handle delivers (message 21000); a local book lists the chapter marks the reader keeps for its
 * path. A picked chapter goes back to the reader as the contents screen's result:
 * "resultOnlinetag" (the mark at that chapter) for an online book, "resultBookmark" (the chapter's
 * start) for a local one.
 */
public class ReaderPagerChapterFragment extends OfflineBaseFragment implements AdapterView.OnItemClickListener {
    public TabViewBookInfo bookInfo;
    public Mark onlineMark;
    /**
     * Stays -1 unless the arguments give "resultMarkP". It is used only to locate a local book's
     * chapter.
     */
    public long markPosition = -1L;
    public ListView listView;
    public EmptyView emptyView;
    public BaseSelectableAdapter adapter;
    public OnlineChapterHandle chapterHandle;
    /**
     * Set once a list has been shown or an online load has failed. isChapterListReady exposes it.
     */
    public boolean chapterListReady;

    public static ReaderPagerChapterFragment newInstance(Bundle bundle) {
        ReaderPagerChapterFragment fragment = new ReaderPagerChapterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_reader_pager_list, container, false);
        listView = view.findViewById(R.id.online_pager_list);
        emptyView = view.findViewById(R.id.online_pager_empty);
        emptyView.setTitle(getString(R.string.online_no_chapters));
        Bundle args = getArguments();
        if (args != null) {
            bookInfo = (TabViewBookInfo) args.getSerializable("resultBook");
            onlineMark = args.getParcelable("resultOnlinetag");
            markPosition = args.getLong("resultMarkP", -1L);
        }
        adapter = onlineMark != null ? new OnlineChapterAdapter(inflater.getContext(), CommonConfig.isNightMode)
                : new ChapterListAdapter(CommonConfig.isNightMode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        reloadChapters();
        return view;
    }

    /** Loads the chapter list again; an online book's arrives later as message 21000 (21001 on failure). */
    public void reloadChapters() {
        if (adapter == null) {
            return;
        }
        if (onlineMark != null) {
            // Made on the first reload and then reused. The handler is attached each time before
            // fetching, so the reply reaches dispatchMessage.
            if (chapterHandle == null) {
                chapterHandle = new OnlineChapterHandle(getFallbackContext(), onlineMark);
            }
            chapterHandle.setHandler(handler);
            chapterHandle.fetchChapterList(false);
            return;
        }
        Mark[] marks = bookInfo == null ? null
                : ServiceLocator.getService(BookHandleService.class).getLocalBookHandle().getMarks(bookInfo.getBookPath());
        // When there is no book or no marks, an empty list is shown, so the empty view appears and
        // the adapter never gets null.
        showChapters(marks == null ? new ArrayList<Mark>() : Arrays.asList(marks));
    }

    public final void showChapters(List<? extends Object> chapters) {
        // Clearing the selection first keeps the old highlighted row from staying selected after
        // the rows change.
        adapter.clearSelection();
        adapter.replaceAll(new ArrayList<Object>(chapters));
        chapterListReady = true;
        emptyView.setVisibility(chapters.isEmpty() ? View.VISIBLE : View.GONE);
        // An online book is located by the mark's chapter id and a local one by markPosition.
        // locateChapter ignores whichever value does not apply.
        locateChapter(onlineMark != null ? onlineMark.getCurChapterId() : -1, markPosition);
        adapter.notifyDataSetChanged();
    }

    /** Marks and shows the current chapter: an online book's by its id (from 1), a local book's by the place read. */
    public void locateChapter(int chapterId, long position) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        // For example, online chapter id 1 gives row 0. For a local book, the adapter turns the
        // read position into a row.
        int index = onlineMark != null ? chapterId - 1 : (int) adapter.resolveId(position);
        // Clamped to the rows. An id of 0 or -1 gives row 0, and an id past the end gives the last
        // row; for example, id 50 with 40 rows gives row 39.
        index = Math.max(0, Math.min(index, adapter.getCount() - 1));
        adapter.toggleItem(index);
        adapter.notifyDataSetChanged();
        listView.setSelection(index);
    }

    public boolean isChapterListReady() {
        return chapterListReady;
    }

    @Override
    public boolean dispatchMessage(Message msg) {
        if (msg.what == 21000 && msg.obj instanceof ChapterBatchBuyInfo) {
            List<OnlineChapter> chapters = ((ChapterBatchBuyInfo) msg.obj).getChapterList();
            showChapters(chapters == null ? new ArrayList<OnlineChapter>() : chapters);
            return true;
        }
        // On failure the rows stay as they were; only the ready flag and the empty view change.
        if (msg.what == 21001) {
            chapterListReady = true;
            emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            return true;
        }
        return super.dispatchMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = adapter.getItem(position);
        Intent result = new Intent();
        if (item instanceof OnlineChapter) {
            int chapterId = ((OnlineChapter) item).getChapterId();
            // A start point of 0 opens the chapter at its beginning. The clone leaves onlineMark
            // as it was.
            Mark picked = onlineMark.clone().setCurChapterId(chapterId).setFetchChapterId(chapterId).setStartPoint(0L);
            result.putExtra("resultOnlinetag", picked).putExtra("com.qq.reader.mark", picked); // the latter for a pick asked by ReaderJumpUtil.openChapter
        } else if (item instanceof Mark) {
            result.putExtra("resultBookmark", ((Mark) item).getStartPoint());
        } else {
            return;
        }
        ReaderPagerBookmarkFragment.returnToReader(getActivity(), result);
    }

    @Override
    public void onDestroy() {
        // Detaches this fragment's handler from the handle and drops the handle, so a later reload
        // builds a new one.
        if (chapterHandle != null) {
            chapterHandle.removeHandler();
            chapterHandle = null;
        }
        super.onDestroy();
    }
}
