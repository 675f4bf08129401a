package cloud;

import android.content.Context;
import android.os.Handler;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.common.mark.Mark;

/**
 * Keeps the place reached in a book, locally and on the cloud: the place itself (chapter and
 * offset), and the cloud shelf entry of a book whose place moved. Local books have no cloud place.
 */
public class CloudBookmarkSync {

    /** Places are sent on demand; nothing is kept between calls. */
    public static void initSync(Context context) {
    }

    public static void startSync(Context context, Handler handler) {
    }

    public static void releaseSync(Context context) {
    }

    public static void saveMarkLocal(Context context, Mark mark) {
        if (mark != null) {
            ServiceLocator.getService(BookHandleService.class).getBookmarkHandle().saveBookmark(mark, true);
        }
    }

    /** Sends the chapter and offset reached. */
    public static void uploadMark(Context context, Mark mark) {
        if (mark == null || mark.getBookId() <= 0) {
            return;
        }
        ServiceLocator.getService(BookHandleService.class).getCloudActionManager().syncReadProgress(
                mark.getBookId(), mark.getCurChapterId(), (int) mark.getStartPoint(), System.currentTimeMillis(), 0L);
    }

    /** The book's place moved (to the chapter file named): its cloud shelf entry is refreshed. */
    public static void notifyProgressChanged(Context context, long bookId, String fileName, Mark mark) {
        if (bookId <= 0) {
            return;
        }
        ServiceLocator.getService(BookHandleService.class).getCloudActionManager().doBookshelfAction(
                "add", mark, null, null);
    }
}
