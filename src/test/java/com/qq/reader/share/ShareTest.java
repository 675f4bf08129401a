package com.qq.reader.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.qq.reader.ServiceLocator;
import com.qq.reader.StartFlow;
import com.qq.reader.OpenSourceActivity;
import com.qq.reader.common.share.export.ShareService;
import com.qq.reader.core.BaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import server.StubServer;
import share.ShareDialogParams;

/**
 * On this build's channel (oppo, a system-share channel) the share of a book shows no sheet:
 * the book's intro is fetched first, the book's link goes to the system sheet and the share is
 * reported to the server; the share of a book the server does not know closes with the failure
 * message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the WeChat SDK's classes carry no stack map frames (Java 7 class files); Robolectric
// instruments them, which writes the frames the JVM verifier needs
@Config(qualifiers = "w360dp-h720dp-xhdpi", instrumentedPackages = "com.tencent.mm.opensdk")
public class ShareTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    @Test
    public void theBookLinkGoesToTheSystemSheetAfterItsIntroAndIsReported() {
        BaseApplication.Companion.getInstance().setAllowNet(true);
        StartFlow flow = new StartFlow(new File("target/share"));
        server.clearRequests();
        Activity from = flow.start(new Intent(RuntimeEnvironment.getApplication(), OpenSourceActivity.class));
        String bid = String.valueOf(server.data().books.get(0).id);
        ShareDialogParams params = new ShareDialogParams.ShareInfoBuilder().setBookId(bid)
                .setBookName(server.data().books.get(0).title).build();
        ServiceLocator.getService(ShareService.class).showShareDialog(from, params);
        flow.settle(3);

        assertFalse(flow.shows("QQ好友"));
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(bid));
        boolean intro = false;
        boolean report = false;
        for (StubServer.Request request : server.requests()) {
            intro |= request.path.endsWith("share/bookIntro");
            report |= request.path.endsWith("share/report") && request.body.contains("\"shareType\":10");
        }
        assertTrue(intro);
        assertTrue(report);
    }

    @Test
    public void theShareOfAnUnknownBookClosesWithTheFailureMessage() {
        BaseApplication.Companion.getInstance().setAllowNet(true);
        StartFlow flow = new StartFlow(new File("target/share"));
        Activity from = flow.start(new Intent(RuntimeEnvironment.getApplication(), OpenSourceActivity.class));
        ShareDialogParams params = new ShareDialogParams.ShareInfoBuilder().setBookId("999999").setBookName("无此书").build();
        ServiceLocator.getService(ShareService.class).showShareDialog(from, params);
        flow.settle(3);
        flow.screenshot("unknown-book");

        assertTrue(flow.dialogs().isEmpty());
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(from).getNextStartedActivity());
    }
}
