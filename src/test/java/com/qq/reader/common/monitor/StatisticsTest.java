package com.qq.reader.common.monitor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
 * J33: an event the app records goes through the statistics service to the log server
 * ("common/log"), with its values.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    @Test
    public void eventReachesTheLogServer() throws Exception {
        BaseApplication app = BaseApplication.Companion.getInstance();
        app.setAllowNet(true);
        StatBeaconHelper.getInstance().onStart(app);
        StatisticsManager.statEvent("event_p12_check", Collections.singletonMap("from", "test"), 0);

        long end = System.currentTimeMillis() + 15_000;
        boolean sent = false;
        while (!sent && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
            for (StubServer.Request request : server.requests()) {
                sent |= request.path.endsWith("common/log") && request.body.contains("event_p12_check")
                        && request.body.contains("\"from\":\"test\"");
            }
        }
        assertTrue(sent);
    }
}
