/*
 * Drives the message centre against the StubServer, which is started once for the class. Network
 * is allowed and the red-dot flag is forced on before OpenSourceActivity starts. MessageActivity
 * is opened through MyNotificationHandle, both listed messages are read, and the first is deleted
 * with a long press. The test then checks the recorded delete request and opens the centre again
 * to see the deletion persist. The server sits in a static field so its request log can be read
 * after the UI steps.
 */
package com.qq.reader.module.qmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.qq.reader.StartFlow;
import com.qq.reader.OpenSourceActivity;
import com.qq.reader.common.utils.CommonConfig;
import com.qq.reader.core.BaseApplication;
import com.qq.reader.module.profile.MyNotificationHandle;
import com.qq.reader.profilemodule.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

import app.message.AccountInfo;
import server.StubServer;

/**
 * Message centre: the "me" page's entry opens the message centre on the notifications tab
 * (its red dot is on), which lists the server's notifications newest first; reading the last
 * unread one turns the tab's red dot off; a long press deletes a message, on the server too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MessageCenterTest {

    /**
     * Set once in startServer and read later for the requests the app sent.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = StubServer.start();
    }

    @Test
    public void notificationsAreListedNewestFirstAndReadingThemClearsTheRedDot() {
        // Switched on at the application level before any screen starts, since the list is
        // expected to load from the stub server.
        BaseApplication.Companion.getInstance().setAllowNet(true);
        // The flag starts on so that seeing it off later shows an effect of reading the messages.
        CommonConfig.setShowNotificationMessageRedDot(true);
        StartFlow flow = new StartFlow(new File("target/messages"));
        // The first activity is kept as from, because the centre is opened from it twice.
        Activity from = flow.start(new Intent(RuntimeEnvironment.getApplication(), OpenSourceActivity.class));

        MyNotificationHandle.openMessageCenter(false, from);
        Activity center = flow.follow(3);
        assertTrue(center instanceof MessageActivity);
        flow.settle(3);
        RecyclerView list = ((MessageActivity) center).getCurrentFragment().getView().findViewById(R.id.message_list);
        // Two is the number of notifications the server lists on the first open.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(flow.shows("您关注的《归来的女儿》已更新至第6集。"));
        flow.screenshot("MessageCenter");

        // Clicks positions 0 and 1 in turn, which covers every listed message. Settling after each
        // click lets one read finish before the next.
        for (int i = 0; i < 2; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            flow.settle(1);
        }
        // Drains tasks still posted to the main looper so the unread state and the red-dot flag
        // are final before the asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountInfo.getInstance().hasUnreadMessages(1));
        assertFalse(CommonConfig.isShowNotificationMessageRedDot());

        // Position 0 holds the update notice, which the asserts below expect gone while the other
        // message stays. The long press brings up the menu with 删除.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        flow.settle(1);
        assertTrue(flow.click("删除"));
        flow.settle(3);
        flow.screenshot("MessageDeleted");
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(flow.shows("您的反馈已收到，感谢您的支持。"));
        assertFalse(flow.shows("您关注的《归来的女儿》已更新至第6集。"));
        // The flag is OR-ed over every logged request, so one delete request for mid 1001 anywhere
        // in the log is enough.
        boolean deleted = false;
        for (StubServer.Request request : server.requests()) {
            deleted |= request.path.endsWith("message/del") && "1001".equals(request.param("mid"));
        }
        assertTrue(deleted);

        // left and opened again: still gone
        flow.current = from;
        // With flow.current set back to the starting activity, the centre opens afresh with its
        // list reloaded. One item shows the deletion outlived the old screen's adapter.
        MyNotificationHandle.openMessageCenter(false, from);
        center = flow.follow(3);
        flow.settle(3);
        list = ((MessageActivity) center).getCurrentFragment().getView().findViewById(R.id.message_list);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
