package com.qq.reader.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.io.File;
import java.io.IOException;

import server.StubServer;
import share.ShareDialogParams;

/**
 * J28: the share dialog of a book offers QQ, QZone and the system sheet when WeChat is not
 * installed; "more" hands the book's link to the system sheet, and a share to QQ fetches the
 * book's intro first and is reported to the server.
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

    private Activity showShareDialog(StartFlow flow) {
        BaseApplication.Companion.getInstance().setAllowNet(true);
        Activity from = flow.start(new Intent(RuntimeEnvironment.getApplication(), OpenSourceActivity.class));
        String bid = String.valueOf(server.data().books.get(0).id);
        ShareDialogParams params = new ShareDialogParams.ShareInfoBuilder().setBookId(bid)
                .setBookName(server.data().books.get(0).title).build();
        ServiceLocator.getService(ShareService.class).showShareDialog(from, params);
        flow.settle(1);
        return from;
    }

    @Test
    public void withoutWeChatMoreHandsTheBookLinkToTheSystemSheet() {
        StartFlow flow = new StartFlow(new File("target/p13-share"));
        Activity from = showShareDialog(flow);
        assertTrue(flow.shows("QQ好友"));
        assertFalse(flow.shows("朋友圈"));
        flow.screenshot("ShareDialog");

        assertTrue(flow.click("更多"));
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(String.valueOf(server.data().books.get(0).id)));
    }

    @Test
    public void aShareToQqFetchesTheIntroAndIsReported() {
        StartFlow flow = new StartFlow(new File("target/p13-share"));
        server.clearRequests();
        showShareDialog(flow);

        assertTrue(flow.click("QQ好友"));
        flow.settle(3);
        boolean intro = false;
        boolean report = false;
        for (StubServer.Request request : server.requests()) {
            intro |= request.path.endsWith("share/bookIntro");
            report |= request.path.endsWith("share/report") && request.body.contains("\"shareType\":10");
        }
        assertTrue(intro);
        assertTrue(report);
    }
}
