/*
 * Gets through consent to the main screen, opens the about page, and long-presses a view on it,
 * which must open exactly one dialog. The dialog's fields are read by id: one must hold
 * SysDeviceUtils.deviceId and another the text "false". A screenshot of the dialog is kept.
 */
package com.qq.reader.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.qq.reader.AboutActivity;
import com.qq.reader.StartFlow;
import com.qq.reader.activity.MainActivity;
import com.qq.reader.core.utils.SysDeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import server.StubServer;

/**
 * The about page: a long press on its agreement text shows the app's info sheet (account, device
 * id, whether the memory monitor runs, start time, server).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutInfoSheetTest {

    @Test
    public void aLongPressShowsTheInfoSheet() throws Exception {
        // This class has no class-level setup, so the stub server is started inside the test
        // before the app launches.
        StubServer.start();
        StartFlow flow = new StartFlow(new File("target/about"));
        flow.launch();
        assertTrue(flow.click(flow.current.getString(com.qq.reader.baseui.R.string.privacy_protect_dialog_agree)));
        assertTrue(flow.follow(10) instanceof MainActivity);
        Activity about = flow.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));
        // performLongClick returns true only when a long-click listener handled the press, so this
        // also checks that one is attached.
        assertTrue(about.findViewById(com.qq.reader.profilemodule.R.id.a).performLongClick());
        flow.settle(1);
        List<Dialog> dialogs = flow.dialogs();
        // Exactly one dialog: the sheet, with no other dialog left open from the launch.
        assertEquals(1, dialogs.size());
        Dialog sheet = dialogs.get(0);
        assertEquals(SysDeviceUtils.deviceId,
                ((TextView) sheet.findViewById(com.qq.reader.profilemodule.R.id.p2)).getText().toString());
        // the memory monitor (KOOM) does not run here
        assertEquals("false", ((TextView) sheet.findViewById(com.qq.reader.profilemodule.R.id.I1)).getText().toString());
        flow.screenshot("AboutInfoSheet");
    }
}
