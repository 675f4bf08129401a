package batchbuy;

import android.os.Handler;

import com.qq.reader.bookhandle.buy.chapter.ChapterPayResult;

/**
 * Told how buying and downloading a batch of chapters went.
 */
public interface ChapterBuyCallback {

    /**
     * The balance does not cover the chapters: the user should top up.
     */
    void onChargeRequested();

    void onChargeCancelled();

    void onChapterBuySuccess(ChapterPayResult result);

    void onChapterBuyFailed(ChapterPayResult result);

    void onChapterBuyCancelled(ChapterPayResult result);

    /**
     * The screen's handler, which a download's outcome reaches as 21007 (obj: the ids downloaded)
     * or 21008.
     */
    Handler getHandler();

    /**
     * extInfo: the ids of the chapters downloaded. Screens that only buy leave it.
     */
    default void onDownloadSuccess(Object extInfo) {
    }

    default void onDownloadFailed() {
    }
}
