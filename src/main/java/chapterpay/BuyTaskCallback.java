package chapterpay;

import com.qq.reader.bookhandle.buy.chapter.ChapterPayResult;

/**
 * Told how unlocking (buying) chapters for download went.
 */
public interface BuyTaskCallback {

    void onPayStart();

    void onPayResult(ChapterPayResult payResult);

    void onUnlockSuccess(ChapterPayResult payResult);

    void onUnlockFailure(ChapterPayResult payResult);
}
