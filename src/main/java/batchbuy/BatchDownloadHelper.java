package batchbuy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.reader.bookhandle.buy.chapter.ChapterPayResult;
import com.qq.reader.bookhandle.module.bookchapter.online.BatchChapterDownloader;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.pay.response.CouponDetail;

import java.util.ArrayList;
import java.util.List;

import chapterpay.BuyTaskCallback;

/**
 * Buys and downloads the chapters picked on the batch download screen. Chapters that must be
 * paid for are bought first (the server refuses when the balance does not cover them); then every
 * chapter the account may have is downloaded. Buy results reach the attached callback on the main
 * thread; while the screen is paused (onPause) they wait and are delivered on onResume. The
 * download's outcome goes to the callback's handler (21007 / 21008). pause()
 * holds a download that has not started yet until resume().
 */
public class BatchDownloadHelper {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final BatchChapterDownloader downloader;
    private final List<Integer> chapterIds = new ArrayList<>();
    private final List<Runnable> held = new ArrayList<>();
    private ChapterBuyCallback callback;
    private boolean uiPaused;
    private boolean downloadPaused;
    private boolean downloadPending;
    private boolean cancelled;

    public BatchDownloadHelper(Mark mark, Context context) {
        downloader = new BatchChapterDownloader(mark, context);
    }

    public void attach(ChapterBuyCallback callback) {
        this.callback = callback;
    }

    public synchronized void setChapterIds(List<Integer> ids) {
        chapterIds.clear();
        if (ids != null) {
            chapterIds.addAll(ids);
        }
    }

    private void deliver(final Runnable event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uiPaused) {
                    held.add(event);
                } else if (callback != null) {
                    event.run();
                }
            }
        });
    }

    /**
     * Downloads the chapters set by setChapterIds that the account may have.
     */
    public void download() {
        synchronized (this) {
            cancelled = false;
            if (downloadPaused) {
                downloadPending = true;
                return;
            }
            downloader.setChapterIds(new ArrayList<>(chapterIds));
        }
        final List<Integer> ids = new ArrayList<>(chapterIds);
        downloader.startDownload(new BatchChapterDownloader.BatchDownloadCallback() {
            @Override
            public void onSuccess() {
                if (cancelled) {
                    return;
                }
                callback.getHandler().obtainMessage(21007, new ArrayList<>(ids)).sendToTarget();
            }

            @Override
            public void onFailure(int errorCode) {
                if (cancelled) {
                    return;
                }
                callback.getHandler().sendEmptyMessage(21008);
            }
        });
    }

    /**
     * Buys ids for price coins (less the coupon's value), then downloads every chapter set by
     * setChapterIds. A refused purchase is reported and nothing is downloaded.
     */
    public void buyAndDownload(List<Integer> ids, int price, boolean newUser, boolean audio, int chargeAmount,
            CouponDetail coupon) {
        buy(ids, price, coupon, true);
    }

    /**
     * Buys ids for price coins after the user confirmed the price; the chapters set before are
     * downloaded when the purchase went through.
     */
    public void buyChapters(List<Integer> ids, int price, boolean newUser, boolean audio, int chargeAmount,
            CouponDetail coupon) {
        buy(ids, price, coupon, true);
    }

    private void buy(List<Integer> ids, int price, CouponDetail coupon, final boolean thenDownload) {
        cancelled = false;
        final int cost = coupon == null ? price : Math.max(0, price - coupon.getValue());
        downloader.setBuyCallback(new BuyTaskCallback() {
            @Override
            public void onPayStart() {
            }

            @Override
            public void onPayResult(ChapterPayResult payResult) {
            }

            @Override
            public void onUnlockSuccess(final ChapterPayResult payResult) {
                deliver(() -> callback.onChapterBuySuccess(payResult));
                if (thenDownload && !cancelled) {
                    download();
                }
            }

            @Override
            public void onUnlockFailure(final ChapterPayResult payResult) {
                // -5: the balance does not cover the price, which the user may top up.
                if (payResult.getCode() == -5) {
                    deliver(() -> callback.onChargeRequested());
                }
                deliver(() -> callback.onChapterBuyFailed(payResult));
            }
        });
        downloader.unlockChapters(new ArrayList<>(ids), cost);
    }

    /**
     * Drops the results of the purchase or download under way.
     */
    public void cancelDownload() {
        cancelled = true;
        synchronized (this) {
            downloadPending = false;
        }
    }

    public void onPause() {
        uiPaused = true;
    }

    public void onResume() {
        uiPaused = false;
        List<Runnable> events = new ArrayList<>(held);
        held.clear();
        for (Runnable event : events) {
            if (callback != null) {
                event.run();
            }
        }
    }

    public synchronized void pause() {
        downloadPaused = true;
    }

    public void resume() {
        boolean start;
        synchronized (this) {
            downloadPaused = false;
            start = downloadPending;
            downloadPending = false;
        }
        if (start) {
            download();
        }
    }
}
