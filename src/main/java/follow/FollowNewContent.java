/*
 * Asks the server for new chapters of the online books on the shelf and updates their marks.
 * request gathers each online mark with a positive book id into a map keyed by id and into a
 * comma-joined id list. It then appends the list to the update URL and schedules a JSON task.
 * applyUpdates parses the reply, flags each mark whose chapter count grew and saves every matched
 * mark. On each path (no online books, parse failure, network error or success), notifyListener
 * posts onDataReady to the main thread.
 */
package follow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.StringConstants;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.NetTaskListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 追更：向服务器查询书架上在线书的最新章节，有新章节的书标记为有更新，完成后通知监听者。
 */
public class FollowNewContent {
    private static final String TAG = "FollowNewContent";

    private FollowNewContentListener listener;

    /** 在应用的 Context 上建立；查询只用到书架数据库与网络 */
    public FollowNewContent(Context context) {
    }

    public void setListener(FollowNewContentListener listener) {
        this.listener = listener;
    }

    /** 查询书架上所有在线书的更新；书架上没有在线书时直接通知 */
    public void request() {
        List<Mark> marks = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getAllMarks();
        // Keyed by the id as text so it can be matched against the reply's bid string.
        final Map<String, Mark> online = new HashMap<>();
        StringBuilder ids = new StringBuilder();
        if (marks != null) {
            for (Mark mark : marks) {
                // Duplicate book ids keep only the last mark in the map but appear twice in the id
                // list.
                if (mark != null && mark.isOnlineBook() && mark.getBookId() > 0) {
                    online.put(String.valueOf(mark.getBookId()), mark);
                    // Puts a comma only between ids, so books 12 and 34 give "12,34".
                    if (ids.length() > 0) {
                        ids.append(',');
                    }
                    ids.append(mark.getBookId());
                }
            }
        }
        if (online.isEmpty()) {
            notifyListener();
            return;
        }
        final String url = StringConstants.bookshelfUpdateBookUrl + ids;
        ReaderProtocolJSONTask task = new ReaderProtocolJSONTask(new NetTaskListener() {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask t, String json, long length) {
                // Parse errors are logged and swallowed so the listener is still told.
                try {
                    applyUpdates(online, new JSONObject(json));
                } catch (Exception e) {
                    Log.e(TAG, "parse update err " + e.getMessage());
                }
                notifyListener();
            }

            @Override
            public void onConnectionError(ReaderProtocolTask t, Exception e) {
                Log.e(TAG, "request update err " + (e == null ? "" : e.getMessage()));
                notifyListener();
            }
        }) {
            {
                // The anonymous subclass sets the inherited mUrl in an instance initializer before
                // the task is scheduled.
                mUrl = url;
            }
        };
        TaskScheduler.getInstance().addTask(task);
    }

    /** 保存阅读页得知的章节数 */
    public void updateChapterCount(String bookId, int chapterCount) {
        Mark mark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().getMarkByBookId(bookId);
        // An id with no mark on the shelf is ignored.
        if (mark == null) {
            return;
        }
        mark.setTotalChapterCount(chapterCount);
        ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateMark(mark);
    }

    /**
     * 应答 {"code":0,"books":[{"bid":1,"totalChapter":12,"lastChapter":"...","finished":0}]}：
     * 章节数比书架上多的书标记为有更新。
     */
    private void applyUpdates(Map<String, Mark> online, JSONObject json) {
        // A missing code counts as -1, so the reply must carry code 0 to be applied.
        if (json.optInt("code", -1) != 0) {
            return;
        }
        JSONArray books = json.optJSONArray("books");
        if (books == null) {
            return;
        }
        for (int i = 0; i < books.length(); i++) {
            JSONObject book = books.optJSONObject(i);
            if (book == null) {
                continue;
            }
            // Returned books whose bid matches no requested mark are skipped.
            Mark mark = online.get(book.optString("bid"));
            if (mark == null) {
                continue;
            }
            // A missing totalChapter falls back to the stored count, so nothing is flagged. For
            // example, with 10 stored, a server count of 12 flags the book, while 10 or 8 does
            // not, yet 8 is still saved as the new count.
            int total = book.optInt("totalChapter", mark.getTotalChapterCount());
            if (total > mark.getTotalChapterCount()) {
                mark.setHasNewContent(true);
                mark.setLastUpdateTime(System.currentTimeMillis());
            }
            mark.setTotalChapterCount(total);
            mark.setLastUpdateChapter(book.optString("lastChapter", mark.getLastUpdateChapter()));
            mark.setFinished(book.optInt("finished", mark.isFinished() ? 1 : 0));
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().updateMark(mark);
        }
    }

    private void notifyListener() {
        // Copies the field so the posted runnable calls the listener set at post time.
        final FollowNewContentListener l = listener;
        if (l == null) {
            return;
        }
        // The callback lands on the main looper whichever thread the network reply arrived on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onDataReady();
            }
        });
    }
}
