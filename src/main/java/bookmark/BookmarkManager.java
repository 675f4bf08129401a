/*
 * Keeps the activated book's mark in memory and reads it lazily from the SETTING preferences. The
 * first getCurrentMark loads it through flush, flush rereads all four keys, and deactivate removes
 * them only when the given mark has the stored book id. Every instance method is synchronized on
 * the one shared instance.
 */
package bookmark;

import com.qq.reader.common.mark.MarkPosition;
import com.qq.reader.core.utils.PreferenceHelper;

/**
 * 当前激活的书（书架上排在最前、打开时带上其进度）。保存在设置里，内存中留一份，flush 时重读。
 */
public class BookmarkManager {
    private static final String SP = "SETTING";
    private static final String KEY_BOOK_ID = "activated_mark_book_id";
    private static final String KEY_START_POINT = "activated_mark_start_point";
    private static final String KEY_OPERATE_TIME = "activated_mark_operate_time";
    private static final String KEY_PERCENT = "activated_mark_percent";

    private static volatile BookmarkManager instance;
    private MarkPosition currentMark;
    private boolean loaded = false;

    public static BookmarkManager getInstance() {
        // Double-checked locking: the volatile field lets other threads see the constructed
        // instance without taking the lock.
        if (instance == null) {
            synchronized (BookmarkManager.class) {
                if (instance == null) {
                    instance = new BookmarkManager();
                }
            }
        }
        return instance;
    }

    /** 当前激活的书，没有时为 null */
    public synchronized MarkPosition getCurrentMark() {
        if (!loaded) {
            flush();
        }
        return currentMark;
    }

    /** 从设置重读内存中的数据 */
    public synchronized void flush() {
        // Set first, so a missing record still counts as loaded and getCurrentMark does not reread
        // it on every call.
        loaded = true;
        long bookId = PreferenceHelper.getLong(SP, KEY_BOOK_ID, 0L);
        // A book id of 0, the default when the key is unset, or any lower id means there is no
        // activated book.
        if (bookId <= 0) {
            currentMark = null;
            return;
        }
        MarkPosition mark = new MarkPosition(bookId, PreferenceHelper.getLong(SP, KEY_START_POINT, 0L),
                PreferenceHelper.getLong(SP, KEY_OPERATE_TIME, 0L));
        mark.setPercentStr(PreferenceHelper.getString(SP, KEY_PERCENT, ""));
        currentMark = mark;
    }

    /** 取消激活：清掉保存的记录 */
    public synchronized void deactivate(MarkPosition mark) {
        // getCurrentMark loads from preferences when needed, so currentMark is current before the
        // ids are compared; a mark for a different book leaves the record in place.
        if (mark == null || getCurrentMark() == null || mark.getBookId() != currentMark.getBookId()) {
            return;
        }
        PreferenceHelper.remove(SP, KEY_BOOK_ID);
        PreferenceHelper.remove(SP, KEY_START_POINT);
        PreferenceHelper.remove(SP, KEY_OPERATE_TIME);
        PreferenceHelper.remove(SP, KEY_PERCENT);
        currentMark = null;
    }
}
