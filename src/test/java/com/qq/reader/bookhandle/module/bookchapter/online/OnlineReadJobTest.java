/*
 * Runs online reading end to end against the stub server for book 1001. The first test drives
 * OnlineWorker directly and records its callbacks in a Recorder view. The second opens the book in
 * ReaderPageActivity through OpenBookService and turns pages with taps. It then checks that
 * leaving the page unregisters its network listener and receivers, that continue-read reopens the
 * book at chapter 2, and that the paid chapter 3 shows the pay page. At the end it checks the
 * history entry and the recent continue-read mark.
 */
package com.qq.reader.bookhandle.module.bookchapter.online;

import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.agreedApp;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.chapterFile;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.loadChapterList;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.onlineBook;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qq.reader.OpenBookService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.activity.ReaderPageActivity;

import com.qq.reader.bookhandle.db.handle.HistoryInfoHandler;
import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.utils.NetworkInterceptUtils;
import com.qq.reader.history.HistoryBookmarkService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import app.bookdetail.OnlineChapterState;
import app.bookdetail.OnlineReadViewAdapter;
import app.bookdetail.OnlineWorker;
import server.StubServer;

/**
 * Online reading through the reader's online worker against stubs/server, whose books have two free chapters
 * and then chapters of 10 coins, for an account without coins.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineReadJobTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    /** Free chapters arrive as chapter files; the first paid one stays locked, a visitor's asks to log in. */
    @Test
    public void freeChaptersAreDeliveredAndAPaidOneStaysLocked() throws Exception {
        Mark mark = onlineBook(1001);
        loadChapterList(mark);
        Recorder free = new Recorder(agreedApp());
        OnlineWorker worker = new OnlineWorker(mark.clone());
        worker.setView(free);
        // run() is called on the test thread and the Recorder is read right after, so the
        // callbacks are expected to have arrived before it returns.
        worker.run();
        assertTrue(free.ready);
        assertTrue(chapterFile(mark, 1).exists()); // 第1章 is asked for alone (OnlineWorker.buildScids)

        Recorder paid = new Recorder(agreedApp());
        // The second worker asks for chapter 3, the first paid chapter, by setting the fetch
        // chapter on its mark.
        OnlineWorker next = new OnlineWorker(mark.clone().setFetchChapterId(3));
        next.setView(paid);
        next.run();
        assertNull(paid.payPage); // not the pay route: the login refusal (-1), delivered as an error
        // The Recorder fills refused from onDataLoaded and payPage from onLoadError, so this -1
        // came through onDataLoaded.
        assertEquals(-1, paid.refused.getCode());
        assertFalse(chapterFile(mark, 3).exists());
    }

    /** In the reader: an online book opens with no read error and turns into its chapter 2;
     * left there, it holds no network listener or receiver, continue-read opens it at chapter 2; logged out, the paid chapter 3 shows the pay layer's login page. */
    @Test
    public void anOnlineBookIsReadIntoItsSecondChapter() throws Exception {
        Context app = agreedApp();
        // The mark travels in the intent under the extra key "com.qq.reader.mark"; openBook starts
        // the reader, and the test picks that start up from the shadow application.
        Intent open = new Intent().putExtra("com.qq.reader.mark", onlineBook(1001).setBookName("山海行记"));
        ServiceLocator.getService(OpenBookService.class).openBook(open, app);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ReaderPageActivity> controller = Robolectric.buildActivity(ReaderPageActivity.class, started).setup();
        ReaderPageActivity reader = controller.get();
        reader.onWindowFocusChanged(true);
        waitFor(() -> reader.pageSwitcher.hasContent());
        assertFalse(reader.isFragmentDialogShowing());
        assertTrue(text(reader).contains("第1章"));

        // A tap 10 pixels inside the right edge, at y 100, turns to the next page.
        reader.pageSwitcher.getTopPage().handleTap(reader.pageSwitcher.getWidth() - 10, 100);
        waitFor(() -> text(reader).contains("第2章"));
        // The callback is read both before and after the reload because the reload may replace it,
        // and neither one may stay registered.
        Object before = reader.networkStateCallback;
        reader.reloadBook(); // as a switch to or from listening reloads it
        waitFor(() -> reader.pageSwitcher.hasContent());
        Object network = reader.networkStateCallback;
        reader.onBackPressed();
        controller.pause().stop().destroy();
        // left, the page holds on to nothing: its network listener and its receivers are gone
        java.util.List<?> listeners = ReflectionHelpers.getField(NetworkInterceptUtils.getNetworkStateConfig(), "listeners");
        assertFalse(listeners.contains(network) || listeners.contains(before));
        java.util.Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers");
        assertFalse(receivers.containsKey(reader.correctErrBookReceiver) || receivers.containsKey(reader.curBookAdInfoReceiver));

        ServiceLocator.getService(HistoryBookmarkService.class).continueReadMark(app, null, null); // continue-read reopens it
        // A one-element array lets the polling lambda store the started intent, since a lambda can
        // only capture effectively final locals.
        Intent[] again = new Intent[1];
        waitFor(() -> (again[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ActivityController<ReaderPageActivity> reopened = Robolectric.buildActivity(ReaderPageActivity.class, again[0]).setup();
        ReaderPageActivity reader2 = reopened.get();
        reader2.onWindowFocusChanged(true);
        waitFor(() -> reader2.pageSwitcher.hasContent());
        assertTrue(text(reader2).contains("第2章"));

        reader2.pageSwitcher.getTopPage().handleTap(reader2.pageSwitcher.getWidth() - 10, 100);
        // The paid chapter is reached when the read state reports status 1005, and only then is
        // the top page checked for the pay layer.
        waitFor(() -> reader2.pageSwitcher.getBookCore().getReadState().getCurrentStatus() == 1005);
        assertTrue(reader2.pageSwitcher.getTopPage().isPayPage());

        // Advancing the main looper by a second runs work posted with a delay; the history is then
        // polled until its first entry carries the book's name.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> HistoryInfoHandler.getInstance().getAllHistoryCount().stream().findFirst()
                .map(h -> h.title).orElse("").equals("山海行记"));
        reader2.onBackPressed();
        reopened.pause().stop().destroy();
        Mark last = ServiceLocator.getService(HistoryBookmarkService.class).getRecentContinueReadMark();
        assertEquals(1001, last.getBookId());
        // The recent mark points at chapter 3, the locked chapter last turned to, not at the last
        // chapter that was read.
        assertEquals(3, last.getCurChapterId());
    }

    /**
     * Returns the text of the engine's current page, or "" when there is none yet, so the polling
     * predicates can call contains safely.
     */
    private static String text(ReaderPageActivity reader) {
        position.ElementList page = reader.pageSwitcher.getBookCore().getEngine().getCurrentPoint();
        return page == null ? "" : String.valueOf(page.getText());
    }

    /**
     * Captures the worker's view callbacks for the assertions: onStateReady sets ready,
     * onLoadError stores its result in payPage, and onDataLoaded stores its result in refused.
     */
    static final class Recorder extends OnlineReadViewAdapter {
        final Context context;
        boolean ready;
        ReadOnlineResult payPage;
        ReadOnlineResult refused;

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

        @Override
        public void onDataLoaded(Mark mark, ReadOnlineResult result, OnlineChapterState state) {
            refused = result;
        }
    }

}
