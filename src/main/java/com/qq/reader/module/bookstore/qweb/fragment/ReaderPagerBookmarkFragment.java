/*
 * Fills a list from the bookmark handle for the book named in the arguments and sends the picked
 * place back to the reader. createContentView reads the arguments, builds the adapter and loads it
 * through refreshBookmarks. The adapter calls back through MarkActionListener. A tap builds a
 * result intent, either an online mark moved to the bookmark's chapter or a local start offset,
 * and passes it to returnToReader, which the other reader tabs reuse. A long press deletes the
 * mark and reloads the list only when the delete succeeds.
 */
package com.qq.reader.module.bookstore.qweb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.NewChapterViewActivity;
import com.qq.reader.activity.ReaderBaseActivity;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.mark.UserMark;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.talmero.R;
import com.qq.reader.talmero.moudle.readpage.TabViewBookInfo;
import com.qq.reader.view.EmptyView;

import java.util.List;

import app.mark.adapter.ChapterMarkAdapter;

/**
 * The bookmarks tab of the reader: the user's bookmarks in the open book, grouped by chapter. A
 * tapped bookmark goes back to the reader as the contents screen's result; a long press deletes it.
 */
public class ReaderPagerBookmarkFragment extends OfflineBaseFragment implements MarkActionListener {
    /**
     * Set from the arguments in createContentView. A null bookInfo leaves the list empty, and a
     * non-null onlineMark makes the book count as online.
     */
    public TabViewBookInfo bookInfo;
    public Mark onlineMark;
    public ListView listView;
    public EmptyView emptyView;
    public ChapterMarkAdapter adapter;

    public static ReaderPagerBookmarkFragment newInstance(Bundle bundle) {
        ReaderPagerBookmarkFragment fragment = new ReaderPagerBookmarkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Hands the picked place to the reader: as the result of the contents screen, which closes, or,
     * in the reader's own contents drawer, as its jump message 202241803.
     */
    static void returnToReader(Activity activity, Intent result) {
        if (activity == null) {
            return;
        }
        // NewChapterViewActivity is a ReaderBaseActivity, yet it is sent to the result path below,
        // so it closes with RESULT_OK instead of getting the message.
        if (activity instanceof ReaderBaseActivity && !(activity instanceof NewChapterViewActivity)) {
            Message msg = Message.obtain();
            msg.what = 202241803;
            // Only the result's extras travel in the message, not the intent itself.
            msg.obj = result.getExtras();
            ((ReaderBaseActivity) activity).getHandler().sendMessage(msg);
            return;
        }
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_reader_pager_list, container, false);
        listView = view.findViewById(R.id.online_pager_list);
        emptyView = view.findViewById(R.id.online_pager_empty);
        emptyView.setTitle(getString(R.string.online_no_bookmarks));
        Bundle args = getArguments();
        if (args != null) {
            bookInfo = (TabViewBookInfo) args.getSerializable("resultBook");
            onlineMark = args.getParcelable("resultOnlinetag");
        }
        adapter = new ChapterMarkAdapter(inflater.getContext());
        adapter.setThemeEnabled(CommonConfig.isNightMode);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        refreshBookmarks();
        return view;
    }

    public void refreshBookmarks() {
        // Does nothing when called before the view is built or when the arguments named no book.
        if (adapter == null || bookInfo == null) {
            return;
        }
        List<Mark> marks = bookmarkHandle().getBookmarksByBook(bookInfo.getBookNetId(), bookInfo.getBookPath());
        // Clearing before adding keeps a reload after a delete from showing rows twice.
        adapter.clearMarks();
        adapter.addMarks(marks);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    public final BookmarkHandle bookmarkHandle() {
        return ServiceLocator.getService(BookHandleService.class).getBookmarkHandle();
    }

    @Override
    public Object onMarkClick(Mark mark) {
        Intent result = new Intent();
        if (onlineMark != null) {
            // Each mark in an online book's list must be a UserMark for this cast to succeed.
            int chapterId = ((UserMark) mark).getCurChapterId();
            // The clone leaves onlineMark unchanged, so every later tap starts from the same mark.
            // The current and fetch chapters both point at the bookmark's chapter.
            result.putExtra("resultOnlinetag", onlineMark.clone().setCurChapterId(chapterId).setFetchChapterId(chapterId).setStartPoint(mark.getStartPoint()));
        } else {
            result.putExtra("resultBookmark", mark.getStartPoint());
        }
        returnToReader(getActivity(), result);
        return result;
    }

    @Override
    public void onMarkLongClick(Mark mark) {
        if (bookmarkHandle().deleteUserMark(mark)) {
            refreshBookmarks();
        }
    }
}
