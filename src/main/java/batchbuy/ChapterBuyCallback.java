package batchbuy;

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
     * extInfo: the ids of the chapters downloaded. Screens that only buy leave it.
     */
    default void onDownloadSuccess(Object extInfo) {
    }

    default void onDownloadFailed() {
    }
}
