package zk;

import android.content.Context;
import android.os.Handler;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.common.mark.Mark;

/**
 * Sends the reading place of an online book to the cloud shelf, so other devices open it where
 * the reader stopped. Local books have no cloud place.
 */
public class CloudBookmarkSync {

    /** Places are sent on demand; nothing is kept between calls. */
    public static void init(Context context) {
    }

    public static void start(Context context, Handler handler) {
    }

    public static void sync(ReaderPageActivity activity, Mark mark) {
        syncBookmark(activity, mark);
    }

    public static void syncBookmark(ReaderPageActivity activity, Mark mark) {
        if (mark == null || mark.getBookId() <= 0) {
            return;
        }
        ServiceLocator.getService(BookHandleService.class).getCloudActionManager().syncReadProgress(
                mark.getBookId(), mark.getCurChapterId(), (int) mark.getStartPoint(), System.currentTimeMillis(), 0L);
    }
}
