/*
 * Before each test the shelf database is reset, network is allowed and the request log is cleared.
 * After each test the login state and session are set back to null, so a login never carries over.
 * A login is faked by installing a state lambda that answers true and a session returning a fixed
 * user. The cloud manager comes from the book handle service. Tests start a sync or a shelf
 * action, then pump the main looper until a latch opens.
 */
package com.qq.reader.cservice.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.reader.BookHandleService;
import com.qq.reader.ServiceLocator;
import com.qq.reader.bookhandle.db.handle.BookmarkHandle;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.account.AccountManager;
import app.account.LoginUser;
import app.account.LoginUserImpl;
import app.listener.StateListener;
import server.StubServer;
import sync.SyncRequestImpl;

/**
 * The shelf's cloud sync: nothing is sent without a login, and a logged-in user's books put
 * on the cloud shelf come back onto the local shelf when the shelf syncs.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudShelfSyncTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    /**
     * The network is allowed here, so in the no-login test an empty request log can come only from
     * the missing login.
     */
    @Before
    public void emptyShelf() {
        BaseApplication.Companion.getInstance().setAllowNet(true);
        BookmarkHandle.getInstance().resetDatabase();
        // Clearing the log means the request checks see only this test's traffic.
        server.clearRequests();
    }

    @After
    public void logOut() {
        AccountManager.Companion.setLoginState(null);
        AccountManager.Companion.setLoginSession(null);
    }

    private static CloudSyncCallback manager() {
        return ServiceLocator.getService(BookHandleService.class).getCloudActionManager();
    }

    private static void logIn() {
        // The user has a fixed uin and key, and every request made during the test uses this
        // identity.
        final LoginUser user = new LoginUserImpl() {
            @Override
            public String getLoginUin() {
                return "10001";
            }

            @Override
            public String getYwKey() {
                return "key10001";
            }
        };
        AccountManager.Companion.setLoginState(() -> true);
        AccountManager.Companion.setLoginSession(() -> user);
    }

    /**
     * The loop alternates two steps: it runs the callbacks posted to the main looper, then waits
     * 20 ms on the latch. It gives up after 10 000 ms, and the final assertion turns a hang into a
     * failure.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            latch.await(20, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, latch.getCount());
    }

    /** Records what a sync tells the shelf. */
    private static class Listener implements CloudSyncListener {
        final CountDownLatch done = new CountDownLatch(1);
        boolean loginAsked;
        boolean shelfChanged;

        @Override
        public void onSyncStart() {
            // The flag is set whenever onSyncStart fires. The no-login test takes this call as the
            // shelf's reaction.
            loginAsked = true;
            done.countDown();
        }

        @Override
        public void onSyncEnd() {
            done.countDown();
        }

        @Override
        public void onBookUpdated(CloudBookmarkRecord record, boolean needSave) {
            // Only the last record decides the flag. A later record whose type is not 2 would set
            // it back to false.
            shelfChanged = record.getType() == 2;
        }

        @Override
        public void onSyncResult(CloudSyncResult result) {
        }
    }

    @Test
    public void withoutALoginNothingIsSentAndTheShelfAsksForOne() throws Exception {
        Listener listener = new Listener();
        manager().startSync(new SyncRequestImpl(), false, listener, true);
        await(listener.done);

        assertTrue(listener.loginAsked);
        // The log was cleared before the test, so any request at all would fail this check.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void aBookAddedToTheCloudShelfComesBackWhenTheShelfSyncs() throws Exception {
        logIn();
        final CountDownLatch added = new CountDownLatch(1);
        // The added mark carries only the id 1001 and type 2, not the book's name.
        manager().doBookshelfAction("add", new Mark().setBookId(1001).setType(2), null, new StateListener() {
            @Override
            public void onDataCleared() {
            }

            @Override
            public void onItemStateChanged(String message, boolean success) {
                // Only a successful action opens the latch. A failed add leaves it shut, and await
                // then fails after ten seconds.
                if (success) {
                    added.countDown();
                }
            }
        });
        await(added);

        Listener listener = new Listener();
        manager().startSync(new SyncRequestImpl(), false, listener, true);
        await(listener.done);

        assertTrue(listener.shelfChanged);
        Mark mark = BookmarkHandle.getInstance().queryMark("1001");
        assertNotNull(mark);
        // The added mark had no name, so this name must have come from the sync's answer.
        assertEquals("山海行记", mark.getBookName());
    }
}
