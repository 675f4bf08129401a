package com.qq.reader.bookhandle.module.bookchapter.online;

import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.agreedApp;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.chapterFile;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.loadChapterList;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.onlineBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import app.bookdetail.OnlineChapterState;
import app.bookdetail.OnlineReadViewAdapter;
import app.bookdetail.OnlineWorker;
import server.StubServer;

/**
 * J6 through the reader's online worker against stubs/server, whose books have two free chapters
 * and then chapters of 10 coins, for an account without coins.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineReadJobTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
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

}
