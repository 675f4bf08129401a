package com.qq.reader.common.monitor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.reader.AbsReaderApplication;
import com.qq.reader.core.BaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

import server.StubServer;

/**
 * An event the app records goes through the statistics service to the log server
 * ("common/log"), with its values; an event recorded before the user lets the app online is kept
 * on the device and sent only once that is allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    /** Whether the log server got the event {@code name} within {@code seconds} of app time. */
    private static boolean sent(String name, String value, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            for (StubServer.Request request : server.requests()) {
                if (request.path.endsWith("common/log") && request.body.contains(name)
                        && request.body.contains(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void eventReachesTheLogServer() throws Exception {
        BaseApplication app = BaseApplication.Companion.getInstance();
        app.setAllowNet(true);
        // the privacy policy agreed earlier (the after-consent startup sets the login session the request headers read)
        ((AbsReaderApplication) app).initAfterProtocolAgreed(false);
        StatBeaconHelper.getInstance().onStart(app);
        StatisticsManager.statEvent("event_p12_check", Collections.singletonMap("from", "test"), 0);

        assertTrue(sent("event_p12_check", "\"from\":\"test\"", 15));
    }

    /** A record committed at the default level (1) goes out too, at once. */
    @Test
    public void recordAtTheDefaultLevelReachesTheLogServer() throws Exception {
        BaseApplication app = BaseApplication.Companion.getInstance();
        app.setAllowNet(true);
        ((AbsReaderApplication) app).initAfterProtocolAgreed(false);
        StatBeaconHelper.getInstance().onStart(app);
        StatisticsManager.commit(new StatisticsManager.Node().setKV("event", "p12_record"));

        assertTrue(sent("p12_record", "\"event\"", 15));
    }

    @Test
    public void eventBeforeConsentIsKeptAndSentOnceAllowed() throws Exception {
        BaseApplication app = BaseApplication.Companion.getInstance();
        app.setAllowNet(false);
        StatBeaconHelper.getInstance().onStart(app);
        StatisticsManager.statEvent("event_p12_gate", Collections.singletonMap("from", "before"), 0);

        assertFalse(sent("event_p12_gate", "before", 4));
        app.setAllowNet(true);
        ((AbsReaderApplication) app).initAfterProtocolAgreed(true);
        assertTrue(sent("event_p12_gate", "before", 15));
    }
}
