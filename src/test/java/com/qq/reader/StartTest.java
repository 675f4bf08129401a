/*
 * Runs the app's first launch through StartFlow against one stub server shared by the whole class,
 * and checks what each answer in the consent dialogs leads to. Each test starts from a fresh flow
 * already on the splash screen. Buttons are tapped by their string resources, then the test checks
 * the activity reached, the app's network switch and the requests the server recorded. Tests that
 * change shared state (the server's policy version, the static resumed-activity count, the JVM's
 * security manager) put it back in a finally block, so later tests in the same JVM are not
 * affected.
 */
package com.qq.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qq.reader.activity.MainActivity;
import com.qq.reader.activity.SplashActivity;
import com.qq.reader.baseui.R;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.privacy.PrivacyConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.security.Permission;

import server.StubServer;

/**
 * The first launch asks for consent; agreeing opens the main screen with its bottom
 * tabs, refusing ends the app, and visitor mode goes on without the network.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartTest {

    /**
     * Shared by every test in the class, so tests that count its requests clear the log first and
     * see only their own traffic.
     */
    private static StubServer server;
    private StartFlow flow;

    @BeforeClass
    public static void startServer() throws IOException {
        // Started once, before any test, because launching the app already talks to it.
        server = StubServer.start();
    }

    @Before
    public void launch() {
        // A new flow for each test, over the same working directory as the gate tests.
        flow = new StartFlow(new File("target/start-test"));
        flow.launch();
        // Every test below relies on this starting point: the consent dialog on the splash screen.
        assertTrue(flow.current instanceof SplashActivity);
    }

    private String text(int id) {
        // Resolved through the current activity, so each lookup uses the resources of whatever
        // screen the flow is on at that moment.
        return flow.current.getString(id);
    }

    @Test
    public void agreeingOpensTheMainScreenWithItsTabs() {
        assertTrue(flow.click(text(R.string.privacy_protect_dialog_agree)));
        assertTrue(BaseApplication.getInstance().isAllowNet());
        // The flow must reach the main screen within the limit given to follow, or the test fails
        // here.
        assertTrue(flow.follow(10) instanceof MainActivity);
        // the four tabs of config/main_page_bottom_tabs.json
        for (String title : new String[]{"书架", "精选", "分类", "我"}) {
            assertTrue(title, flow.shows(title));
        }
    }

    @Test
    public void aNewerPrivacyPolicyIsOfferedOnceOnTheMainScreen() {
        // Setting the server's policy version to 2.0.0 is what makes the update dialog appear; the
        // finally block sets it back to 1.0.0 because the server outlives this test.
        server.data().protocolVersions.put("PRIVACY_POLICY", "2.0.0");
        try {
            assertTrue(flow.click(text(R.string.privacy_protect_dialog_agree)));
            assertTrue(flow.follow(10) instanceof MainActivity);
            flow.settle(2);
            flow.screenshot("privacy-update");
            assertTrue(flow.shows(text(R.string.privacy_update_title)));
            // Cleared just before the tap, so the check below can only be met by a request that
            // this tap caused.
            server.clearRequests();
            assertTrue(flow.click(text(R.string.privacy_agree)));
            flow.settle(2);
            assertFalse(flow.shows(text(R.string.privacy_update_title)));
            assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("protocol/agree")));
            // The version now agreed is not offered again when the main screen opens anew.
            flow.start(new Intent(flow.current, MainActivity.class));
            flow.settle(2);
            assertFalse(flow.shows(text(R.string.privacy_update_title)));
        } finally {
            server.data().protocolVersions.put("PRIVACY_POLICY", "1.0.0");
        }
    }

    @Test
    public void refusingConsentEndsTheApp() {
        // Cancelling the first dialog opens a second one, which offers quitting or visitor mode
        // (see visitorModeKeepsTheNetworkOff).
        assertTrue(flow.click(text(R.string.tips_cancel)));
        String quit = text(R.string.privacy_protect_not_agree);
        SecurityManager before = System.getSecurityManager();
        // Starts at -1, so if the app never calls System.exit the assertion on 0 below fails.
        int[] status = {-1};
        // checkExit records the code and throws, so System.exit cannot stop the test JVM.
        // checkPermission is empty so that every other check passes, including the one made when
        // the old manager is put back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            flow.click(quit);
        } catch (SecurityException expected) {
            // System.exit was called
        } finally {
            // Put back in finally so that a failure in the click cannot leave the replacement
            // installed for later tests.
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
        assertTrue(flow.current.isFinishing());
        assertFalse(BaseApplication.getInstance().isAllowNet());
    }

    @Test
    public void closingTheOtherScreensLeavesTheKeptOneToCloseWithAll() {
        // The counter is static, so its value is saved and restored around the change.
        int resumed = AbsReaderApplication.resumedActivityCount;
        AbsReaderApplication.resumedActivityCount = 1; // as in a new process showing its splash
        try {
            ReaderApplication.getReaderInstance().finishOtherActivities(flow.current);
        } finally {
            AbsReaderApplication.resumedActivityCount = resumed;
        }
        // With one screen counted as resumed, the screen passed in must survive
        // finishOtherActivities, and only finishAllActivities may close it.
        assertFalse(flow.current.isFinishing());
        ReaderApplication.getReaderInstance().finishAllActivities();
        assertTrue(flow.current.isFinishing());
    }

    @Test
    public void visitorModeKeepsTheNetworkOff() {
        assertTrue(flow.click(text(R.string.tips_cancel)));
        // Cleared after the first dialog is cancelled, so the count below covers only what happens
        // from visitor mode onward.
        server.clearRequests();
        assertTrue(flow.click(text(R.string.privacy_protect_reagree)));
        assertTrue(PrivacyConfig.isPrivacyVisitor());
        assertTrue(flow.follow(10) instanceof MainActivity);
        flow.settle(3);
        // The request list is the failure message, so a broken run shows which calls were made.
        assertEquals(server.requests().toString(), 0, server.requests().size());
    }
}
