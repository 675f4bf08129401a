/*
 * A process-wide holder of what is being played: the current Mark, plus a content id for the text
 * book (an online id or a local path). Handlers and the service read it through getCurrentMark,
 * which hands out copies. updateMark, updateChapter, setStartPoint and applyBookInfo change the
 * held mark. Only saveMark, which updateMark also calls, writes it to the bookmark store together
 * with the current play position. The instance is created lazily with double-checked locking.
 */
package audiobook.playback;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.mark.Mark;
import com.tencent.mars.xlog.Log;

import app.audio3.AudioPlayController;
import bookinfo.BookInfo;
import bookinfo.CpInfo;
import app.reader.MarkUtils;
import reader.bookmark.BookmarkNavigator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayContentManager {
    /**
     * This is volatile so that the double-checked creation in getInstance publishes a fully built
     * object to other threads.
     */
    public static volatile PlayContentManager instance;

    public String contentId;
    public Mark currentMark;

    public PlayContentManager() {
    }

    public static PlayContentManager getInstance() {
        if (instance == null) {
            synchronized (PlayContentManager.class) {
                if (instance == null) {
                    instance = new PlayContentManager();
                }
            }
        }
        return instance;
    }

    public void clear() {
        currentMark = null;
        // contentId is reset to empty, not null, so hasTextBook reports false and getContentIdLong
        // yields 0.
        contentId = "";
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getCurrentId() {
        return currentMark != null ? currentMark.getId() : "";
    }

    @Nullable
    public Mark getCurrentMark() {
        if (currentMark != null) {
            // For local books the name is refreshed from the stored bookmark and written onto the
            // held mark itself, so this getter changes state before copying.
            if (MarkUtils.isHighlightMark(currentMark)) {
                Mark temp = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryMark(currentMark.getBookPath(), false);
                if (temp != null) {
                    currentMark.setBookName(temp.getBookName());
                }
            }
            // A clone is returned so that callers can edit the mark without touching the held one.
            return (Mark) currentMark.clone();
        }
        return null;
    }

    public long getCurrentBookId() {
        return currentMark == null ? 0 : currentMark.getBookId();
    }

    public long getStartPoint() {
        return currentMark != null ? currentMark.getStartPoint() : 0;

    }

    public long getContentIdLong() {
        long bookId = 0;
        // Empty, null or non-numeric ids make parseLong throw; the exception is printed and 0 is
        // returned. For example, "12345" gives 12345 and a file path gives 0.
        try {
            bookId = Long.parseLong(contentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookId;
    }

    public boolean isAudioBook() {
        return currentMark == null ? false : MarkUtils.isCommentMark(currentMark);
    }

    /** A text book goes with the content: an online book id or a local file path. */
    public boolean hasTextBook() {
        return !TextUtils.isEmpty(contentId);
    }

    /** A book is ready once its mark is held. */
    public boolean isBookReady() {
        return currentMark != null;
    }

    public boolean isLocalBook() {
        return currentMark == null ? false : MarkUtils.isHighlightMark(currentMark);
    }

    public boolean isLocalOrFreeTime() {
        return isLocalBook() || isFreeTimeBook();
    }

    public boolean isFreeTimeBook() {
        // Delegates to BookmarkNavigator.isPositive on the numeric content id, which is 0 for
        // local paths.
        return BookmarkNavigator.isPositive(getContentIdLong());
    }

    public boolean isCurrentBook(String idOrPath) {
        if (currentMark == null) {
            return false;
        }
        // Local books match by file path, others by the decimal book id, so "12345" matches a mark
        // with book id 12345.
        return MarkUtils.isHighlightMark(currentMark) ? TextUtils.equals(currentMark.getBookPath(), idOrPath) : TextUtils.equals(String.valueOf(currentMark.getBookId()), idOrPath);
    }

    public void saveMark() {
        // Works on a copy, so the name refresh and start point below reach only the store and
        // leave the held mark unchanged.
        Mark temp = getCurrentMark();
        if (isLocalBook() && temp != null) {
            Mark localBookMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryMark(temp.getBookPath(), false);
            if (localBookMark != null && !localBookMark.getBookName().equals(temp.getBookName())) {
                temp.setBookName(localBookMark.getBookName());
            }
        }
        if (temp != null) {
            // The start point saved is the live position from AudioPlayController, not the value
            // kept by setStartPoint.
            temp.setStartPoint(AudioPlayController.getInstance().getPlayPosition());
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveMark(temp, true);
        }

    }

    public void updateMark(Mark mark) {
        // A null mark clears the held one and then saves nothing, because getCurrentMark returns
        // null.
        currentMark = mark != null ? (Mark) mark.clone() : null;
        saveMark();
    }

    public void updateChapter(int chapterId, String chapterName) {
        // updateChapter and setStartPoint change only memory and do nothing when no mark is held;
        // call saveMark to persist the change.
        if (currentMark != null) {
            currentMark.setCurChapterId(chapterId);
            currentMark.setChapterName(chapterName);
        }
    }

    public void setStartPoint(long start) {
        if (currentMark != null) {
            currentMark.setStartPoint(start);
        }
    }

    public void applyBookInfo(BookInfo bookInfo) {
        // Nothing is copied unless both a mark and book info are present.
        if (currentMark == null) {
            return;
        }
        if (bookInfo == null) {
            return;
        }
        String localEndtime;
        if (bookInfo != null && currentMark != null) {
            currentMark.setType(bookInfo.getType());
            currentMark.setTotalChapterCount(bookInfo.getTotalChapterCount());
            currentMark.setBookName(bookInfo.getBookName());
            currentMark.setAuthor(bookInfo.getAuthor());
            currentMark.setFinished(bookInfo.getFinished());
            Date endTime = null;
            Log.i("PlayContentManager", "chapterid = " + currentMark.getCurChapterId());
            // A chapter past the total count is restored from the stored mark, or set to chapter 1
            // when none exists or the stored one is past the end too (the mark of this open is
            // stored before the book info arrives).
            if (currentMark.getCurChapterId() > currentMark.getTotalChapterCount()) {
                // For example, with a total of 20 and a held chapter of 25, a stored chapter 12 is
                // restored, while a stored 30 or no stored mark gives 1.
                Mark tag = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().queryMark(currentMark.getId(), true);
                if (tag == null || tag.getCurChapterId() > currentMark.getTotalChapterCount()) {
                    currentMark.setCurChapterId(1);
                } else {
                    Log.i("PlayContentManager", "dbTag chapterid = " + tag.getCurChapterId());
                    currentMark.setCurChapterId(tag.getCurChapterId());
                }
            }
            // Each call stamps the operate time and clears the new-content flag.
            currentMark.setOperateTime(System.currentTimeMillis());
            currentMark.setHasNewContent(false);
            currentMark.setDiscount(bookInfo.getDiscount());
            // The limit-free end time is read as epoch milliseconds. A nonzero number is stored
            // formatted as yyyy-MM-dd HH:mm:ss in the default time zone. "0" leaves the mark's
            // value unchanged, and text that is not a number is stored as given.
            String endTimeStr = bookInfo.getLimitFreeEndTime();
            if (!TextUtils.isEmpty(endTimeStr)) {
                try {
                    long limitEndtime = Long.parseLong(endTimeStr);
                    if (limitEndtime != 0) {
                        endTime = new Date(limitEndtime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (endTime != null) {
                    localEndtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(endTime);
                    currentMark.setLimitFreeEndTime(localEndtime);
                } else if (!"0".equals(endTimeStr)) {
                    currentMark.setLimitFreeEndTime(endTimeStr);
                }
            }
            // Source type 2 sets the mark's setIsXmly flag to 1; any other value sets it to 0.
            boolean isXmlyBook = bookInfo.getSourceType() == 2;
            currentMark.setIsXmly(isXmlyBook ? 1 : 0);
            CpInfo cpInfo = bookInfo.getCpInfo();
            if (cpInfo != null) {
                currentMark.setCpadId(cpInfo.getCpadId());
            }
            // Ends by passing the updated mark to tryUpdateReadBookBar; the mark is not saved
            // here.
            ServiceLocator.getService(BookHandleService.class).tryUpdateReadBookBar(currentMark);
        }
    }
}
