package batchbuy;

import com.qq.reader.activity.ReaderPageActivity;
import com.qq.reader.bookhandle.module.bookchapter.online.ChapterBatchBuyInfo;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.view.BatchBuyDialog;

/**
 * Opens the batch-buy dialog of the book read on the reader page; one dialog at a time (reset
 * closes the one open).
 */
public class BatchBuyLauncher {

    private static BatchBuyDialog dialog;

    public static void reset(ReaderPageActivity activity) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void open(ReaderPageActivity activity, String reason, int chapterCount, int type, long bookId) {
        // the online book read (as the reader's own chapter actions take it), else the local one
        Mark mark = activity.pageController != null ? activity.pageController.getMark() : ReaderPageActivity.getCurrentMark(activity);
        if (mark == null) {
            return;
        }
        // the reader's chapter handle holds the book's batch-buy tiers once its sync answered
        ChapterBatchBuyInfo info = activity.onlineChapterHandle != null ? activity.onlineChapterHandle.getChapterBuyInfo() : new ChapterBatchBuyInfo(mark);
        info.init();
        dialog = new BatchBuyDialog(activity, info);
        dialog.show();
    }

    /** The discount is the book's own; the dialog reads it from the book's batch-buy info. */
    public static void openWithDiscount(ReaderPageActivity activity, String reason, int chapterCount, int type,
                                        long bookId, Object discount, String discountId) {
        open(activity, reason, chapterCount, type, bookId);
    }

    public static void openFrom(ReaderPageActivity activity, String from) {
        Mark mark = ReaderPageActivity.getCurrentMark(activity);
        open(activity, from, 0, 0, mark == null ? 0L : mark.getBookId());
    }
}
