package com.qq.reader.bookhandle.module.bookchapter.online;

import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.agreedApp;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.chapterFile;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.loadChapterList;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.onlineBook;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qq.reader.bookhandle.buy.chapter.ChapterPayResult;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import app.bookdetail.OnlineChapterState;
import app.bookdetail.OnlineReadViewAdapter;
import app.bookdetail.OnlineWorker;
import batchbuy.BatchDownloadHelper;
import batchbuy.ChapterBuyCallback;
import server.StubServer;

/**
 * J6, J7 and J8 through the app's own classes against stubs/server, whose books have two free
 * chapters and then chapters of 10 coins, for an account without coins.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineBooksJobsTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    /** J7: the contents of an online book, as the contents screen gets them. */
    @Test
    public void contentsListTheBooksChaptersAndPrices() throws Exception {
        ChapterBatchBuyInfo book = loadChapterList(onlineBook(1002));
        assertNotNull(book);
        assertEquals("城南旧事新编", book.getBookInfo().getTitle());
        assertEquals(3, book.getChapterList().size());
        assertEquals("第3章", book.getChapterList().get(2).getChapterName());
        assertEquals(10f, book.getChapterList().get(2).getPrice(), 0f);
        assertTrue(book.getChapterList().get(0).getBooleanIsFree());
    }

    /** J6: free chapters arrive as chapter files; the first paid one asks to be bought. */
    @Test
    public void freeChaptersAreDeliveredAndAPaidOneStaysLocked() throws Exception {
        Mark mark = onlineBook(1001);
        loadChapterList(mark);
        Recorder free = new Recorder(agreedApp());
        OnlineWorker worker = new OnlineWorker(mark.clone());
        worker.setView(free);
        worker.run();
        assertTrue(free.ready);
        assertTrue(chapterFile(mark, 1).exists());
        assertTrue(chapterFile(mark, 2).exists());

        Recorder paid = new Recorder(agreedApp());
        OnlineWorker next = new OnlineWorker(mark.clone().setFetchChapterId(3));
        next.setView(paid);
        next.run();
        assertNotNull(paid.payPage);
        assertTrue(paid.payPage.isNeedPay());
        assertEquals(10, paid.payPage.getPayPrice());
        assertFalse(chapterFile(mark, 3).exists());
    }

    /** J8: a batch download gets the free chapters; buying the paid one is refused (no coins). */
    @Test
    public void batchDownloadGetsFreeChaptersAndCannotBuyWithoutCoins() throws Exception {
        Mark mark = onlineBook(1003);
        loadChapterList(mark);
        final Callback callback = new Callback();
        BatchDownloadHelper helper = new BatchDownloadHelper(mark, agreedApp());
        helper.attach(callback);
        helper.setChapterIds(Arrays.asList(1, 2, 3));
        helper.download();
        waitFor(() -> callback.downloadFailed);
        assertTrue(chapterFile(mark, 1).exists());
        assertTrue(chapterFile(mark, 2).exists());

        helper.buyChapters(Arrays.asList(3), 10, false, false, 0, null);
        waitFor(() -> callback.buyResult.get() != null);
        assertEquals(-5, callback.buyResult.get().getCode());
        assertTrue(callback.chargeRequested);
        assertFalse(chapterFile(mark, 3).exists());
    }

    static final class Recorder extends OnlineReadViewAdapter {
        final Context context;
        boolean ready;
        ReadOnlineResult payPage;

        Recorder(Context context) {
            this.context = context;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void onStateReady(Mark mark, OnlineChapterState state) {
            ready = true;
        }

        @Override
        public void onLoadError(Mark mark, ReadOnlineResult result, int errorCode) {
            payPage = result;
        }
    }

    static final class Callback implements ChapterBuyCallback {
        volatile boolean downloadFailed;
        volatile boolean chargeRequested;
        final AtomicReference<ChapterPayResult> buyResult = new AtomicReference<>();

        @Override
        public void onChargeRequested() {
            chargeRequested = true;
        }

        @Override
        public void onChargeCancelled() {
        }

        @Override
        public void onChapterBuySuccess(ChapterPayResult result) {
            buyResult.set(result);
        }

        @Override
        public void onChapterBuyFailed(ChapterPayResult result) {
            buyResult.set(result);
        }

        @Override
        public void onChapterBuyCancelled(ChapterPayResult result) {
        }

        @Override
        public void onDownloadSuccess(Object extInfo) {
        }

        @Override
        public void onDownloadFailed() {
            downloadFailed = true;
        }
    }
}
