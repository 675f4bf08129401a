/*
 * Shows the user's bookmarked books, except bookmarks of type 4, as list rows that carry a total
 * count and a new count taken from stored read progress. The constructor fills the list from the
 * bookmarks on the calling thread. It then schedules a short task that loads every progress
 * record, creates zero records for bookmarks that lack one, copies the counts into the matching
 * items, and sends message 9000003 to the handler. Items sit both in bookItems, for display order,
 * and in bookItemsById, for lookup, so an update through either reaches the same object.
 * updateNewCount expects bookProgressMap to have been loaded by loadDbData first.
 */
package com.qq.reader.module.dicovery;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.LongSparseArray;

import com.qq.reader.BookHandleService;
import com.qq.reader.bookhandle.db.handle.ReadProgressDbHandler;
import com.qq.reader.bookstore.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.monitor.RdmServiceHelper;
import com.qq.reader.common.utils.ImageLoader2;
import com.qq.reader.common.utils.ViewUtils;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ReaderDBTask;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;
import com.qq.reader.ServiceLocator;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DiscoveryCommentBookListAdapter extends BaseAdapter {
    public Context context = null;
    public List<BookItem> bookItems = null;
    /**
     * Holds the same BookItem objects as bookItems, keyed by book id, so loadDbData can update an
     * item without scanning the list.
     */
    public LongSparseArray<BookItem> bookItemsById = null;
    /**
     * Stays null until loadDbData runs; maps each book id to its progress record.
     */
    public HashMap<Long, ReadProgressDbHandler.ProgressRecord> bookProgressMap = null;
    public Handler handler = null;

    public DiscoveryCommentBookListAdapter(Context context, Handler handler) {
        this.context = context;
        bookItems = new ArrayList<>();
        bookItemsById = new LongSparseArray<>();
        this.handler = handler;
        // Counts are zero at this point; only the background task below fills them from the
        // database.
        loadListData();

        ReaderShortTask rt = new ReaderShortTask() {
            @Override
            public void run() {
                refreshDbData(DiscoveryCommentBookListAdapter.this);
                // Sent only after loadDbData finishes, so whoever handles it sees the merged
                // counts.
                DiscoveryCommentBookListAdapter.this.handler.sendEmptyMessage(9000003);
            }
        };
        TaskScheduler.getInstance().schedule(rt);
    }

    /**
     * Ids come back in list order, which reverses bookmark order; null entries are skipped.
     */
    public ArrayList<Long> getBookIds() {
        ArrayList<Long> books = new ArrayList<Long>();
        Iterator<BookItem> it = bookItems.iterator();
        while (it.hasNext()) {
            BookItem item = it.next();
            if (item != null)
                books.add(item.mark.getBookId());
        }

        return books;
    }

    public static void refreshDbData(DiscoveryCommentBookListAdapter adapter) {
        adapter.loadDbData();
    }

    /**
     * Walks every bookmark, including type 4 ones, so those also get a progress record; only books
     * that have a BookItem get their counts copied.
     */
    public final void loadDbData() {
        bookProgressMap = ReadProgressDbHandler.getInstance().getAllProgress();
        BookHandleService bookHandleService = (BookHandleService) com.qq.reader.ServiceLocator.getService(BookHandleService.class);
        List<Mark> allBookmarks = bookHandleService.getBookmarkHandle().getAllBookmarks();
        Log.d("DiscoveryCommentBookListAdapter", "initDBData after books size=" + allBookmarks.size());
        for (Mark allBookmark : allBookmarks) {
            long bookId = allBookmark.getBookId();
            ReadProgressDbHandler.ProgressRecord progress = bookProgressMap.get(bookId);

            if (progress == null) { // 不存在，插入数据库
                // Writes a zero total and zero new count and mirrors the record in the map, so
                // every bookmark has an entry once the loop ends.
                ReadProgressDbHandler.getInstance().saveProgress(String.valueOf(bookId), 0, 0);
                progress = new ReadProgressDbHandler.ProgressRecord();
                progress.bookId = bookId;
                progress.totalCount = 0;
                progress.newCount = 0;
                bookProgressMap.put(bookId, progress);
            }

            BookItem item = bookItemsById.get(bookId);
            if (item != null) {
                // Also swaps in the bookmark object just read, replacing the one stored by
                // loadListData.
                item.mark = allBookmark;
                item.totalCount = progress.totalCount;
                item.newCount = progress.newCount;
            }
        }
    }

    /**
     * Appends to bookItems in reverse, so bookmarks A, B, C become rows C, B, A. If a book id
     * repeats, the entry at the lower index is put into the map last and wins there, while both
     * stay in the list.
     */
    public final void loadListData() {
        BookHandleService bookHandleService = (BookHandleService) com.qq.reader.ServiceLocator.getService(BookHandleService.class);

        List<Mark> allBookmarks = bookHandleService.getBookmarkHandle().getAllBookmarks();
        Log.d("DiscoveryCommentBookListAdapter", "initListData after books size=" + allBookmarks.size());
        // 从列表后往前读取
        for (int i = allBookmarks.size() - 1; i >= 0; i--) {
            Mark tmpMark = allBookmarks.get(i);
            if (tmpMark.getType() == 4) {
                continue; // 跳过类型为 4 的书签
            }

            BookItem item = new BookItem();
            item.mark = tmpMark;
            item.totalCount = 0;
            item.newCount = 0;
            bookItems.add(item);
            bookItemsById.put(tmpMark.getBookId(), item);
        }
    }

    @Override
    public int getCount() {
        return bookItems.size();
    }

    @Override
    public Object getItem(int position) {
        return bookItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the book id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.v2, null);
        }
        BookItem item = (BookItem) getItem(position);
        TextView tvNew;
        if (item != null) {
            tvNew = (TextView) ViewUtils.findViewCached(convertView, R.id.Bi);
            // With no new entries only the total goes into the first string; otherwise the second
            // takes both, for example total 120 and new 5.
            if (item.newCount <= 0) {
                tvNew.setText(String.format(convertView.getResources().getString(R.string.Z1), item.totalCount));
            } else {
                tvNew.setText(String.format(convertView.getResources().getString(R.string.a2), item.totalCount, item.newCount));
            }
        }

        Mark mark = item.mark;
        if (mark != null) {
            ImageView book_cover = (ImageView) ViewUtils.findViewCached(convertView, R.id.qa);
            ImageLoader2.loadImage(context, mark.getImageURI(), book_cover, ImageLoader2.getDefaultOptions());

            TextView txtName = (TextView) ViewUtils.findViewCached(convertView, R.id.Di);
            txtName.setText(mark.getBookShortName());
        }

        // A stat event with the book id as bid is sent each time getView binds a row.
        Map<String, String> params = new HashMap<>();
        params.put("bid", "" + item.mark.getBookId());
        RdmServiceHelper.stat("event_XF201", params);

        return convertView;
    }

    /**
     * If the stored total is positive, newCount is the difference: stored 100 and firstpage 112
     * give 12, and the totals stay at 100. If the stored total is zero or less, newCount becomes 0
     * and both totals become firstpage, which sets the baseline for later calls.
     */
    public void updateNewCount(long bookId, int firstpage) {
        try {
            ReadProgressDbHandler.ProgressRecord progress = bookProgressMap.get(bookId);
            Iterator<BookItem> it = bookItems.iterator();
            while (it.hasNext()) {
                final BookItem item = it.next();
                if (item == null)
                    continue;
                if (item.mark.getBookId() == bookId) {
                    // 已有记录时计算新增数
                    if (progress.totalCount > 0) {
                        item.newCount = firstpage - progress.totalCount;
                    } else {
                        item.newCount = 0;
                    }
                    // 初次获取，更新totalcount
                    if (progress.totalCount <= 0) {
                        item.totalCount = firstpage;
                        progress.totalCount = firstpage;
                    }
                    // The database write runs on a scheduled DB task and reads progress and item
                    // when it runs, not when it is created.
                    ReaderDBTask rt = new ReaderDBTask() {
                        @Override
                        public void run() {
                            super.run();
                            ReadProgressDbHandler.getInstance().saveProgress(String.valueOf(bookId), progress.totalCount, item.newCount);
                        }
                    };
                    TaskScheduler.getInstance().schedule(rt);
                }
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed; items already handled keep their new values.
            Log.printErrStackTrace("DiscoveryCommentBookListAdapter", e, null, null);
        }
    }

    /**
     * Writes on the calling thread, unlike updateNewCount, which schedules its write.
     */
    public void saveReadProgress(long bookId, int firstPage, int totalCount) {
        ReadProgressDbHandler.getInstance().saveProgress(String.valueOf(bookId), firstPage, totalCount);
    }

    /**
     * Inner class that pairs a bookmark with the two counts shown in its row.
     */
    public class BookItem {
        public Mark mark;
        public int totalCount;
        public int newCount;
    }
}
