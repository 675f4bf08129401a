/*
 * Opens a book at a saved or requested position and builds cover image URLs from book ids.
 * openBookmark resolves a mark in one of three ways: a given or stored mark, a mark built from a
 * non-numeric id string, or a mark fetched with BookIntroLoader for a numeric id. Each path stores
 * the mark with the bookmark handle before opening the reader with the mark attached to the
 * intent.
 */
package reader.bookmark;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import app.bookmark2.MarkFactory;
import app.bookopen.BookOpenRouter;
import book.intro.BookIntroListener;
import book.intro.BookIntroLoader;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.audiobook.R;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.CommonUtility;

import org.json.JSONObject;

import transition.BookOpenTransition;

public class BookmarkNavigator {
    /**
     * Covers are grouped by the id's last three digits: 123456 gives the base, then
     * "456/123456/x_123456.webp"; ids of zero or below give an empty string.
     */
    public static String buildCoverUrl(long bookId) {
        if (bookId > 0L) {
            return new StringBuffer().append(CommonUtility.COVER_BASE_URL).append(bookId % 1000L + "").append("/").append(bookId).append("/").append("x_").append(bookId).append(".webp").toString();
        }
        return "";
    }

    public static void openBookmark(final Context context, final Mark mark, final String bookId, final int chapterId, final long startPoint, final boolean enterListenMode) {
        final Intent intent = new Intent();
        long startPos;
        Mark targetMark;
        // With no mark passed, the stored mark for this id is looked up.
        if (mark == null) {
            targetMark = ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().findMark(bookId, false);
        } else {
            targetMark = mark;
        }
        if (targetMark != null) {
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(targetMark, true);
            intent.putExtra("enterAlmeNiaMode", enterListenMode);
            intent.putExtra("com.qq.reader.mark", (Parcelable) targetMark);
            BookOpenTransition.setTransition(R.anim.book_open_enter, R.anim.book_open_exit);
            BookOpenRouter.openBookSafely(intent, context);
        } else {
            // Negative start points clamp to 0.
            if (startPoint < 0L) {
                startPos = 0L;
            } else {
                startPos = startPoint;
            }
            // An id that is not a number keeps 0, as does "0", and takes the branch that builds a
            // mark from the id string.
            long parsedId = 0L;
            try {
                parsedId = Long.parseLong(bookId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (parsedId == 0L) {
                Mark localMark = MarkFactory.createMarkFromString(bookId);
                ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(localMark, true);
                intent.putExtra("com.qq.reader.mark", (Parcelable) localMark);
                intent.putExtra("enterAlmeNiaMode", enterListenMode);
                BookOpenRouter.openBookSafely(intent, context);
            } else {
                final long finalStartPos = startPos;
                // The intro request is queued here; setListener either fires right away if the
                // answer has already arrived or lets the loader call back later.
                final BookIntroLoader bookIntroLoader = new BookIntroLoader(bookId);
                bookIntroLoader.setListener(new BookIntroListener() {
                    @Override
                    public void onFailed(int errorCode) {
                    }

                    @Override
                    public void onLoaded(JSONObject data) {
                        // If the intro yielded no mark, nothing opens. A chapterId of zero or
                        // below keeps the mark's own chapter, and the start point is always
                        // overwritten.
                        Mark mark = bookIntroLoader.getMark();
                        if (mark != null) {
                            if (chapterId > 0) {
                                mark.setCurChapterId(chapterId);
                            }
                            mark.setStartPoint(finalStartPos);
                            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().addMark(mark, true);
                            intent.putExtra("com.qq.reader.mark", (Parcelable) mark);
                            intent.putExtra("enterAlmeNiaMode", enterListenMode);
                            intent.putExtra("com.qq.reader.OnlineTag.web.chapter", true);
                            BookOpenRouter.openBookSafely(intent, context);
                        }
                    }
                });
            }
        }
    }

    public static boolean isValidBookId(long bookId) {
        return bookId > 0L;
    }
    public static boolean isPositive(long value) {
        return value > 0L;
    }
}
