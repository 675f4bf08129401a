/*
 * Checks, under Robolectric against a stub server started once for the class, the rules the
 * online-book jobs rest on. It covers parsing of bought-chapter id lists, spotting a book intro
 * whose version is already known, and a client error code taking precedence over the server's
 * code. It also covers which chapter file a mark looks up, and the server refusing an unbought
 * chapter or a whole-book sale without coins.
 */
package com.qq.reader.bookhandle.module.bookchapter.online;

import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.agreedApp;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.onlineBook;
import static com.qq.reader.bookhandle.module.bookchapter.online.OnlineBookTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.qq.reader.bookhandle.online.ReadOnlineResult;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.OnlineTagUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import pay.GoldChargeTask;
import pay.PayCallback;
import pay.PayOrder;

import server.StubServer;

/**
 * The rules the online-book jobs rest on, and their error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineBooksRulesTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void buyRecordIdsExpandRangesAndRejectGarbage() {
        // "5-7,3" expands the range to 5, 6 and 7, and the result comes back sorted ascending, so
        // 3 leads.
        assertEquals(Arrays.asList(3, 5, 6, 7), OnlineChapterHandle.parseCidList("5-7,3"));
        // A reversed range such as "7-5" adds no ids, which leaves only the single 3.
        assertEquals(Arrays.asList(3), OnlineChapterHandle.parseCidList("7-5,3"));
        // Blank input gives an empty list, not null; null is kept for input that fails to parse.
        assertEquals(Collections.emptyList(), OnlineChapterHandle.parseCidList(" "));
        // One non-numeric item makes the whole result null, not a partial list.
        assertNull(OnlineChapterHandle.parseCidList("3,x"));
    }

    @Test
    public void anIntroOfTheKnownVersionIsNotNew() throws Exception {
        ChapterBatchBuyInfo info = new ChapterBatchBuyInfo(onlineBook(1001));
        String intro = new JSONObject().put("code", 0).put("id", "1001").put("version", 7).toString();
        // ChapterBatchBuyInfo keeps the last version seen, so the order matters: the first parse
        // of version 7 returns 0 and the same intro again returns 1.
        assertEquals(0, info.parseBookIntro(intro));
        assertEquals(1, info.parseBookIntro(intro));
        // A non-zero server code returns -1, whatever version was stored before.
        assertEquals(-1, info.parseBookIntro(new JSONObject().put("code", -3).toString()));
    }

    @Test
    public void aClientFailureOutranksTheServersCode() {
        ReadOnlineResult refused = new ReadOnlineResult();
        refused.readFrom(new JSONObject(Collections.singletonMap("code", -5)));
        assertEquals(-5, refused.getResultCode());
        // With no client failure set, the error code is -1 and both the result code and the sub
        // code carry the server's -5.
        assertEquals(-1, refused.getErrorCode());
        assertEquals(-5, refused.getSubCode());
        refused.setErrorCode(1002);
        // Once a client error code is set, getResultCode reports it instead of -5.
        assertEquals(1002, refused.getResultCode());
    }

    @Test
    public void theFileLookedUpIsTheChapterToFetch() {
        Mark mark = onlineBook(1001).setCurChapterId(2).setFetchChapterId(4);
        // With a fetch chapter of 4 set, the file looked up is chapter 4's zip, not that of
        // current chapter 2.
        assertEquals(mark.getZipFileName(4), OnlineTagUtils.getChapterFile(mark).getPath());
        mark.setFetchChapterId(0);
        // A fetch chapter of 0 falls back to the current chapter, so chapter 2's zip is looked up.
        assertEquals(mark.getZipFileName(2), OnlineTagUtils.getChapterFile(mark).getPath());
    }

    @Test
    public void aPaidChapterIsNotHandedOutForDownload() throws Exception {
        agreedApp();
        BatchChapterDownloader downloader = new BatchChapterDownloader(onlineBook(1002), agreedApp());
        try {
            // Chapter 1 is free and chapter 3 is paid, so the request mixes both.
            downloader.fetch(Arrays.asList(1, 3));
            fail("a paid chapter was delivered");
        } catch (IllegalStateException expected) {
            // refused by the server: the account has not bought chapter 3
        }
    }

    @Test
    public void aWholeBookIsNotSoldWithoutCoins() throws Exception {
        agreedApp();
        final AtomicReference<PayOrder> refused = new AtomicReference<>();
        GoldChargeTask task = new GoldChargeTask(Robolectric.buildActivity(Activity.class).setup().get(), "1003");
        // Either outcome is recorded: a success fails the test at once, and a failure hands its
        // order to the test thread.
        task.setPayCallback(new PayCallback() {
            @Override
            public void onPaySuccess(PayOrder payOrder) {
                fail("sold without coins");
            }

            @Override
            public void onPayFailed(PayOrder payOrder) {
                refused.set(payOrder);
            }

            @Override
            public void onPayStart() {
            }
        });
        task.start();
        // The charge answers through the callback rather than from start(), so the test polls
        // until the failure arrives.
        waitFor(() -> refused.get() != null);
        assertEquals(-6, refused.get().getStatus()); // the short balance, as the handlers of a whole-book order take it
    }
}
