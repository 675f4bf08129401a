/*
 * Three Robolectric tests drive the push paths, with the stub server started once for the class.
 * The tap test runs the two startups and then starts the proxy activity with a tap intent, and it
 * reads the activity that proxy launched from the shadow. The data-message test builds the push
 * message service and calls onStartCommand by hand. The reminder test asks for a notice twice
 * through the screen-state receiver. The tests share the application, its NotificationManager and
 * the UserConfig settings, so notification counts are read as totals.
 */
package com.qq.reader.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixlefen.push.proxy.YWPushProxyActivity;
import com.qq.reader.ScreenStateReceiver;
import com.qq.reader.StartFlow;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.core.config.AppConstant;
import com.qq.reader.startup.node.agreeprotocol.PushStartup;
import com.qq.reader.startup.node.agreeprotocol.StatStartup;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import app.settings.SettingsStore.UserConfig;
import server.StubServer;

/**
 * Push: a push the user taps opens the app's splash screen with the message; a data message
 * of the phone's push service shows a notification; the app's own reminders stop at the daily
 * cap.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startServer() throws IOException {
        StubServer.start();
    }

    @Test
    public void aTappedPushOpensTheSplashScreenWithItsMessage() throws Exception {
        // the app's own order: push starts after the statistics (Beacon) startup
        new StatStartup().run(RuntimeEnvironment.getApplication());
        new PushStartup().run(RuntimeEnvironment.getApplication());
        // The tapped message names a book detail link for book 1001. Its whole JSON text must come
        // through unchanged on the splash intent.
        JSONObject msg = new JSONObject().put("qqaction", "bookqurl").put("push_id", "7")
                .put("qurl", "uniteqqreader://nativepage/book/detail?bid=1001").put("title", "更新");
        // The proxy activity reads the push action and the message from the "pushmsg" extra.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), YWPushProxyActivity.class)
                .setAction("com.qq.reader.oppo.push").putExtra("pushmsg", msg.toString());
        StartFlow flow = new StartFlow(new File("target/push"));
        Activity proxy = flow.start(tap);
        // The proxy only forwards the tap and finishes itself at once.
        assertTrue(proxy.isFinishing());

        // The shadow returns the next intent the proxy started. A null here would mean the tap
        // opened nothing.
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppConstant.SplashActivityClass.getName(), next.getComponent().getClassName());
        // The whole string is compared, so any field dropped or rewritten on the way to the splash
        // screen fails the test.
        assertEquals(msg.toString(), next.getStringExtra("pushmsg"));
    }

    @Test
    public void aDataMessageOfThePushServiceShowsANotification() {
        Intent data = new Intent().putExtra("notifyID", 77).putExtra("description", "新书上架")
                .putExtra("content", "{\"text\":\"《山海行记》开始连载\"}");
        // create() runs only the service's onCreate. The start command is then delivered directly,
        // with start id 1.
        OPushMessageServiceInQ service = Robolectric.buildService(OPushMessageServiceInQ.class, data).create().get();
        service.onStartCommand(data, 0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow counts the notifications posted. Exactly one shows that the data message
        // produced a notification.
        assertEquals(1, shadowOf(manager).size());
    }

    @Test
    public void remindersStopAtTheDailyCap() {
        // Network is allowed so that the reminder path is not held back by the consent gate.
        BaseApplication.Companion.getInstance().setAllowNet(true);
        UserConfig.setLocalPushQueryInterval(1);
        // Both intervals are set to 1 so that only the daily cap can stop the second reminder.
        UserConfig.setLocalPushShowInterval(1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        StartFlow flow = new StartFlow(new File("target/push"));

        // The receiver is never registered. Its request method is called directly instead of
        // through a screen broadcast.
        ScreenStateReceiver receiver = new ScreenStateReceiver();
        receiver.requestPushNotice();
        flow.settle(2);
        assertEquals(1, shadowOf(manager).size());

        // the query interval has passed, but one reminder a day is the cap
        UserConfig.setLocalPushQueryDate(System.currentTimeMillis() - 120_000);
        receiver.requestPushNotice();
        flow.settle(2);
        assertEquals(1, shadowOf(manager).size());
        // The stored show count also stays at 1, so the second request recorded no reminder.
        assertEquals(1, UserConfig.getLocalPushShowCount());
    }
}
